/*
 * Loads one category's books from the web API a page at a time, through the shared Volley queue,
 * into the static BookConstants.BOOK_LIST that the adapter shows. The load and end flags gate
 * paging: each response sets load, so the next scroll to the bottom asks for page limit + 1, and
 * an empty page sets end, after which no page is asked. A tap copies the list and the chosen
 * position into the BookConstants fields that the detail screen and the player read, then opens
 * DetailBookActivity.
 */
package adu.solutionsteam.audiobooksplayer.fragment;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.activity.DetailBookActivity;
import adu.solutionsteam.audiobooksplayer.adapter.CustomListBookAdapter;
import adu.solutionsteam.audiobooksplayer.model.BookContent;
import adu.solutionsteam.audiobooksplayer.model.DatabaseHandler;
import adu.solutionsteam.audiobooksplayer.other.AppController;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The books of the category BookConstants.TYPE, a page at a time: scrolled to the end, the list
 * asks for the next page, until a page comes back empty.
 */
public class FragmentMain extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = FragmentMain.class.getSimpleName();
    private CustomListBookAdapter adapter;
    /**
     * Page last asked for; the first request uses 1 and each further scroll raises it by one.
     */
    private Integer limit = 1;
    /**
     * Set once a page comes back empty; nothing in this fragment clears it, so paging resumes only
     * in a new instance.
     */
    private Boolean end = false;
    /**
     * False while a page is being fetched; the response sets it and the scroll listener clears it
     * before asking again.
     */
    private Boolean load = false;
    private ProgressBar progressBar;
    ListView listView;
    private DatabaseHandler db;
    private String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.list);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        // Used for each arriving book to look up the like state stored on the device.
        db = new DatabaseHandler(getActivity());
        // Read once here, so the category stays fixed for this fragment even if TYPE changes
        // later.
        type = BookConstants.TYPE;

        // Emptied first because the list is static and still holds the books of whichever category
        // was shown before.
        BookConstants.BOOK_LIST.clear();
        adapter = new CustomListBookAdapter(getActivity(), BookConstants.BOOK_LIST);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One page at a time: the next is asked only once the last one has arrived.
                if (load && !end && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load = false;
                    // Example: after page 1 arrives, limit goes from 1 to 2 and the request ends
                    // in page=2.
                    limit++;
                    fill_data(getUrl(type, String.valueOf(limit)));
                }
            }
        });
        // First page; the scroll listener asks for the rest.
        fill_data(getUrl(type, String.valueOf(limit)));
    }

    public void fill_data(String url) {
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest bookReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // BOOK_LIST now belongs to the category that replaced this one.
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        load = true;
                        // An empty array marks the last page; the loop below then adds nothing.
                        if (response.length() == 0) {
                            end = true;
                        }
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                BookContent book = new BookContent();
                                book.setId_book(obj.getString("book_id"));
                                book.setTitle(obj.getString("name"));
                                book.setUrlImage(obj.getString("image"));
                                // getString turns a JSON null into the text "null", so a null
                                // author and the literal text both show as Unknown.
                                if (obj.getString("author").equals("null")) {
                                    book.setAuthor("Unknown");
                                } else {
                                    book.setAuthor(obj.getString("author"));
                                }
                                book.setChapter(obj.getString("chapter_count"));
                                book.setDescription(obj.getString("descript"));
                                // A stored book takes its saved like, "1" or "0"; any other gets
                                // "null", read as not stored yet. is_exist and getLike each run a
                                // query, so a stored book costs two.
                                if (db.is_exist(obj.getString("book_id"))) {
                                    book.setLike(db.getLike(obj.getString("book_id")).get(0).getLike());
                                } else {
                                    book.setLike("null");
                                }
                                BookConstants.BOOK_LIST.add(book);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // One notify after the whole page, so the list redraws once per page.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Only the spinner is hidden; the list keeps what it had.
                progressBar.setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(bookReq);
    }

    /**
     * Pages count from 1; type is appended as it is, with no escaping, so it must already be valid
     * in a URL.
     */
    public String getUrl(String type, String page) {
        return "http://audiobooks.example/json-data/api/get_book.php?type=" + type + "&page=" + page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // As in FavoriteActivity: the chapters are emptied and the book chosen before the detail
        // screen starts.
        BookConstants.CHAPTER_LIST.clear();
        // POS_BOOK indexes BOOK_LIST, which is copied into BOOK_LIST_NOW_PLAYING below, so the
        // player's lookup by POS_BOOK keeps finding this book even after BOOK_LIST is cleared for
        // another category.
        BookConstants.POS_BOOK = position;
        BookConstants.ID_BOOK = BookConstants.BOOK_LIST.get(position).getId_book();
        BookConstants.BOOK_LIST_NOW_PLAYING.clear();
        BookConstants.BOOK_LIST_NOW_PLAYING.addAll(BookConstants.BOOK_LIST);
        startActivity(new Intent(getActivity(), DetailBookActivity.class));
    }
}
