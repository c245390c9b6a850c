/*
 * Tests the favorites screen and the search screen. Likes are toggled through the like button on
 * rows built from the main list, and favorites then lists the liked books from the local database.
 * Search submits a query through the SearchView and waits for the progress dialog to close.
 * tapOpensTheBook checks that a tap on either screen starts the detail screen and records the book
 * in BookConstants.
 */
package adu.solutionsteam.audiobooksplayer;

import static adu.solutionsteam.audiobooksplayer.Host.follow;
import static adu.solutionsteam.audiobooksplayer.Host.idleUntil;
import static adu.solutionsteam.audiobooksplayer.Host.openMain;
import static adu.solutionsteam.audiobooksplayer.Host.row;
import static adu.solutionsteam.audiobooksplayer.Host.select;
import static adu.solutionsteam.audiobooksplayer.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adu.solutionsteam.audiobooksplayer.activity.DetailBookActivity;
import adu.solutionsteam.audiobooksplayer.activity.FavoriteActivity;
import adu.solutionsteam.audiobooksplayer.activity.MainActivity;
import adu.solutionsteam.audiobooksplayer.activity.SearchActivity;
import adu.solutionsteam.audiobooksplayer.model.DatabaseHandler;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.WebApi;

/** Favorites and Search. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Before
    public void stubApi() throws Exception {
        WebApi.start();
    }

    /**
     * Builds each row through its adapter and collects the title text, in list order.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(row(list, i), R.id.title));
        }
        return titles;
    }

    /**
     * A tap must start DetailBookActivity, set ID_BOOK to the book's id, and leave the same book
     * at POS_BOOK in BOOK_LIST_NOW_PLAYING.
     */
    private static void tapOpensTheBook(Activity from, ListView list, int position, String id) {
        list.performItemClick(row(list, position), position, position);
        assertEquals(DetailBookActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, BookConstants.ID_BOOK);
        assertEquals(id, BookConstants.BOOK_LIST_NOW_PLAYING.get(BookConstants.POS_BOOK).getId_book());
    }

    @Test
    public void favoriteListsTheLikedBooksUnlikingRemovesTheRowATapOpensTheBookAndUpReturns() throws Exception {
        MainActivity main = openMain();
        ListView books = main.findViewById(R.id.list);
        // Each click toggles a like. Position 4 is clicked twice and ends unliked, so only
        // positions 0 and 2 stay liked, which are the two titles expected below.
        for (int position : new int[]{0, 2, 4, 4}) {
            row(books, position).findViewById(R.id.like).performClick();
        }
        select(main, R.id.nav_favorite);
        FavoriteActivity favorites = follow(main, FavoriteActivity.class);
        ListView list = favorites.findViewById(R.id.list);
        assertEquals(List.of("War and Peace", "Moby Dick"), titles(list));

        // Unliking inside favorites removes the row at once. The database keeps book 1 with a like
        // value of "0" instead of dropping the record.
        row(list, 0).findViewById(R.id.like).performClick();
        assertEquals(List.of("Moby Dick"), titles(list));
        assertEquals("0", new DatabaseHandler(favorites).getLike("1").get(0).getLike());

        // After the removal, the only row left is book id 3.
        tapOpensTheBook(favorites, list, 0, "3");
        shadowOf(favorites).clickMenuItem(android.R.id.home);
        assertTrue(favorites.isFinishing());
    }

    /**
     * Submits the query and waits until the latest dialog, the search progress, is no longer
     * showing. The same ListView is returned each time, so earlier results can be checked against
     * it.
     */
    private static ListView submit(SearchActivity search, String query) throws Exception {
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, true);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return search.findViewById(R.id.list);
    }

    @Test
    public void searchAsksTheEncodedQueryShowsEachTitleOnceAndATapOpensTheBook() throws Exception {
        MainActivity main = openMain();
        select(main, R.id.nav_search);
        // The drawer item starts SearchActivity, but only the start from the floating button is
        // followed.
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fab).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        // The search view may not exist right after setup, so the looper runs until it does.
        idleUntil(() -> search.findViewById(R.id.search_view) != null);
        // The search view opens already expanded, ready for typing.
        assertFalse(((SearchView) search.findViewById(R.id.search_view)).isIconified());

        ListView list = submit(search, "war and peace");
        // Spaces in the query are sent encoded as %20.
        assertTrue(WebApi.requests.contains(
                "http://audiobooks.example/json-data/api/search_book.php?search=war%20and%20peace"));
        assertEquals(List.of("War and Peace"), titles(list));

        submit(search, "beowulf");
        // The author line of this result reads "Author: Unknown".
        assertEquals("Author: Unknown", text(row(list, 0), R.id.author));
        tapOpensTheBook(search, list, 0, "4");

        submit(search, "no such book");
        // A query with no results empties the list instead of leaving the previous results.
        assertEquals(0, list.getAdapter().getCount());
    }
}
