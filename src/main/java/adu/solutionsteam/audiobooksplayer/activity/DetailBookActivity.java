package adu.solutionsteam.audiobooksplayer.activity;

import static adu.solutionsteam.audiobooksplayer.util.BookConstants.CHAPTER_LENGTH;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.CHAPTER_LENGTH_NOW_PLAYING;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.CHAPTER_LIST;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.CHAPTER_LIST_NOW_PLAYING;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.ID_BOOK;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.ID_BOOK_NOW_PLAYING;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.POS_CHAPTER;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.SEEK_TO;
import static adu.solutionsteam.audiobooksplayer.util.BookConstants.SONG_PAUSED;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.adapter.CustomListChapterAdapter;
import adu.solutionsteam.audiobooksplayer.adapter.TabsPagerAdapter;
import adu.solutionsteam.audiobooksplayer.controls.Controls;
import adu.solutionsteam.audiobooksplayer.fragment.FragmentChapterText;
import adu.solutionsteam.audiobooksplayer.fragment.FragmentListChapter;
import adu.solutionsteam.audiobooksplayer.model.DetailBookContent;
import adu.solutionsteam.audiobooksplayer.other.AppController;
import adu.solutionsteam.audiobooksplayer.service.SongService;
import adu.solutionsteam.audiobooksplayer.util.UtilFunctions;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import me.relex.circleindicator.CircleIndicator;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class DetailBookActivity.
 */
