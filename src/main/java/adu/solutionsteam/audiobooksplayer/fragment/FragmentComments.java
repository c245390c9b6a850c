/*
 * Shows the reader comments for the current book and lets the user post a new one. fill_data
 * fetches a JSON array through the Volley queue in AppController. It maps each object onto a
 * reused BookContent model, replaces the shared COMMENT_LIST and binds it to the list through a
 * new CommentAdapter. call_popup opens a dialog that collects name, subject, review and a star
 * rating. post_data sends these as form fields with AsyncHttpClient and, on success, fetches the
 * list again. Views are looked up after the activity is created, and the first fetch starts there.
 */
package adu.solutionsteam.audiobooksplayer.fragment;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.activity.MainActivity;
import adu.solutionsteam.audiobooksplayer.adapter.CommentAdapter;
import adu.solutionsteam.audiobooksplayer.model.BookContent;
import adu.solutionsteam.audiobooksplayer.other.AppController;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentComments extends Fragment implements  AdapterView.OnItemClickListener {

    /**
     * The log tag is MainActivity's simple name, so entries from this fragment appear under that
     * name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private  CommentAdapter adapter;
    private Integer limit = 1;
    /**
     * Set to true when a fetch returns an empty array.
     */
    private  Boolean end =false;
    /**
     * Set to true when any fetch succeeds.
     */
    private Boolean load = false;
    private ProgressBar progressBar;
    ListView listView ;
    private  Button call_popup;
    private  RatingBar ratingBar;
    private String type;
    private  String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        Log.d("Fragment comment", "comment");

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups go through the activity, so the fragment's layout must already be
        // attached. For that reason they run here rather than in onCreateView.
        listView = (ListView) getActivity().findViewById(R.id.list_comment);
        call_popup = (Button) getActivity().findViewById(R.id.call_popup);

        fill_data(getUrl("s",BookConstants.ID_BOOK),1);

        call_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_popup();
            }
        });
    }

    /**
     * Each call re-registers this fragment as the item click listener, then queues one GET. Volley
     * runs the callbacks on the main thread, so they can touch the list view directly.
     */
    public void fill_data(String url ,Integer time) {
        listView.setOnItemClickListener( FragmentComments.this);
        if(time ==1){

        }
        JsonArrayRequest commentReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        hidePDialog();
                        Log.d("Type",BookConstants.TYPE);
                        load = true;
                        // The list is cleared before parsing, so every reload replaces the
                        // comments instead of appending to them.
                        BookConstants.COMMENT_LIST.clear();

                        // Parsing json
                        if(response.length() == 0){
                          // An empty response also empties the list, because it was cleared above.
                          end = true;
                        }
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                BookContent book = new BookContent();
                                // Fields are stored in unrelated setters: NAME→id_book,
                                // SUBJECT→title, CONTENT→urlImage, CREATE_DATE→author,
                                // RATING→chapter. CommentAdapter must read the same getters. An
                                // object missing any key throws before add, so that comment is
                                // skipped and the rest are kept.
                                book.setId_book(obj.getString("NAME"));
                                book.setTitle(obj.getString("SUBJECT"));
                                book.setUrlImage(obj.getString("CONTENT"));
                                book.setAuthor(obj.getString("CREATE_DATE"));
                                book.setChapter(obj.getString("RATING"));
                                BookConstants.COMMENT_LIST.add(book);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // A new adapter is built on every response over the same shared list.
                        adapter = new CommentAdapter(getActivity(), BookConstants.COMMENT_LIST);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On an error the previous list stays on screen.
                hidePDialog();

            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(commentReq);

    }
    /**
     * The values are joined without encoding: type "s" and book "12" give
     * …comment.php?type=s&book_id=12.
     */
    public String getUrl(String type,String bookId){
        return "http://comments.example/json-data/api/comment.php?type="+type+"&book_id="+bookId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing dialog
        hidePDialog();

    }

    /**
     * Setting the field to null after dismissing makes repeated calls harmless, for example from a
     * callback and from onDestroy.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Posts the five values as form parameters to the write endpoint. Exceptions raised while
     * building the request are only printed.
     */
    public void post_data(String name , String subject , String comment , String rating, String book_id){

        try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("name", name );
            params.put("subject", subject);
            params.put("comment", comment);
            params.put("book_id", book_id);
            params.put("rating", rating);

            // Make Http call
            client.post("http://comments.example/json-data/api/comment.php?type=w", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    // Reload the comment list
                    fill_data(getUrl("s",BookConstants.ID_BOOK),1);

                }
                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // The application context is used, so the toast does not depend on this
                    // fragment's activity.
                    Toast.makeText(AppController.getInstance(), "Your comment could not be sent", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds a new dialog on each call and replaces the ratingBar field with the bar from that
     * dialog.
     */
    public void call_popup(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_comment);
        final TextView name = (TextView) dialog.findViewById(R.id.name);
        final TextView subject= (TextView) dialog.findViewById(R.id.subject);
        final EditText review = (EditText) dialog.findViewById(R.id.review);
        ratingBar = (RatingBar) dialog.findViewById(R.id.rating);
        Button submit = (Button) dialog.findViewById(R.id.submit);

        // Post the comment if name and subject are filled, then dismiss the dialog
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and subject are required, while the review may be empty. The dialog is
                // dismissed either way, so missing fields silently discard the input.
                if(!"".equals(name.getText().toString()) && !"".equals(subject.getText().toString()) ){
                    post_data(name.getText().toString(),subject.getText().toString() ,
                            review.getText().toString(),String.valueOf( ratingBar.getRating()),
                            BookConstants.ID_BOOK);
                }


                dialog.dismiss();
            }
        });
        dialog.show();
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    float touchPositionX = event.getX();
                    float width = ratingBar.getWidth();
                    // Maps the lift position to whole stars. On a 500-pixel bar, x=230 gives 2.3,
                    // which becomes 2 and then 3 stars. A tap at x=0 gives 1 star, so at least one
                    // star is always set.
                    float starsf = (touchPositionX / width) * 5.0f;
                    int stars = (int)starsf + 1;
                    ratingBar.setRating(stars);
                    v.setPressed(false);
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                }

                if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                }


                // Returning true consumes every touch, so the RatingBar's own drag handling never
                // runs. That is why the pressed state is set by hand above.
                return true;
            }
        });

    }


}
