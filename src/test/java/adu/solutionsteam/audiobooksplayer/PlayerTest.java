/*
 * Tests playback of the first book through SongService under Robolectric. Before each test, media
 * info for three 60-second chapter files is registered, the first book is opened, and the pager is
 * moved to the chapter list. tap() clicks a chapter. On the first click, it builds the started
 * service and makes ActivityManager report it as running. The assertions read shared static state:
 * SongService.mp, BookConstants.SONG_PAUSED, and the static views and handler of
 * DetailBookActivity. Together the tests cover the time display and seek bar, the text page and
 * timer, the buttons, the notification actions, the headset keys and the stop through Delete.
 */
package adu.solutionsteam.audiobooksplayer;

import static adu.solutionsteam.audiobooksplayer.Host.openBook;
import static adu.solutionsteam.audiobooksplayer.Host.openMain;
import static adu.solutionsteam.audiobooksplayer.Host.row;
import static adu.solutionsteam.audiobooksplayer.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adu.solutionsteam.audiobooksplayer.activity.DetailBookActivity;
import adu.solutionsteam.audiobooksplayer.activity.MainActivity;
import adu.solutionsteam.audiobooksplayer.service.SongService;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.WebApi;

/** Playing a chapter, and the player's buttons, notification and headset keys. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Chapter n plays this prefix plus n plus ".mp3". List position 1 is chapter 2, so it plays
     * 2.mp3.
     */
    private static final String AUDIO = "http://media.example/audio/1/";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private DetailBookActivity detail;
    private ServiceController<SongService> service;

    @Before
    public void openWarAndPeace() throws Exception {
        WebApi.start();
        for (int n = 1; n <= 3; n++) {
            // Each file gets a 60000 ms duration and no preparation delay, so ShadowMediaPlayer
            // has media info for these data sources.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + n + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        detail = openBook(main = openMain(), 0);
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a chapter; the first tap's service is run as Android would, and listed as running. */
    private void tap(int position) {
        ListView chapters = detail.findViewById(R.id.lvListChapter);
        chapters.performItemClick(row(chapters, position), position, position);
        Intent started = shadowOf(app).getNextStartedService();
        // When no service start was recorded, the controller from the first tap is kept. When one
        // was, it is built and started, since Robolectric does not run started services by itself.
        if (started != null) {
            service = Robolectric.buildService(SongService.class, started).create().startCommand(0, 1);
            // Lists SongService among ActivityManager's running services for the rest of the test.
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(app, SongService.class);
            ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(manager).setServices(List.of(running));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * chapter is 1-based. The pause button is found through the root of the static
     * songProgressBar, so whichever screen last set that field is the one checked.
     */
    private static void assertPlaying(int chapter, boolean playing) {
        assertEquals(DataSource.toDataSource(AUDIO + chapter + ".mp3"), shadowOf(SongService.mp).getDataSource());
        assertEquals(playing, SongService.mp.isPlaying());
        assertEquals(!playing, BookConstants.SONG_PAUSED);
        assertEquals(playing ? View.VISIBLE : View.GONE, DetailBookActivity.songProgressBar.getRootView()
                .findViewById(R.id.btnPause).getVisibility());
    }

    @Test
    public void tappingAChapterPlaysItsAudioWithTimeAndSeekBarAndAnotherTapSwitches() throws Exception {
        tap(1);
        assertPlaying(2, true);
        assertEquals(View.GONE, detail.findViewById(R.id.btnPlay).getVisibility());
        assertEquals("Book Two", text(detail, R.id.nameChapter1));
        assertEquals("Book Two", text(detail, R.id.nameChapter2));

        // 6.1 s of looper clock advances playback. The elapsed time shows 00:06, and progress is
        // 6100 / 60000, about 10.2 %, shown as 10.
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertEquals("01:00", text(detail, R.id.song_duration));
        assertEquals("00:06", text(detail, R.id.song_elapsed_time));
        SeekBar bar = detail.findViewById(R.id.song_progress);
        assertEquals(10, bar.getProgress());

        detail.onStartTrackingTouch(bar);
        bar.setProgress(50);
        // Releasing the bar at 50 % seeks to 30000 ms. After 500 ms more, the position is about
        // 30500, within 100 ms.
        detail.onStopTrackingTouch(bar);
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(30500, SongService.mp.getCurrentPosition(), 100);
        assertEquals("00:30", text(detail, R.id.song_elapsed_time));

        // A second tap switches the service to chapter 3 and updates the playing title.
        tap(2);
        assertPlaying(3, true);
        assertEquals("Book Three", text(detail, R.id.nameChapter1));
    }

    /**
     * True while the static handler still holds the time update task.
     */
    private static boolean timerRuns() {
        return DetailBookActivity.mHandler.hasCallbacks(DetailBookActivity.mUpdateTimeTask);
    }

    @Test
    public void theTextPageTimerAndPlayingTitleFollowThePlayingChapterAndScreen() throws Exception {
        tap(1);
        ViewPager pager = detail.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        WebView text = detail.findViewById(R.id.webview);
        // The text page follows the playing chapter, 2, and not the first one.
        assertEquals("http://books.example/text/1/2", shadowOf(text).getLastLoadedUrl());
        // Next moves both the audio and the text page to chapter 3.
        detail.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://books.example/text/1/3", shadowOf(text).getLastLoadedUrl());

        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing the screen removes the time update task, and resuming posts it again.
        host.callActivityOnPause(detail);
        assertFalse(timerRuns());
        host.callActivityOnResume(detail);
        assertTrue(timerRuns());

        DetailBookActivity mobyDick = openBook(main, 2);
        ((ViewPager) mobyDick.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Another book opened while the first one plays shows an empty playing-chapter title.
        assertEquals("", text(mobyDick, R.id.nameChapter1));
    }

    /**
     * The first entry is the notification's title and text joined by " / ". Then come the action
     * titles in order.
     */
    private List<CharSequence> actions() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        List<CharSequence> titles = new ArrayList<>();
        titles.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        for (Notification.Action action : notification.actions) {
            titles.add(action.title);
        }
        return titles;
    }

    private void notificationAction(int index) throws Exception {
        // Sends the action's PendingIntent: 0 is Previous, 1 is Pause or Play, 2 is Next, 3 is
        // Delete.
        shadowOf(service.get()).getLastForegroundNotification().actions[index].actionIntent.send();
        ShadowLooper.idleMainLooper();
    }

    private void headset(int keyCode, int action) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buttonsNotificationActionsAndHeadsetKeysControlThePlayer() throws Exception {
        tap(2);
        assertEquals(List.of("War and Peace / Book Three", "Previous", "Pause", "Next", "Delete"), actions());
        detail.findViewById(R.id.btnPause).performClick();
        ShadowLooper.idleMainLooper();
        assertPlaying(3, false);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnPlay).getVisibility());
        // A new detail screen built while paused also shows the play button.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(DetailBookActivity.class).setup().get()
                .findViewById(R.id.btnPlay).getVisibility());
        detail.findViewById(R.id.btnPlay).performClick();
        ShadowLooper.idleMainLooper();
        assertPlaying(3, true);
        // Next from the last chapter, 3, wraps to chapter 1, and Previous from 1 wraps back to 3.
        detail.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        assertPlaying(1, true);
        detail.findViewById(R.id.btnPrevious).performClick();
        ShadowLooper.idleMainLooper();
        assertPlaying(3, true);

        notificationAction(1);
        assertPlaying(3, false);
        // While paused, the middle action is titled Play.
        assertEquals("Play", actions().get(2));
        notificationAction(1);
        assertPlaying(3, true);
        notificationAction(2);
        assertPlaying(1, true);
        notificationAction(0);
        assertPlaying(3, true);

        headset(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_DOWN);
        assertPlaying(1, true);
        // Key-up is ignored. Had it moved to chapter 2, Previous would give chapter 1 instead of
        // the 3 asserted below.
        headset(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_UP);
        headset(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.ACTION_DOWN);
        assertPlaying(3, true);
        headset(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_DOWN);
        assertPlaying(3, false);
        // The headset hook toggles playback as play/pause does.
        headset(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN);
        assertPlaying(3, true);

        // Delete stops the service. Destroying the controller runs onDestroy as Android would,
        // which leaves the player released, SONG_PAUSED set, and the play button showing.
        notificationAction(3);
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(SongService.mp).getState());
        assertTrue(BookConstants.SONG_PAUSED);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnPlay).getVisibility());
    }
}
