/*
 * Plays a book's chapters as a foreground service. onStartCommand installs two handlers in
 * BookConstants for other screens to post to, then plays the chapter at POS_CHAPTER. Playing
 * resets the one static MediaPlayer, loads the chapter's audio address, prepares it and starts it,
 * then rebuilds the notification and refreshes DetailBookActivity's controls and progress task.
 * The notification's four buttons send broadcasts to NotificationBroadcast.
 */
package adu.solutionsteam.audiobooksplayer.service;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.activity.DetailBookActivity;
import adu.solutionsteam.audiobooksplayer.receiver.NotificationBroadcast;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import java.io.IOException;

/**
 * Plays CHAPTER_LIST_NOW_PLAYING at POS_CHAPTER. While it runs, SONG_CHANGE_HANDLER plays the
 * chapter that POS_CHAPTER names, and PLAY_PAUSE_HANDLER takes R.string.play or R.string.pause.
 */
public class SongService extends Service {
    public static final String NOTIFY_PREVIOUS = "adu.solutionsteam.audiobooksplayer.previous";
    public static final String NOTIFY_PLAY = "adu.solutionsteam.audiobooksplayer.play";
    public static final String NOTIFY_PAUSE = "adu.solutionsteam.audiobooksplayer.pause";
    public static final String NOTIFY_NEXT = "adu.solutionsteam.audiobooksplayer.next";
    public static final String NOTIFY_DELETE = "adu.solutionsteam.audiobooksplayer.delete";
    /**
     * The same id every time, so each newNotification replaces the shown notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 1111;
    private static final String CHANNEL_ID = "player";
    /**
     * Static so other classes can reach the player; made in onCreate and released in onDestroy.
     */
    public static MediaPlayer mp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        // Notification channels exist only from API 26; below that the builder's channel id has no
        // effect.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Replaced on every start command; Handler(Callback) binds to the looper of the calling
        // thread, the main thread for service callbacks, so messages are handled there.
        BookConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                playSong();
                return true;
            }
        });
        BookConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                // Text other than the play or pause string changes nothing, yet still rebuilds the
                // notification and the button.
                if (message.equals(getResources().getString(R.string.play))) {
                    BookConstants.SONG_PAUSED = false;
                    mp.start();
                } else if (message.equals(getResources().getString(R.string.pause))) {
                    BookConstants.SONG_PAUSED = true;
                    mp.pause();
                }
                newNotification();
                DetailBookActivity.changeButton();
                return true;
            }
        });
        playSong();
        // Not sticky: if the system stops the service it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    private void playSong() {
        try {
            // reset returns the player to idle, so a new source can be set even while a chapter is
            // playing.
            mp.reset();
            mp.setDataSource(BookConstants.CHAPTER_LIST_NOW_PLAYING.get(BookConstants.POS_CHAPTER).getChapter_audio());
            // prepare is synchronous, so start runs only once the audio is ready; a load failure
            // is only logged, and the notification and screen below are refreshed anyway.
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        newNotification();
        DetailBookActivity.changeUI();
        // Any queued mUpdateTimeTask is removed before updateProgressBar runs again for the new
        // chapter.
        DetailBookActivity.mHandler.removeCallbacks(DetailBookActivity.mUpdateTimeTask);
        DetailBookActivity.updateProgressBar();
    }

    private void newNotification() {
        // The pause flag picks the middle button: paused shows Play and sends NOTIFY_PLAY, playing
        // shows Pause and sends NOTIFY_PAUSE.
        boolean paused = BookConstants.SONG_PAUSED;
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_gray)
                .setContentTitle(Html.fromHtml(BookConstants.BOOK_LIST_NOW_PLAYING.get(BookConstants.POS_BOOK).getTitle()))
                .setContentText(Html.fromHtml(BookConstants.CHAPTER_LIST_NOW_PLAYING.get(BookConstants.POS_CHAPTER).getChapter_name()))
                .addAction(0, "Previous", broadcast(NOTIFY_PREVIOUS))
                .addAction(0, getString(paused ? R.string.play : R.string.pause), broadcast(paused ? NOTIFY_PLAY : NOTIFY_PAUSE))
                .addAction(0, "Next", broadcast(NOTIFY_NEXT))
                .addAction(0, "Delete", broadcast(NOTIFY_DELETE))
                .build();
        // Each call posts the new notification and keeps the service in the foreground.
        startForeground(NOTIFICATION_ID, notification);
    }

    private PendingIntent broadcast(String action) {
        // Request code 0 for all four; the intents differ by action, so each button still gets its
        // own PendingIntent, and FLAG_UPDATE_CURRENT refreshes it.
        return PendingIntent.getBroadcast(this, 0, new Intent(action, null, this, NotificationBroadcast.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        DetailBookActivity.mHandler.removeCallbacks(DetailBookActivity.mUpdateTimeTask);
        mp.release();
        // Marks playback paused before changeButton, so the detail screen's button shows play once
        // the service is gone.
        BookConstants.SONG_PAUSED = true;
        DetailBookActivity.changeButton();
        super.onDestroy();
    }
}
