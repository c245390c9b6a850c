package adu.solutionsteam.audiobooksplayer.util;

import android.app.ActivityManager;
import android.content.Context;

public class UtilFunctions {

    /**
     * True when a service of that class name is running.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Milliseconds as elapsed time: "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String getDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The share of total that current stands at, from 0 to 100; 0 while total is unknown (0).
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * A progress from 0 to 100 as a position in milliseconds within totalDuration.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
