/*
 * Tests the drawer items About, Share and Rate, and checks the detail page of the first book. Each
 * test picks a drawer item through Host.select and reads the intent the main screen started next
 * from its Robolectric shadow. The Rate test runs twice: first with Robolectric's default of
 * starting any intent, and then with activity checks on and a browser registered only for the web
 * store page.
 */
package adu.solutionsteam.audiobooksplayer;

import static adu.solutionsteam.audiobooksplayer.Host.follow;
import static adu.solutionsteam.audiobooksplayer.Host.openBook;
import static adu.solutionsteam.audiobooksplayer.Host.openMain;
import static adu.solutionsteam.audiobooksplayer.Host.select;
import static adu.solutionsteam.audiobooksplayer.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adu.solutionsteam.audiobooksplayer.activity.AboutUsActivity;
import adu.solutionsteam.audiobooksplayer.activity.DetailBookActivity;
import adu.solutionsteam.audiobooksplayer.activity.MainActivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.WebApi;

/** About, Share, Rate, and the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The store path without a scheme. Share sends it with https, and the Rate fallback opens it
     * with http.
     */
    private static final String STORE = "play.google.com/store/apps/details?id=adu.solutionsteam.audiobooksplayer";

    @Before
    public void stubApi() throws Exception {
        WebApi.start();
    }

    @Test
    public void aboutUsLoadsTheAboutPageAndUpReturns() throws Exception {
        MainActivity main = openMain();
        select(main, R.id.nav_about_us);
        // follow fails unless the activity the drawer started is AboutUsActivity.
        AboutUsActivity about = follow(main, AboutUsActivity.class);
        assertEquals("http://books.example/about/aboutus.txt",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        // The Up button (android.R.id.home) must finish the about screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLinkAndRateOpensTheMarketElseTheWebPage() throws Exception {
        MainActivity main = openMain();
        select(main, R.id.share);
        // Share wraps a plain-text ACTION_SEND in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));

        // By default Robolectric starts any intent without resolving it, so the market URI is
        // started as it is.
        select(main, R.id.rate);
        assertEquals("market://details?id=adu.solutionsteam.audiobooksplayer",
                shadowOf(main).getNextStartedActivity().getDataString());

        // With checks on, starting an intent that no activity resolves fails. The market URI now
        // has no resolver, so Rate must start the http store page instead, which the browser
        // registered below resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        // The browser is registered only for this exact http intent.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE)), browser);
        select(main, R.id.rate);
        assertEquals("http://" + STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void adStandInsLoadNothingAndTheDescriptionPageStillShows() throws Exception {
        DetailBookActivity detail = openBook(openMain(), 0);
        assertEquals("War and Peace", text(detail, R.id.nameBook));
        // The description page still shows the title while the ad container holds no views.
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.native_ad_container)).getChildCount());
    }
}
