/*
 * Shows the about page by loading remote text into the layout's WebView, and gives the action bar
 * an Up button that behaves like Back.
 */
package adu.solutionsteam.audiobooksplayer.activity;

import adu.solutionsteam.audiobooksplayer.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * The Class AboutUsActivity.
 */
public class AboutUsActivity extends AppCompatActivity {
	
	/* (non-Javadoc)
	 * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		WebView view = (WebView) findViewById(R.id.webview);
		view.loadUrl("http://books.example/about/aboutus.txt");
		
	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.AppCompatActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home) {
			// Up goes back to whichever screen opened this one, the same as the Back key, rather
			// than to a fixed parent. Returning true marks the item as handled.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
