/*
 * Receives broadcasts from headset media buttons and from the player notification's custom
 * actions, and turns each into a playback command in Controls or a stop of SongService. Headset
 * intents carry a KeyEvent, whose key code picks the command. The single play/pause key toggles by
 * reading the shared BookConstants.SONG_PAUSED flag, so it relies on the rest of the player
 * keeping that flag current. Custom actions are matched by exact action string.
 */
package adu.solutionsteam.audiobooksplayer.receiver;

import adu.solutionsteam.audiobooksplayer.controls.Controls;
import adu.solutionsteam.audiobooksplayer.service.SongService;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        /*From Buttons of Headphones*/
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A key press arrives as a down event and then an up event, so acting only on
            // ACTION_DOWN runs each command once per press.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        Controls.previousControl(context);
                        break;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // With SONG_PAUSED false the book is treated as playing and gets paused;
                        // with true it is resumed.
                        if (!BookConstants.SONG_PAUSED) {
                            Controls.pauseControl(context);
                        } else {
                            Controls.playControl(context);
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        Controls.nextControl(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        break;
                }
            }
        } else if (intent.getAction().equals("adu.solutionsteam.audiobooksplayer.play")) {
            Controls.playControl(context);
        } else if (intent.getAction().equals("adu.solutionsteam.audiobooksplayer.pause")) {
            Controls.pauseControl(context);
        } else if (intent.getAction().equals("adu.solutionsteam.audiobooksplayer.next")) {
            Controls.nextControl(context);
        } else if (intent.getAction().equals("adu.solutionsteam.audiobooksplayer.delete")) {
            // The delete action bypasses Controls and stops the SongService component directly.
            Intent i = new Intent(context, SongService.class);
            context.stopService(i);
        } else if (intent.getAction().equals("adu.solutionsteam.audiobooksplayer.previous")) {
            Controls.previousControl(context);
        } else if (intent.getAction().equals("adu.solutionsteam.audiobooksplayer.playing")) {

        }
    }

    public String ComponentName() {
        // Yields the fully qualified class name, here
        // "adu.solutionsteam.audiobooksplayer.receiver.NotificationBroadcast".
        return this.getClass().getName();
    }
}
