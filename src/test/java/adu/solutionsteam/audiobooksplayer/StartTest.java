/*
 * Tests the start screen against the stub server. With a network, each launch of LoadingActivity
 * asks the server for its status. It then starts MainActivity in a fresh task and sets
 * BookConstants.checkStatusDisplayImg from the status "image" value. Without a network,
 * MainActivity starts right away and no request reaches the server.
 */
package adu.solutionsteam.audiobooksplayer;

import static adu.solutionsteam.audiobooksplayer.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adu.solutionsteam.audiobooksplayer.activity.LoadingActivity;
import adu.solutionsteam.audiobooksplayer.activity.MainActivity;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.WebApi;

/** The start, with and without a network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void stubApi() throws Exception {
        // Reloading clears the data changes and recorded requests left by an earlier test, so
        // requests.get(0) is this test's first request.
        WebApi.start();
    }

    /**
     * The helper pops the started intent with getNextStartedActivity, which removes it, so the
     * next launch in the same test sees only its own start.
     */
    private static Intent start() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void statusImageFlagTurnsThumbnailsOnOrOffThenMainStartsInANewTask() throws Exception {
        // The order "1", "0", "1" checks that the static flag follows each answer both ways. A
        // flag that could never be cleared would fail on "0".
        for (String image : new String[]{"1", "0", "1"}) {
            // The get_status.php answer is built from this object, so the change reaches the next
            // launch.
            WebApi.data.getJSONObject("status").put("image", image);
            Intent main = start();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
            assertEquals(image.equals("1"), BookConstants.checkStatusDisplayImg);
        }
        // Only the first request is checked, because requests keeps growing over the three
        // launches.
        assertEquals("http://books.example/api/get_status.php", WebApi.requests.get(0));
    }

    @Test
    public void withoutANetworkMainStartsAtOnceAndNoStatusIsAsked() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // There is no wait here, because MainActivity is expected to be started already when setup
        // returns.
        Intent main = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The pause gives any background status request time to reach the server before the check
        // that none arrived.
        Thread.sleep(200);
        assertTrue(WebApi.requests.isEmpty());
    }
}
