/*
 * Hosts the audiobook catalogue screen, which has a navigation drawer of categories, a toolbar
 * whose title follows the chosen category, and a content frame that holds one FragmentMain at a
 * time. Picking a category sets two pieces of shared static state: navItemIndex, which drives the
 * title and the search button's visibility, and BookConstants.TYPE, which becomes the fragment
 * tag. It then calls loadHomeFragment, which swaps the fragment through a posted Handler message.
 * Other drawer items open favourites, search or about, or launch sharing or the store page. The
 * back key first closes the drawer, then returns to the top category, and only exits after a
 * second press within two seconds.
 */
package adu.solutionsteam.audiobooksplayer.activity;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.fragment.FragmentMain;
import adu.solutionsteam.audiobooksplayer.other.AppController;
import adu.solutionsteam.audiobooksplayer.other.CircleTransform;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

public class MainActivity extends AppCompatActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Static, so it outlives a recreated activity while the process lives. It indexes
	 * activityTitles in setToolbarTitle and decides in toggleFab whether the search button shows;
	 * the shown code assigns values from 0 to 48.
	 */
	public static int navItemIndex = 0;
	/**
	 * Category keys written into BookConstants.TYPE when a drawer item is chosen. The same string
	 * becomes the tag of the fragment in R.id.frame, so each key must differ from the others for
	 * the reselect check in loadHomeFragment to tell categories apart.
	 */
	private static final String TAG_TOP100 = "top";
	private static final String TAG_CHILDREN = "child";
	private static final String TAG_FICTION = "fiction";
	private static final String TAG_FANTASY = "fantasy";
	private static final String TAG_MYSTERY = "mystery";
	private static final String TAG_ADVENTURE = "adventure";
	private static final String TAG_Advice = "advice";
	private static final String TAG_Art = "art";
	private static final String TAG_Ancient = "ancient";
	private static final String TAG_Animals = "animals";
	private static final String TAG_Biography = "biography";
	private static final String TAG_Classics = "classics";
	private static final String TAG_Comedy = "comedy";
	private static final String TAG_Cookery = "cookery";
	private static final String TAG_Dramatic = "dramatic";
	private static final String TAG_Economics = "economics";
	private static final String TAG_Epistolary = "epistolary";
	private static final String TAG_Essay = "essay";
	private static final String TAG_Fairy = "fairy";
	private static final String TAG_Historical = "historical";
	private static final String TAG_History = "history";
	private static final String TAG_Horror = "horror";
	private static final String TAG_Humor = "humor";
	private static final String TAG_Instruction = "instruction";
	private static final String TAG_Languages = "languages";
	private static final String TAG_Literature = "literature";
	private static final String TAG_Memoirs = "memoirs";
	private static final String TAG_Music = "music";
	private static final String TAG_Myths = "myths";
	private static final String TAG_Nature = "nature";
	private static final String TAG_Non_fiction = "nonfiction";
	private static final String TAG_Philosophy = "philosophy";
	private static final String TAG_Play = "play";
	private static final String TAG_Poetry = "poetry";
	private static final String TAG_Politics = "politics";
	private static final String TAG_Psychology = "psychology";
	private static final String TAG_Romance = "romance";
	private static final String TAG_Religion = "religion";
	private static final String TAG_Satire = "satire";
	private static final String TAG_Science = "science";
	private static final String TAG_Science_fiction = "sciencefiction";
	private static final String TAG_Sea = "sea";
	private static final String TAG_Short = "short";
	private static final String TAG_Spy = "spy";
	private static final String TAG_Teen = "teen";
	private static final String TAG_Tragedy = "tragedy";
	private static final String TAG_Travel = "travel";
	private static final String TAG_War = "war";
	private static final String TAG_Westerns = "westerns";
	/**
	 * Remote images for the drawer header, fetched by Glide in loadNavHeader.
	 */
	private static final String urlNavHeaderBg = "http://media.example/ebook/nav-menu-header-bg.jpg";
	private static final String urlProfileImg = "http://media.example/ebook/ic_launcher_nofi_.png";
	private ImageView imgNavHeaderBg, imgProfile;
	private TextView txtName;
	private Toolbar toolbar;
	private FloatingActionButton fab;
	private String[] activityTitles;
	/**
	 * Created on the main thread in onCreate, so runnables posted to it run on the UI thread after
	 * the current message finishes.
	 */
	private Handler mHandler;
	private NavigationView navigationView;
	private DrawerLayout drawer;
	private View navHeader;
	/**
	 * Read in onBackPressed; while true, Back from any category other than index 0 returns to the
	 * top category instead of moving toward exit.
	 */
	private boolean shouldLoadHomeFragOnBackPress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the Mobile Ads SDK with the app's ad ID before any layout is inflated.
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// From here on getSupportActionBar returns this toolbar, which setToolbarTitle relies on
		// when it sets the title.
		setSupportActionBar(toolbar);

		// TYPE is given a value before any view is built. For a fresh start it is set again below,
		// just before the first fragment is loaded. On recreation it keeps the category shown,
		// which the restored fragment loads again.
		if (savedInstanceState == null || BookConstants.TYPE == null) {
			BookConstants.TYPE = "top";
		}
		mHandler = new Handler();

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		// Index 0 is the drawer's first header view, which holds the name text and both images
		// looked up below.
		navHeader = navigationView.getHeaderView(0);
		txtName = (TextView) navHeader.findViewById(R.id.name);
		imgNavHeaderBg = (ImageView) navHeader.findViewById(R.id.img_header_bg);
		imgProfile = (ImageView) navHeader.findViewById(R.id.img_profile);
		// One title per navItemIndex, so the array needs at least 49 entries to cover indices 0 to
		// 48.
		activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
		// The floating button is a shortcut to the same search screen as the drawer's search item.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainActivity.this, SearchActivity.class));
			}
		});

		loadNavHeader();
		setUpNavigationView();
		// Runs only on a fresh start. On recreation the fragment manager restores the last
		// fragment itself, and navItemIndex keeps its static value, which the title and the
		// search button follow.
		if (savedInstanceState == null) {
			navItemIndex = 0;
			BookConstants.TYPE = TAG_TOP100;
			loadHomeFragment();
		} else {
			setToolbarTitle();
			toggleFab();
		}

	}

	/**
	 * Fills the drawer header with a fixed app name, then starts two asynchronous Glide loads.
	 * DiskCacheStrategy.ALL keeps both the source image and the transformed result on disk, so
	 * later opens can skip the network.
	 */
	private void loadNavHeader() {
		txtName.setText("Audiobooks Player");

		Glide.with(this).load(urlNavHeaderBg)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imgNavHeaderBg);

		// Shows a thumbnail at half the target size (0.5f) first, and passes the image through
		// CircleTransform before display.
		Glide.with(this).load(urlProfileImg)
				.crossFade()
				.thumbnail(0.5f)
				.bitmapTransform(new CircleTransform(this))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imgProfile);
	}

	/**
	 * Shows the category named by BookConstants.TYPE, setting the title first in both branches. If
	 * a fragment with that tag is already attached, as when the current category is picked again,
	 * nothing is replaced and only the drawer and the search button are updated.
	 */
	private void loadHomeFragment() {
		setToolbarTitle();
		if (getSupportFragmentManager().findFragmentByTag(BookConstants.TYPE) != null) {
			drawer.closeDrawers();
			toggleFab();
		} else {
			// The replace runs in a posted runnable, so it executes after this method returns and
			// the drawer has started closing, not inside the click callback.
			Runnable mPendingRunnable = new Runnable() {
				@Override
				public void run() {
					// update the main content by replacing fragments
					Fragment fragment = getHomeFragment();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
							android.R.anim.fade_out);
					// Tagging with BookConstants.TYPE is what the findFragmentByTag check above
					// matches on the next selection.
					fragmentTransaction.replace(R.id.frame, fragment, BookConstants.TYPE);
					// commitAllowingStateLoss does not throw if the activity state was already
					// saved; in that case the change may not survive recreation.
					fragmentTransaction.commitAllowingStateLoss();
				}
			};
			if (mPendingRunnable != null) {
				mHandler.post(mPendingRunnable);
			}
			toggleFab();
			drawer.closeDrawers();
			// Asks the framework to rebuild the options menu through onCreateOptionsMenu.
			invalidateOptionsMenu();
		}
	}

	/**
	 * Every branch, default included, returns a new FragmentMain. The category is not passed to it
	 * here; it travels only in BookConstants.TYPE and in the tag given by loadHomeFragment.
	 */
	private Fragment getHomeFragment() {
		switch (navItemIndex) {
			case 0:
				FragmentMain fragmentMain = new FragmentMain();
				return fragmentMain;
			case 1:
				FragmentMain fragmentFantasy = new FragmentMain();
				return fragmentFantasy;
			case 2:
				FragmentMain fragmenFiction = new FragmentMain();
				return fragmenFiction;
			case 3:
				FragmentMain fragmentChildren = new FragmentMain();
				return fragmentChildren;
			case 4:
				FragmentMain fragmentMystery = new FragmentMain();
				return fragmentMystery;
			case 5:
				FragmentMain fragmentAdventure = new FragmentMain();
				return fragmentAdventure;
			case 6:
				FragmentMain fragmentAdvice = new FragmentMain();
				return fragmentAdvice;
			case 7:
				FragmentMain fragmentArt = new FragmentMain();
				return fragmentArt;
			case 8:
				FragmentMain fragmentAncient = new FragmentMain();
				return fragmentAncient;
			case 9:
				FragmentMain fragmentAnimal = new FragmentMain();
				return fragmentAnimal;
			case 10:
				FragmentMain fragmentBiography = new FragmentMain();
				return fragmentBiography;
			case 11:
				FragmentMain fragmentClassics = new FragmentMain();
				return fragmentClassics;
			case 12:
				FragmentMain fragmentComedy = new FragmentMain();
				return fragmentComedy;
			case 13:
				FragmentMain fragmentCookery = new FragmentMain();
				return fragmentCookery;
			case 14:
				FragmentMain fragmentDramatic = new FragmentMain();
				return fragmentDramatic;
			case 15:
				FragmentMain fragmentEconomics = new FragmentMain();
				return fragmentEconomics;
			case 16:
				FragmentMain fragmentEpistolary = new FragmentMain();
				return fragmentEpistolary;
			case 17:
				FragmentMain fragmentEssay = new FragmentMain();
				return fragmentEssay;
			case 18:
				FragmentMain fragmentFairy = new FragmentMain();
				return fragmentFairy;
			case 19:
				FragmentMain fragmentHistorical = new FragmentMain();
				return fragmentHistorical;
			case 20:
				FragmentMain fragmentHistory = new FragmentMain();
				return fragmentHistory;
			case 21:
				FragmentMain fragmentHorror = new FragmentMain();
				return fragmentHorror;
			case 22:
				FragmentMain fragmentHumor = new FragmentMain();
				return fragmentHumor;
			case 23:
				FragmentMain fragmentInstruction = new FragmentMain();
				return fragmentInstruction;
			case 24:
				FragmentMain fragmentLanguages = new FragmentMain();
				return fragmentLanguages;
			case 25:
				FragmentMain fragmentLiterature = new FragmentMain();
				return fragmentLiterature;
			case 26:
				FragmentMain fragmentMemoirs = new FragmentMain();
				return fragmentMemoirs;
			case 27:
				FragmentMain fragmentMusic = new FragmentMain();
				return fragmentMusic;
			case 28:
				FragmentMain fragmentMyths = new FragmentMain();
				return fragmentMyths;
			case 29:
				FragmentMain fragmentNature = new FragmentMain();
				return fragmentNature;
			case 30:
				FragmentMain fragmentNon_fiction = new FragmentMain();
				return fragmentNon_fiction;
			case 31:
				FragmentMain fragmentPhilosophy = new FragmentMain();
				return fragmentPhilosophy;
			case 32:
				FragmentMain fragmentPlay = new FragmentMain();
				return fragmentPlay;
			case 33:
				FragmentMain fragmentPoetry = new FragmentMain();
				return fragmentPoetry;
			case 34:
				FragmentMain fragmentPolitics = new FragmentMain();
				return fragmentPolitics;
			case 35:
				FragmentMain fragmentPsychology = new FragmentMain();
				return fragmentPsychology;
			case 36:
				FragmentMain fragmentRomance = new FragmentMain();
				return fragmentRomance;
			case 37:
				FragmentMain fragmentReligion = new FragmentMain();
				return fragmentReligion;
			case 38:
				FragmentMain fragmentSatire = new FragmentMain();
				return fragmentSatire;
			case 39:
				FragmentMain fragmentScience = new FragmentMain();
				return fragmentScience;
			case 40:
				FragmentMain fragmentScience_fiction = new FragmentMain();
				return fragmentScience_fiction;
			case 41:
				FragmentMain fragmentSea = new FragmentMain();
				return fragmentSea;
			case 42:
				FragmentMain fragmentShort = new FragmentMain();
				return fragmentShort;
			case 43:
				FragmentMain fragmentSpy = new FragmentMain();
				return fragmentSpy;
			case 44:
				FragmentMain fragmentTeen = new FragmentMain();
				return fragmentTeen;
			case 45:
				FragmentMain fragmentTragedy = new FragmentMain();
				return fragmentTragedy;
			case 46:
				FragmentMain fragmentTravel = new FragmentMain();
				return fragmentTravel;
			case 47:
				FragmentMain fragmentWar = new FragmentMain();
				return fragmentWar;
			case 48:
				FragmentMain fragmentWesterns = new FragmentMain();
				return fragmentWesterns;
			default:
				return new FragmentMain();
		}
	}

	/**
	 * Reads navItemIndex directly, so choosing fantasy (index 1) shows activityTitles[1]. An index
	 * past the end of the array would throw.
	 */
	private void setToolbarTitle() {
		getSupportActionBar().setTitle(activityTitles[navItemIndex]);
	}

	/**
	 * Wires the drawer: one listener maps each category item to an index and a TYPE key, and the
	 * common code after the switch checks the item and reloads the content.
	 */
	private void setUpNavigationView() {
		navigationView.setNavigationItemSelectedListener(
				new NavigationView.OnNavigationItemSelectedListener() {
					//Handle navigation view item clicks here.
					@Override
					public boolean onNavigationItemSelected(MenuItem menuItem) {
						// Category cases break out to the common code below. The favourites,
						// search, share, rate and about cases return true directly, leaving
						// navItemIndex, TYPE and the shown fragment unchanged.
						switch (menuItem.getItemId()) {
							case R.id.nav_top100:
								navItemIndex = 0;
								BookConstants.TYPE = TAG_TOP100;
								break;
							case R.id.nav_fantasy:
								navItemIndex = 1;
								BookConstants.TYPE = TAG_FANTASY;
								break;
							case R.id.nav_fiction:
								navItemIndex = 2;
								BookConstants.TYPE = TAG_FICTION;
								break;
							case R.id.nav_children:
								navItemIndex = 3;
								BookConstants.TYPE = TAG_CHILDREN;
								break;
							case R.id.nav_mystery:
								navItemIndex = 4;
								BookConstants.TYPE = TAG_MYSTERY;
								break;
							case R.id.nav_favorite:
								startActivity(new Intent(MainActivity.this, FavoriteActivity.class));
								drawer.closeDrawers();
								return true;
							case R.id.nav_search:
								startActivity(new Intent(MainActivity.this, SearchActivity.class));
								drawer.closeDrawers();
								return true;
							case R.id.Adventure:
								navItemIndex = 5;
								BookConstants.TYPE = TAG_ADVENTURE;
								break;
							case R.id.Advice:
								navItemIndex = 6;
								BookConstants.TYPE = TAG_Advice;
								break;
							case R.id.Art:
								navItemIndex = 7;
								BookConstants.TYPE = TAG_Art;
								break;
							case R.id.Ancient_Texts:
								navItemIndex = 8;
								BookConstants.TYPE = TAG_Ancient;
								break;
							case R.id.Animals:
								navItemIndex = 9;
								BookConstants.TYPE = TAG_Animals;
								break;
							case R.id.Biography:
								navItemIndex = 10;
								BookConstants.TYPE = TAG_Biography;
								break;
							case R.id.Classics_antiquity:
								navItemIndex = 11;
								BookConstants.TYPE = TAG_Classics;
								break;
							case R.id.Comedy:
								navItemIndex = 12;
								BookConstants.TYPE = TAG_Comedy;
								break;
							case R.id.Cookery:
								navItemIndex = 13;
								BookConstants.TYPE = TAG_Cookery;
								break;
							case R.id.Dramatic_Works:
								navItemIndex = 14;
								BookConstants.TYPE = TAG_Dramatic;
								break;
							case R.id.Economics_Political_Economy:
								navItemIndex = 15;
								BookConstants.TYPE = TAG_Economics;
								break;
							case R.id.Epistolary_fiction:
								navItemIndex = 16;
								BookConstants.TYPE = TAG_Epistolary;
								break;
							case R.id.Essay_Short_nonfiction:
								navItemIndex = 17;
								BookConstants.TYPE = TAG_Essay;
								break;
							case R.id.Fairy_tales:
								navItemIndex = 18;
								BookConstants.TYPE = TAG_Fairy;
								break;
							case R.id.Historical_Fiction:
								navItemIndex = 19;
								BookConstants.TYPE = TAG_Historical;
								break;
							case R.id.History:
								navItemIndex = 20;
								BookConstants.TYPE = TAG_History;
								break;
							case R.id.Horror_Ghost_stories:
								navItemIndex = 21;
								BookConstants.TYPE = TAG_Horror;
								break;
							case R.id.Humor:
								navItemIndex = 22;
								BookConstants.TYPE = TAG_Humor;
								break;
							case R.id.Instruction:
								navItemIndex = 23;
								BookConstants.TYPE = TAG_Instruction;
								break;
							case R.id.Languages:
								navItemIndex = 24;
								BookConstants.TYPE = TAG_Languages;
								break;
							case R.id.Literature:
								navItemIndex = 25;
								BookConstants.TYPE = TAG_Literature;
								break;
							case R.id.Memoirs:
								navItemIndex = 26;
								BookConstants.TYPE = TAG_Memoirs;
								break;
							case R.id.Music:
								navItemIndex = 27;
								BookConstants.TYPE = TAG_Music;
								break;
							case R.id.Myths_Legends:
								navItemIndex = 28;
								BookConstants.TYPE = TAG_Myths;
								break;
							case R.id.Nature:
								navItemIndex = 29;
								BookConstants.TYPE = TAG_Nature;
								break;
							case R.id.Non_fiction:
								navItemIndex = 30;
								BookConstants.TYPE = TAG_Non_fiction;
								break;
							case R.id.Philosophy:
								navItemIndex = 31;
								BookConstants.TYPE = TAG_Philosophy;
								break;
							case R.id.Play:
								navItemIndex = 32;
								BookConstants.TYPE = TAG_Play;
								break;
							case R.id.Poetry:
								navItemIndex = 33;
								BookConstants.TYPE = TAG_Poetry;
								break;
							case R.id.Politics:
								navItemIndex = 34;
								BookConstants.TYPE = TAG_Politics;
								break;
							case R.id.Psychology:
								navItemIndex = 35;
								BookConstants.TYPE = TAG_Psychology;
								break;
							case R.id.Romance:
								navItemIndex = 36;
								BookConstants.TYPE = TAG_Romance;
								break;
							case R.id.Religion:
								navItemIndex = 37;
								BookConstants.TYPE = TAG_Religion;
								break;
							case R.id.Satire:
								navItemIndex = 38;
								BookConstants.TYPE = TAG_Satire;
								break;
							case R.id.Science:
								navItemIndex = 39;
								BookConstants.TYPE = TAG_Science;
								break;
							case R.id.Science_fiction:
								navItemIndex = 40;
								BookConstants.TYPE = TAG_Science_fiction;
								break;
							case R.id.Sea_stories:
								navItemIndex = 41;
								BookConstants.TYPE = TAG_Sea;
								break;
							case R.id.Short_stories:
								navItemIndex = 42;
								BookConstants.TYPE = TAG_Short;
								break;
							case R.id.Spy_stories:
								navItemIndex = 43;
								BookConstants.TYPE = TAG_Spy;
								break;
							case R.id.Teen_Young_adult:
								navItemIndex = 44;
								BookConstants.TYPE = TAG_Teen;
								break;
							case R.id.Tragedy:
								navItemIndex = 45;
								BookConstants.TYPE = TAG_Tragedy;
								break;
							case R.id.Travel:
								navItemIndex = 46;
								BookConstants.TYPE = TAG_Travel;
								break;
							case R.id.War_stories:
								navItemIndex = 47;
								BookConstants.TYPE = TAG_War;
								break;
							case R.id.Westerns:
								navItemIndex = 48;
								BookConstants.TYPE = TAG_Westerns;
								break;
							case R.id.share:
								shareTextUrl();
								return true;
							case R.id.rate:
								rateMe();
								return true;
							case R.id.nav_about_us:
								startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
								drawer.closeDrawers();
								return true;
							default:
								navItemIndex = 0;
						}

						if (menuItem.isChecked()) {
							menuItem.setChecked(false);
						} else {
							menuItem.setChecked(true);
						}
						// The item ends up checked whatever its earlier state, so the drawer
						// highlights the chosen category.
						menuItem.setChecked(true);

						// navItemIndex and TYPE are both set by now; loadHomeFragment needs them
						// for the title and the tag lookup.
						loadHomeFragment();

						return true;
					}
				});
		// The toggle links the drawer to the toolbar's navigation icon; its two overrides only
		// call the base methods.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
				drawer,
				toolbar,
				R.string.openDrawer,
				R.string.closeDrawer) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		// Registered as the drawer listener so the icon follows drawer slides. syncState then
		// matches the icon to whether the drawer is currently open or closed.
		drawer.setDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.syncState();
	}

	/**
	 * Back is handled in three stages, each returning early. For example, on fantasy (index 1)
	 * with the drawer closed, the first press loads the top category and the second shows the
	 * toast and sets the flag. A third press within 2000 ms reaches super.onBackPressed and
	 * finishes; after 2000 ms the flag clears and the toast step repeats.
	 */
	@Override
	public void onBackPressed() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawers();
			return;
		}
		// This code loads home fragment when back key is pressed
		// when user is in other fragment than home
		if (shouldLoadHomeFragOnBackPress) {
			// checking if user is on other navigation menu
			// rather than home
			if (navItemIndex != 0) {
				navItemIndex = 0;
				BookConstants.TYPE = TAG_TOP100;
				loadHomeFragment();
				return;
			}
		}
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;

		}
		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
		// A new main-thread Handler clears the flag after 2000 ms, so only two presses within that
		// window exit.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

	/**
	 * Instance flag that is true only during the two-second window after the exit toast.
	 */
	boolean doubleBackToExitPressedOnce = false;

	/**
	 * Adds no items; returning true still lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Defers to the base class. Taps on the drawer icon are handled by the toggle built with the
	 * toolbar, not here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Indices 0 to 4 are the top, fantasy, fiction, children and mystery items, where the search
	 * button shows; genre items from 5 up hide it.
	 */
	private void toggleFab() {
		if (navItemIndex < 5)
			fab.show();
		else
			fab.hide();
	}

	/**
	 * Enqueues a Volley GET for a JSON array and returns at once; the result arrives later in the
	 * listener. It only ever sets BookConstants.checkStatusDisplayImg to true, when any element's
	 * "image" equals "1", and never sets it back to false. For example,
	 * [{"image":"0"},{"image":"1"}] sets it on the second element.
	 */
	public void checkStatusDisplayImage(String url) {
		// Creating volley request obj
		JsonArrayRequest statusReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						for (int i = 0; i < response.length(); i++) {
							try {
								JSONObject object = response.getJSONObject(i);
								// An element without an "image" key throws JSONException. The
								// exception is caught per element, so the remaining elements are
								// still checked.
								if (object.getString("image").equals("1")) {
									BookConstants.checkStatusDisplayImg = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse failures only log, and the flag keeps its previous
						// value.
						VolleyLog.d(TAG, "Error: " + error.getMessage());
					}
				});
		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(statusReq);
	}

	/**
	 * Runs checkStatusDisplayImage off the main thread. That method only enqueues the request, so
	 * the network work itself still happens on Volley's own threads.
	 */
	public class GetInfoFromServer extends AsyncTask<Void, Void, Void> {
		NodeList nodelist;
		private String url;
		private String title_app;
		private TextView title;
		private ImageView imageView;
		private Bitmap bit;
		private Context hiep;

		/**
		 * Stores the request URL and a context for the task.
		 */
		public GetInfoFromServer(String url, Context hiep) {
			this.url = url;
			this.hiep = hiep;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Any exception from building or queuing the request is caught and dropped, and
				// the task returns null.
				checkStatusDisplayImage(url);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
		}
	}

	/**
	 * Opens the system chooser for plain-text sharing, with the app's store page as the text.
	 */
	private void shareTextUrl() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		// Marks the launched activity to be cleared from this task if the task is later reset from
		// the launcher.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// Add data to the intent, the receiving app will decide
		// what to do with it.
		share.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
		share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=adu.solutionsteam.audiobooksplayer");

		startActivity(Intent.createChooser(share, "Share this App!"));
	}

	/**
	 * Tries the market: scheme first, built from getPackageName(). If no activity handles it,
	 * ActivityNotFoundException is caught and the same store page opens as a web URL instead.
	 */
	public void rateMe() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
		}
	}
}
