/*
 * Tests drive the book detail screen under Robolectric against stub.WebApi, which each test
 * restarts first. Host helpers open the main list and a book, and chapters() flips the pager to
 * the chapter page and reads its rows. The tests check four things: the four pages show the chosen
 * book's data; recreating the screen reloads the details without doubling the chapters; a book
 * with an empty chapter array still pages; and the comment popup posts and lists a comment, while
 * a blank name or subject sends nothing. App state lives in static BookConstants fields, so the
 * setup clears the now-playing id.
 */
package adu.solutionsteam.audiobooksplayer;

import static adu.solutionsteam.audiobooksplayer.Host.idleUntil;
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
import adu.solutionsteam.audiobooksplayer.fragment.FragmentChapterText;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.WebApi;

/** The book's detail pages and its comments. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Before
    public void stubApi() throws Exception {
        WebApi.start();
        // As in a new process, no book has played yet.
        BookConstants.ID_BOOK_NOW_PLAYING = null;
    }

    /**
     * Switches the pager to page index 1 and reads the text of every row the adapter builds, so an
     * empty adapter gives an empty list.
     */
    private static List<String> chapters(DetailBookActivity detail) {
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Runs the work posted by the page change, so the chapter list and its adapter are in
        // place before they are read.
        ShadowLooper.idleMainLooper();
        ListView list = detail.findViewById(R.id.lvListChapter);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i)).getText().toString());
        }
        return names;
    }

    @Test
    public void theFourPagesShowDescriptionChaptersChapterTextAndCommentsOfTheChosenBook() throws Exception {
        MainActivity main = openMain();
        DetailBookActivity detail = openBook(main, 0);
        // The first row of the main list must ask for the details of book id 1.
        assertTrue(WebApi.requests.contains("http://books.example/api/get_detail_book.php?id=1"));
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // The indicator holds one child per page, so four children means four pages.
        assertEquals(4, ((ViewGroup) detail.findViewById(R.id.indicator)).getChildCount());
        assertEquals("By Leo Tolstoy", text(detail, R.id.nameAuthor));
        assertEquals("Russia in the Napoleonic wars.", text(detail, R.id.tvDescription));

        // The chapter page holds the book's own title as well as its three chapters.
        assertEquals(List.of("Book One", "Book Two", "Book Three"), chapters(detail));
        assertEquals("War and Peace", text(detail, R.id.nameBook1));

        // Page 2 is the chapter text. With no chapter played yet, it loads the first chapter of
        // book 1.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // tvNameBook2 is a static field of FragmentChapterText, so it is read without going
        // through the activity.
        assertEquals("War and Peace", FragmentChapterText.tvNameBook2.getText().toString());
        assertEquals("http://books.example/text/1/1",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        // A second book lists its own two chapters, so no chapters are left over from the first
        // book.
        assertEquals(List.of("Chapter 1", "Chapter 2"), chapters(openBook(main, 1)));
    }

    @Test
    public void recreatingListsTheChaptersOnceAndABookWithoutChaptersStillPages() throws Exception {
        MainActivity main = openMain();
        ListView books = main.findViewById(R.id.list);
        books.performItemClick(row(books, 0), 0, 0);
        // The controller is kept rather than using Host.follow, because recreate() is needed
        // below.
        ActivityController<DetailBookActivity> detail = Robolectric.buildActivity(DetailBookActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idleUntil(() -> BookConstants.CHAPTER_LIST.size() > 0);
        detail.recreate();
        // Recreating asks for the details again, so the test waits until two requests for id 1
        // have been seen.
        idleUntil(() -> WebApi.requests.stream().filter(r -> r.endsWith("get_detail_book.php?id=1")).count() == 2);
        // Real time passes before the looper is drained again, so a late second load would show up
        // below as extra rows.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Three names, not six: the reload replaced the chapter list instead of adding to it.
        assertEquals(List.of("Book One", "Book Two", "Book Three"), chapters(detail.get()));

        // Book 2 gets an empty chapter array in the stub's data before it is tapped.
        WebApi.data.getJSONArray("books").getJSONObject(1).put("chapters", new JSONArray());
        books.performItemClick(row(books, 1), 1, 1);
        // openBook would wait for CHAPTER_LIST to be non-empty, which does not show this book's
        // load, so the test waits for the request for id 2 instead.
        DetailBookActivity empty = Host.follow(main, DetailBookActivity.class);
        idleUntil(() -> WebApi.requests.contains("http://books.example/api/get_detail_book.php?id=2"));
        Thread.sleep(300);
        // The empty book still lets chapters() switch pages, and its list is empty.
        assertEquals(List.of(), chapters(empty));
    }

    /**
     * Opens the comment popup, fills in name and subject, uses a fixed review and a rating of 4,
     * and submits. The popup must close whether or not the fields are blank.
     */
    private static Dialog popup(DetailBookActivity detail, String name, String subject) {
        detail.findViewById(R.id.call_popup).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.name)).setText(name);
        ((TextView) popup.findViewById(R.id.subject)).setText(subject);
        ((TextView) popup.findViewById(R.id.review)).setText("Clear voice.");
        ((RatingBar) popup.findViewById(R.id.rating)).setRating(4);
        popup.findViewById(R.id.submit).performClick();
        assertFalse(popup.isShowing());
        return popup;
    }

    @Test
    public void commentsListTheBooksCommentsAndASubmittedOneIsPostedAndListed() throws Exception {
        DetailBookActivity detail = openBook(openMain(), 0);
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(3);
        ListView comments = detail.findViewById(R.id.list_comment);
        // The comments page loads on its own, so the test waits for the adapter to exist and hold
        // the two stored comments.
        idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        assertTrue(WebApi.requests.contains("http://comments.example/json-data/api/comment.php?type=s&book_id=1"));
        // The second row is checked field by field in display order, joined by spaces, along with
        // its rating.
        View piotr = row(comments, 1);
        assertEquals("Piotr Good voice The battles drag. 2026-04-12", text(piotr, R.id.name) + " "
                + text(piotr, R.id.subject) + " " + text(piotr, R.id.content) + " " + text(piotr, R.id.date));
        assertEquals(4f, ((RatingBar) piotr.findViewById(R.id.rating)).getRating(), 0);

        popup(detail, "Ann", "Fine");
        // A posted comment is added at the end of the list, at position 2.
        idleUntil(() -> comments.getAdapter().getCount() == 3);
        View ann = row(comments, 2);
        // The new row's date is today's date in ISO form, from the device clock and not from the
        // server.
        assertEquals("Ann Fine Clear voice. " + LocalDate.now(), text(ann, R.id.name) + " "
                + text(ann, R.id.subject) + " " + text(ann, R.id.content) + " " + text(ann, R.id.date));
        assertEquals(4f, ((RatingBar) ann.findViewById(R.id.rating)).getRating(), 0);

        // The request count is taken first, so a blank name or a blank subject must add no request
        // and no row.
        int asked = WebApi.requests.size();
        popup(detail, "", "Fine");
        popup(detail, "Ann", "");
        Thread.sleep(300);
        // Drains 100 ms of looper clock, so anything posted by the two blank submits would have
        // run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(asked, WebApi.requests.size());
        assertEquals(3, comments.getAdapter().getCount());
    }
}