public class DetailBookActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

	/** The Constant TAG. */
	private static final String TAG = DetailBookActivity.class.getSimpleName();

	/** The view pager. */
	private ViewPager viewPager;

	/** The adapter. */
	TabsPagerAdapter myAdapter;

	/** The view pager page change listener. */
	ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Page 1 rebuilds the chapter adapter from CHAPTER_LIST every time it is selected. This
		// way, chapters that arrived from the network after the fragment was created still appear.
		public void onPageSelected(int position) {
			UtilFunctions.isServiceRunning(
					SongService.class.getName(), getApplicationContext());
			switch (position) {
				case 0:
					break;

				case 1:

					// The list is looked up from the activity's window, so it is found only once
					// the fragment's view is attached.
					listView = (ListView) findViewById(R.id.lvListChapter);
					FragmentListChapter.adapter = new CustomListChapterAdapter(getApplicationContext(), CHAPTER_LIST);
					listView.setAdapter(FragmentListChapter.adapter);
					FragmentListChapter.adapter.notifyDataSetChanged();
					//Update Text Name Chapter
					if ((CHAPTER_LENGTH_NOW_PLAYING > 0) && ID_BOOK.equals(ID_BOOK_NOW_PLAYING)) {

						// The title is shown only when the playing list is non-empty and the
						// playing book is the one on screen. POS_CHAPTER indexes
						// CHAPTER_LIST_NOW_PLAYING. Double quotes are stripped before the name is
						// read as HTML.
						FragmentListChapter.tvNameChapter1.setText
								( Html.fromHtml(CHAPTER_LIST_NOW_PLAYING.get(POS_CHAPTER).getChapter_name().replaceAll("\"", "")) );
					}
					break;

				case 2:

					//Update Text Name Chapter
					if ((CHAPTER_LENGTH_NOW_PLAYING > 0) && ID_BOOK.equals(ID_BOOK_NOW_PLAYING)) {

						// Same check and title source as page 1, applied to the text page's label,
						// and the page shows the playing chapter's text.
						FragmentChapterText.tvNameChapter2.setText
								( Html.fromHtml(CHAPTER_LIST_NOW_PLAYING.get(POS_CHAPTER).getChapter_name().replaceAll("\"", "")) );
						FragmentChapterText.browser.loadUrl(CHAPTER_LIST_NOW_PLAYING.get(POS_CHAPTER).getChapter_text());
					}

					break;

				default:
					break;
			}

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	};

	// Songs list
	/** The chapter list view. */
	public static ListView listView;

	/** The m context. */
	private static Context mContext;

	// Player Buttons
	/** The player buttons. */
	private static MaterialIconView btnPlay, btnPause, buttonNext, buttonPrev;

	// Player elapsed and total duration label
	/** The song duration labels. */
	private static TextView songCurrentDurationLabel, songTotalDurationLabel;

	/** The song progress bar. */
	public static SeekBar songProgressBar;

	// Handler to update UI timer, progress bar etc,.
	/** The m handler. */
	public static Handler mHandler = new Handler();

	/** The m update time task. */
	public static Runnable mUpdateTimeTask = new Runnable() {
		// Runs on the main thread through mHandler and reposts itself every 100 ms until
		// removeCallbacks is called. It reads SongService.mp directly, so it should be scheduled
		// only while that player exists.
		public void run() {
			long totalDuration = SongService.mp.getDuration();
			long currentDuration = SongService.mp.getCurrentPosition();

			// Displaying Total Duration time
			songTotalDurationLabel.setText(UtilFunctions.getDuration(totalDuration));
			// Displaying time completed playing
			songCurrentDurationLabel.setText(UtilFunctions.getDuration(currentDuration));

			// Updating progress bar
			int progress = UtilFunctions.getProgressPercentage(currentDuration, totalDuration);
			// The latest value is kept in SEEK_TO as well as on the bar.
			SEEK_TO = progress;
			songProgressBar.setProgress(progress);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/* (non-Javadoc)
	 * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_book);

		// Find the view pager that will allow the user to swipe between fragments
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.indicator);
		myAdapter = new TabsPagerAdapter(getSupportFragmentManager());

		// Set the adapter onto the view pager
		viewPager.setAdapter(myAdapter);
		viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
		circleIndicator.setViewPager(viewPager);

		// The application context is stored in the static field, so the field does not hold on to
		// this activity.
		mContext = getApplicationContext();
		// initView must run before setListeners, because the listeners are attached to the views
		// it finds.
		initView();
		setListeners();

		// Request Chapter
		String url_chapter = getUrlChapterAudio("http://books.example/api/get_detail_book.php?id=",
				ID_BOOK);

		// Volley delivers the callbacks on the main thread. Parsed chapters replace those in
		// CHAPTER_LIST, which callers clear before opening this screen.
		JsonArrayRequest chapterReq = new JsonArrayRequest(url_chapter,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// Parsing json
						CHAPTER_LIST.clear();
						CHAPTER_LENGTH = response.length();
						// CHAPTER_LENGTH is the array length, so it also counts elements that fail
						// to parse below. A malformed element is skipped and the loop goes on.
						for (int i = 0; i < CHAPTER_LENGTH; i++) {

							try {
								JSONObject obj = response.getJSONObject(i);
								DetailBookContent cha = new DetailBookContent();
								cha.setChapter_name(obj.getString("chapter_name"));
								cha.setChapter_audio(obj.getString("chapter_audio"));
								cha.setChapter_text(obj.getString("chapter_text"));

								CHAPTER_LIST.add(cha);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure CHAPTER_LIST and CHAPTER_LENGTH keep their earlier values; only a
				// debug log is written.
				VolleyLog.d(TAG, "Error: " + error.getMessage());
			}
		});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(chapterReq);
	}

	/**
	 * Inits the view.
	 */
	private void initView() {
		btnPlay = (MaterialIconView) findViewById(R.id.btnPlay);
		btnPause = (MaterialIconView) findViewById(R.id.btnPause);
		buttonNext = (MaterialIconView) findViewById(R.id.btnNext);
		buttonPrev = (MaterialIconView) findViewById(R.id.btnPrevious);
		songCurrentDurationLabel = (TextView) findViewById(R.id.song_elapsed_time);
		songTotalDurationLabel = (TextView) findViewById(R.id.song_duration);
		songProgressBar = (SeekBar) findViewById(R.id.song_progress);

		// The bar stays at 0 until the update task's first tick.
		songProgressBar.setProgress(0);
	}

	/**
	 * Sets the listeners.
	 */
	private void setListeners() {
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Controls.playControl(getApplicationContext());
			}
		});

		btnPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Controls.pauseControl(getApplicationContext());
			}
		});

		buttonNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Controls.nextControl(getApplicationContext());
			}
		});

		buttonPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Controls.previousControl(getApplicationContext());
			}
		});

		// Seekbar
		songProgressBar.setOnSeekBarChangeListener(this);

		// Both labels show the placeholder until the first timer tick replaces them.
		songTotalDurationLabel.setText(R.string.empty_times);
		songCurrentDurationLabel.setText(R.string.empty_times);

	}

	/**
	 * Gets the url chapter audio.
	 *
	 * @param url_audio the url_audio
	 * @param idBook the id book
	 * @return the url chapter audio
	 */
	private String getUrlChapterAudio(String url_audio, String idBook) {
		// Plain concatenation with no encoding of idBook. For example, "42" gives
		// "...get_detail_book.php?id=42".
		return url_audio + idBook;
	}

	/**
	 * Change button.
	 */
	public static void changeButton() {
		// Exactly one of play and pause is visible. A paused song shows play.
		if (SONG_PAUSED) {
			btnPause.setVisibility(View.GONE);
			btnPlay.setVisibility(View.VISIBLE);
		} else {
			btnPause.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Update ui.
	 */
	public static void updateUI() {
		// Any exception while reading the names becomes an Error, which ordinary catch (Exception)
		// blocks do not catch.
		try {
			//Update Text Name Chapter
			if ((CHAPTER_LENGTH_NOW_PLAYING > 0) && ID_BOOK.equals(ID_BOOK_NOW_PLAYING)) {

				FragmentListChapter.tvNameChapter1.setText
						( Html.fromHtml(CHAPTER_LIST_NOW_PLAYING.get(POS_CHAPTER).getChapter_name().replaceAll("\"", "")) );
				FragmentChapterText.tvNameChapter2.setText
						( Html.fromHtml(CHAPTER_LIST_NOW_PLAYING.get(POS_CHAPTER).getChapter_name().replaceAll("\"", "")) );
				FragmentChapterText.browser.loadUrl(CHAPTER_LIST_NOW_PLAYING.get(POS_CHAPTER).getChapter_text());
			}
		} catch (Exception e) {
			throw new Error("can not get Text now playing");
		}
	}

	/**
	 * Change ui.
	 */
	public static void changeUI() {
		// Chapter text is updated first, then the buttons.
		updateUI();
		changeButton();
	}

	/**
	 * Update progress bar for new song.
	 */
	public static void updateProgressBar() {
		// The first tick comes after 100 ms. Posting again without removing the task starts a
		// second self-reposting loop, so callers remove it first, as onStopTrackingTouch does.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
	                              boolean fromTouch) {

	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// While the user drags, the timer is stopped so its ticks do not move the thumb. With no
		// service running, the bar snaps back to 0.
		boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(),
				getApplicationContext());
		if (!isServiceRunning) {
			songProgressBar.setProgress(0);
		} else {
			// remove message Handler from updating progress bar
			mHandler.removeCallbacks(mUpdateTimeTask);
		}

	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(),
				getApplicationContext());
		if (!isServiceRunning) {
			songProgressBar.setProgress(0);
		} else {
			// Seeking happens before the timer restarts, so its first tick reads the new position.
			mHandler.removeCallbacks(mUpdateTimeTask);
			int totalDuration = SongService.mp.getDuration();
			// Converts the bar's progress into a position in milliseconds within totalDuration.
			int currentPosition = UtilFunctions.progressToTimer(seekBar.getProgress(), totalDuration);

			// forward or backward to certain seconds
			SongService.mp.seekTo(currentPosition);

			// update timer progress again
			updateProgressBar();
		}

	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			// A failure while setting the buttons ends as an Error instead of an exception.
			changeButton();
		} catch (Exception e) {
			throw new Error("SongService is not running");
		}
		// The timer stopped in onPause starts again on this screen's views while the service plays.
		if (UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			updateProgressBar();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the timer from updating this screen's views once it is left.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		return super.onKeyDown(KeyCode, event);
	}


}
