/*
 * Play/pause/next/previous controls that act only while SongService is running, and otherwise do
 * nothing. Play and pause pass the matching string resource to PLAY_PAUSE_HANDLER. Next and
 * previous move the shared POS_CHAPTER within the now-playing chapter count, wrap at both ends,
 * and send an empty message to SONG_CHANGE_HANDLER. Both also clear SONG_PAUSED.
 */
package adu.solutionsteam.audiobooksplayer.controls;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.service.SongService;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;
import adu.solutionsteam.audiobooksplayer.util.UtilFunctions;

import android.content.Context;

public class Controls {

    /**
     * The message carries the localized R.string.play text, so whatever receives it must compare
     * against the same resource string.
     */
    public static void playControl(Context context) {
        boolean serviceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
        if (serviceRunning)
            sendMessage(context.getResources().getString(R.string.play));
    }

    public static void pauseControl(Context context) {
        boolean serviceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
        if (serviceRunning)
            sendMessage(context.getResources().getString(R.string.pause));
    }

    public static void nextControl(Context context) {
        boolean serviceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
        if (serviceRunning) {
            // With no chapters loaded the position is left alone and no message is sent, but
            // SONG_PAUSED is still cleared below.
            if (BookConstants.CHAPTER_LENGTH_NOW_PLAYING > 0) {

                if (BookConstants.POS_CHAPTER < BookConstants.CHAPTER_LENGTH_NOW_PLAYING - 1) {
                    BookConstants.POS_CHAPTER++;
                    BookConstants.SONG_CHANGE_HANDLER.sendMessage(BookConstants.SONG_CHANGE_HANDLER.obtainMessage());
                } else {
                    // Wraps past the last chapter: with 5 chapters and POS_CHAPTER 4, the next
                    // chapter is 0.
                    BookConstants.POS_CHAPTER = 0;
                    BookConstants.SONG_CHANGE_HANDLER.sendMessage(BookConstants.SONG_CHANGE_HANDLER.obtainMessage());
                }
            }
            // set pause to false
            BookConstants.SONG_PAUSED = false;
        }
    }

    public static void previousControl(Context context) {
        boolean serviceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
        if (serviceRunning) {
            if (BookConstants.CHAPTER_LENGTH_NOW_PLAYING > 0) {
                if (BookConstants.POS_CHAPTER > 0) {
                    BookConstants.POS_CHAPTER--;
                    BookConstants.SONG_CHANGE_HANDLER.sendMessage(BookConstants.SONG_CHANGE_HANDLER.obtainMessage());

                } else {
                    // Wraps before the first chapter: with 5 chapters and POS_CHAPTER 0, the
                    // previous chapter is 4.
                    BookConstants.POS_CHAPTER = BookConstants.CHAPTER_LENGTH_NOW_PLAYING - 1;
                    BookConstants.SONG_CHANGE_HANDLER.sendMessage(BookConstants.SONG_CHANGE_HANDLER.obtainMessage());

                }
            }
            // set pause to false
            BookConstants.SONG_PAUSED = false;
        }
    }

    /**
     * The string goes out as the message obj with what 0. Any exception from the handler,
     * including a null handler, is turned into an Error, which normally crashes the app.
     */
    private static void sendMessage(String message) {
        try {
            BookConstants.PLAY_PAUSE_HANDLER.sendMessage(BookConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, message));
        } catch (Exception e) {
            throw new Error("sendMessage for Control Play, Pause, Next, Previous error");
        }
    }

}
