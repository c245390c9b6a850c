/*
 * Runs a book search against a remote JSON service, shows the results in a list and lets the user
 * open one for details. A submitted query is URL-encoded, the shared search list in BookConstants
 * is cleared and any pending request is cancelled. fill_data then sends a Volley request through
 * AppController's queue while a progress dialog is shown. The response handler turns each JSON
 * object into a BookContent, takes its like state from the local database, drops titles already
 * listed and refreshes the adapter, which reads that same shared list. Tapping a row copies the
 * results into the now-playing list and opens DetailBookActivity.
 */
package adu.solutionsteam.audiobooksplayer.activity;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.adapter.CustomListBookAdapter;
import adu.solutionsteam.audiobooksplayer.model.BookContent;
import adu.solutionsteam.audiobooksplayer.model.DatabaseHandler;
import adu.solutionsteam.audiobooksplayer.other.AppController;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
    ListView listView;

    private CustomListBookAdapter adapter;
    private MenuItem searchMenuItem;
    private SearchView searchView;

    private DatabaseHandler db;

    private static String url = "http://audiobooks.example/json-data/api/get_book.php";
    private String nameBook;
    /**
     * For one incoming book, counts how many listed titles come before the first one with the same
     * name; it is reset to 0 after each book.
     */
    private int countSameTitle = 0;

    private ProgressDialog pDialog;
    private JsonArrayRequest searchReq;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        listView = (ListView) findViewById(R.id.list);
        // The adapter holds the shared BOOK_LIST_SEARCH itself, so clearing or filling that list
        // and then calling notifyDataSetChanged is how the screen is updated.
        adapter = new CustomListBookAdapter(this, BookConstants.BOOK_LIST_SEARCH);
        listView.setAdapter(adapter);
        db = new DatabaseHandler(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem itemSearch = menu.findItem(R.id.search_view);
        searchView = (SearchView) itemSearch.getActionView();
        searchView.setOnQueryTextListener(this);
        // Expands the search field at once, so the user can type without first tapping the icon.
        searchView.onActionViewExpanded();

        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        Log.d("------>", query);
        String s;
        try {
            // URLEncoder uses form encoding, which turns spaces into "+", so these are switched to
            // "%20"; e.g. "war and peace" becomes "war%20and%20peace". The fallback only replaces
            // spaces.
            s = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            s = query.replace(" ", "%20");
        }
        BookConstants.BOOK_LIST_SEARCH.clear();
        // A previous query's answer that has not come yet is dropped, so it is not added to these.
        if (searchReq != null) {
            searchReq.cancel();
        }
        fill_data(s);
        return true;
    }

    public boolean onQueryTextChange(String newText) {
        // Typing alone starts no search; only a submit does.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookConstants.CHAPTER_LIST.clear();
        // The chosen book is handed to the next screen through BookConstants rather than the
        // intent: its position, its id, and a copy of the whole result list as the now-playing
        // list, with the previous chapters cleared.
        BookConstants.POS_BOOK = position;
        BookConstants.ID_BOOK = BookConstants.BOOK_LIST_SEARCH.get(position).getId_book();
        BookConstants.BOOK_LIST_NOW_PLAYING.clear();
        BookConstants.BOOK_LIST_NOW_PLAYING.addAll(BookConstants.BOOK_LIST_SEARCH);
        Intent myIntent = new Intent(SearchActivity.this, DetailBookActivity.class);
        startActivity(myIntent);
    }

    public void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that is still open when the activity goes away.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Setting it to null makes later calls do nothing, so one dialog is dismissed at most
            // once.
            pDialog = null;
        }
    }

    public void fill_data(String query) {
        // query must already be URL-encoded, because it is appended as it is.
        url = "http://audiobooks.example/json-data/api/search_book.php?search=" + query;
        // Rows only respond to taps once a search has been made.
        listView.setOnItemClickListener(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        searchReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
                hidePDialog();
                Log.d("Type", BookConstants.TYPE);
                // Each book is parsed inside its own try, so a JSONException skips only that entry
                // and the rest are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject obj = response.getJSONObject(i);

                        BookContent book = new BookContent();
                        book.setId_book(obj.getString("book_id"));
                        book.setTitle(obj.getString("name"));
                        book.setUrlImage(obj.getString("image"));
                        // An author whose value reads as the text "null" is shown as Unknown.
                        if (obj.getString("author").equals("null")) {
                            book.setAuthor("Unknown");
                        } else {
                            book.setAuthor(obj.getString("author"));
                        }
                        book.setChapter(obj.getString("chapter_count"));
                        book.setDescription(obj.getString("descript"));

                        // The like state is the stored value if the database knows this book, and
                        // otherwise the text "null", which the adapter treats as never liked and
                        // inserts on the first tap.
                        if (db.is_exist(obj.getString("book_id"))) {
                            book.setLike(db.getLike(obj.getString("book_id")).get(0).getLike());
                        } else {
                            book.setLike("null");
                        }

                        nameBook = obj.getString("name");

                        // skip books whose title is already in the result list
                        for (int j = 0; j < BookConstants.BOOK_LIST_SEARCH.size() && !BookConstants.BOOK_LIST_SEARCH.get(j).getTitle().equals(nameBook); j++) {
                            countSameTitle++;
                        }
                        // countSameTitle equals the list size only when the loop ran to the end
                        // without a match. E.g. with three listed titles and no match it reaches 3
                        // and the book is added; a match at index 1 stops it at 1 and the book is
                        // skipped.
                        if (countSameTitle == BookConstants.BOOK_LIST_SEARCH.size()) {
                            BookConstants.BOOK_LIST_SEARCH.add(book);
                        }
                        countSameTitle = 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // notifying list adapter about data changes
                // so that it renders the list view with updated data
                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // On failure, the list stays as cleared at submit, the dialog is closed and the
                // user is told.
                hidePDialog();
                Toast.makeText(SearchActivity.this, "Search failed, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(searchReq);
    }
}
