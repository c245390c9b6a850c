/*
 * Launches the app the way the launcher does and prints what the main screen lists. It starts
 * LoadingActivity with a MAIN/LAUNCHER intent, waits until that activity has started another one,
 * and follows it into MainActivity. It then waits until the list holds rows, and prints the action
 * bar title followed by one line per row.
 */
package adu.solutionsteam.audiobooksplayer;

import static adu.solutionsteam.audiobooksplayer.Host.follow;
import static adu.solutionsteam.audiobooksplayer.Host.idleUntil;
import static adu.solutionsteam.audiobooksplayer.Host.row;
import static adu.solutionsteam.audiobooksplayer.Host.text;
import static org.robolectric.Shadows.shadowOf;

import adu.solutionsteam.audiobooksplayer.activity.LoadingActivity;
import adu.solutionsteam.audiobooksplayer.activity.MainActivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.WebApi;

/**
 * Starts the app under Robolectric as the launcher does, against the stub web API, and prints
 * what the main screen shows: `mvn -q test -Dtest=StartApp` (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        WebApi.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        // follow needs the activity that LoadingActivity started, so this waits until that start
        // has been recorded.
        idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        MainActivity main = follow(loading, MainActivity.class);
        ListView list = main.findViewById(R.id.list);
        // The null check keeps the condition from throwing if findViewById gave no list.
        idleUntil(() -> list != null && list.getCount() > 0);
        System.out.println("== " + main.getSupportActionBar().getTitle());
        // Each row prints as title, author and chapter text, separated by " | ".
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            System.out.println(text(row, R.id.title) + " | " + text(row, R.id.author) + " | " + text(row, R.id.chapter));
        }
    }
}
