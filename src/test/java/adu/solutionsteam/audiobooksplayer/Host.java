package adu.solutionsteam.audiobooksplayer;

import static org.robolectric.Shadows.shadowOf;

import adu.solutionsteam.audiobooksplayer.activity.DetailBookActivity;
import adu.solutionsteam.audiobooksplayer.activity.MainActivity;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;
/** What the tests and StartApp share: the main looper, the screens and their rows. */
public class Host {

    /** Runs the main looper, in 10 ms steps of its clock, until done holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the activity that the given activity started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** MainActivity as a fresh start opens it, once its first rows have arrived. */
    public static MainActivity openMain() throws Exception {
        BookConstants.BOOK_LIST.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> BookConstants.BOOK_LIST.size() > 0);
        return main;
    }

    /** Taps the book at position in the main list, and opens its detail screen once its chapters are in. */
    public static DetailBookActivity openBook(MainActivity main, int position) throws Exception {
        ListView books = main.findViewById(R.id.list);
        books.performItemClick(row(books, position), position, position);
        DetailBookActivity detail = follow(main, DetailBookActivity.class);
        idleUntil(() -> BookConstants.CHAPTER_LIST.size() > 0);
        return detail;
    }

    /** Picks a drawer item, as a tap on it does. */
    public static void select(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row at position, made by the list's adapter as the list would. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
