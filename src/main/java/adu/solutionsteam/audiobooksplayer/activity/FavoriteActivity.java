/*
 * Lists the books saved as favorites in the local database and opens the detail screen for the one
 * the user taps. onCreate rebuilds the shared BOOK_LIST_FAV from the database and binds it to the
 * list through CustomLikeAdapter. onItemClick then sets the shared BookConstants fields ID_BOOK,
 * POS_BOOK and BOOK_LIST_NOW_PLAYING before it starts DetailBookActivity, which reads them. The Up
 * button acts like Back.
 */
package adu.solutionsteam.audiobooksplayer.activity;

import static adu.solutionsteam.audiobooksplayer.util.BookConstants.BOOK_LIST_FAV;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.BOOK_LIST_NOW_PLAYING;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.CHAPTER_LIST;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.ID_BOOK;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.POS_BOOK;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.adapter.CustomLikeAdapter;
import adu.solutionsteam.audiobooksplayer.model.BookContent;
import adu.solutionsteam.audiobooksplayer.model.DatabaseHandler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class FavoriteActivity.
 */
public class FavoriteActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/** The data. */
	private ArrayList<BookContent> data;

	/** The database handler. */
	private DatabaseHandler db;

	/** The list view. */
	ListView listView;

	/** The adapter. */
	private CustomLikeAdapter adapter;

	/** The progress dialog. */
	private ProgressDialog pDialog;

	/** The progress bar. */
	private ProgressBar progressBar;

	/** The type. */
	private String type;

	/** The limit. */
	private Integer limit = 1;

	/** The end. */
	private Boolean end = false;

	/** The url. */
	private String url;

	/** The book_list. */
	public static List<BookContent> book_list;

	/* (non-Javadoc)
	 * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listView = (ListView) findViewById(R.id.list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);

		// The list is static and outlives this activity. Emptying it first keeps a second visit to
		// this screen from appending every favorite again.
		if (BOOK_LIST_FAV.size() > 0)
			BOOK_LIST_FAV.clear();

		// call db
		db = new DatabaseHandler(this);
		// createDataBase must run before openDataBase. An IOException from it is rethrown as an
		// Error rather than handled here.
		try {
			db.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			db.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}

		// Each database row is copied field by field into a new BookContent. The shared list
		// therefore holds distinct objects from those in data.
		data = db.getAllFavorite();
		for (int i=0; i < data.size(); i++) {
			BookContent book = new BookContent();
			book.setId_book(data.get(i).getId_book());
			book.setTitle(data.get(i).getTitle());
			book.setUrlImage(data.get(i).getUrlImage());
			book.setAuthor(data.get(i).getAuthor());
			book.setChapter(data.get(i).getChapter());
			book.setDescription(data.get(i).getDescription());
			book.setLike(data.get(i).getLike());

			BOOK_LIST_FAV.add(book);
		}

		// The adapter is built directly on BOOK_LIST_FAV, so a row's position is also its index in
		// that list, which onItemClick relies on.
		adapter = new CustomLikeAdapter(
				this,
				BOOK_LIST_FAV);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.AppCompatActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// Order matters. CHAPTER_LIST is emptied and ID_BOOK set before DetailBookActivity starts,
		// because its onCreate fetches this book's chapters into it and builds the request from ID_BOOK.
		CHAPTER_LIST.clear();
		POS_BOOK = position;
		// position indexes BOOK_LIST_FAV because the adapter shows that list in order. For
		// example, tapping the third row gives position 2 and the third favorite's id.
		ID_BOOK = BOOK_LIST_FAV.get(position).getId_book();

		// The now-playing list is refilled with the favorites in the same order, so POS_BOOK
		// points at the same book in it.
		BOOK_LIST_NOW_PLAYING.clear();
		BOOK_LIST_NOW_PLAYING.addAll(BOOK_LIST_FAV);

		Intent myIntent = new Intent(FavoriteActivity.this, DetailBookActivity.class);
		startActivity(myIntent);                //start activity
	}

}
