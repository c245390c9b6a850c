/*
 * Robolectric tests of the main screen against a stub web API, WebApi, whose recorded request URLs
 * show which category and page each list asked for. They cover the drawer categories with their
 * action bar titles, re-selecting the shown category, recreating the screen, paging by scrolling,
 * what a book row shows, the like button with its stored state, and the Back key. Helpers come
 * from Host, and the tests read BookConstants directly because the fragments fill its static
 * lists.
 */
package adu.solutionsteam.audiobooksplayer;

import static adu.solutionsteam.audiobooksplayer.Host.idleUntil;
import static adu.solutionsteam.audiobooksplayer.Host.openMain;
import static adu.solutionsteam.audiobooksplayer.Host.row;
import static adu.solutionsteam.audiobooksplayer.Host.select;
import static adu.solutionsteam.audiobooksplayer.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adu.solutionsteam.audiobooksplayer.activity.MainActivity;
import adu.solutionsteam.audiobooksplayer.model.DatabaseHandler;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stub.WebApi;

/** Categories, paging, book rows, like and unlike, Back. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Prefix of every book-list request; type and page follow it as in FragmentMain's URLs.
     */
    private static final String GET_BOOK = "http://audiobooks.example/json-data/api/get_book.php?type=";

    @Before
    public void stubApi() throws Exception {
        // Started before each test, so every test asks the stub and not the network.
        WebApi.start();
    }

    /**
     * Titles of the shared book list in order, for comparing with expected pages.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < BookConstants.BOOK_LIST.size(); i++) {
            titles.add(BookConstants.BOOK_LIST.get(i).getTitle());
        }
        return titles;
    }

    @Test
    public void categoriesSetTheirTitleListTheirBooksAndShowSearchForTheFirstFiveOnly() throws Exception {
        MainActivity main = openMain();
        View fab = main.findViewById(R.id.fab);
        assertEquals("Top 100", main.getSupportActionBar().getTitle());
        // The eight books of page 1 of top, the category the screen opens on.
        assertEquals(List.of("War and Peace", "Pride and Prejudice", "Moby Dick", "Beowulf", "Emma", "Dracula",
                "Ulysses", "The Odyssey"), titles());

        select(main, R.id.nav_fiction);
        // Selecting only starts the request, so the test waits until the fiction books have
        // replaced the top ones.
        idleUntil(() -> titles().equals(List.of("Jane Eyre", "Great Expectations")));
        assertEquals("Fiction", main.getSupportActionBar().getTitle());
        // A second more of main-looper time lets any late answer arrive; the fiction list must
        // still hold only its two rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView fiction = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.list);
        assertEquals(2, fiction.getAdapter().getCount());

        select(main, R.id.Adventure);
        // Adventure hides the search button, fab, and Mystery shows it again, as the test's name
        // says for the first five categories.
        idleUntil(() -> fab.getVisibility() != View.VISIBLE && titles().equals(List.of("Treasure Island")));
        select(main, R.id.nav_mystery);
        idleUntil(() -> fab.getVisibility() == View.VISIBLE);
        assertEquals("Mystery", main.getSupportActionBar().getTitle());

        // Re-selecting the category already shown must keep the same fragment and send no request.
        Object shown = main.getSupportFragmentManager().findFragmentByTag("mystery");
        int asked = WebApi.requests.size();
        select(main, R.id.nav_mystery);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertSame(shown, main.getSupportFragmentManager().findFragmentById(R.id.frame));
        assertEquals(asked, WebApi.requests.size());
    }

    @Test
    public void recreatingTheScreenListsTheCategoryItShowed() throws Exception {
        // setup brings the activity up to resumed; recreate then rebuilds it as on a configuration
        // change.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        select(main.get(), R.id.nav_fiction);
        idleUntil(() -> titles().equals(List.of("Jane Eyre", "Great Expectations")));
        main.recreate();
        // Waits for the rebuilt screen's list; it must be fiction again, not top.
        idleUntil(() -> !BookConstants.BOOK_LIST.isEmpty());
        assertEquals(List.of("Jane Eyre", "Great Expectations"), titles());
    }

    @Test
    public void everyDrawerCategoryAsksForItsOwnTypeUnderItsOwnTitle() throws Exception {
        MainActivity main = openMain();
        List<MenuItem> categories = new ArrayList<>();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // A menu item with a submenu contributes each of its sub-items, a plain item only
            // itself.
            for (int j = 0; j < (item.hasSubMenu() ? item.getSubMenu().size() : 1); j++) {
                categories.add(item.hasSubMenu() ? item.getSubMenu().getItem(j) : item);
            }
        }
        // Drawer items that are not book categories.
        List<Integer> others = List.of(R.id.nav_favorite, R.id.nav_search, R.id.share, R.id.rate, R.id.nav_about_us);
        categories.removeIf(item -> others.contains(item.getItemId()));
        // top is shown already: it comes last
        categories.add(categories.remove(0));
        // 49 categories, and below each must set a type of its own.
        assertEquals(49, categories.size());
        Set<String> types = new HashSet<>();
        for (MenuItem category : categories) {
            select(main, category.getItemId());
            // A category's first request is for page 1 of the type it has just set.
            String url = GET_BOOK + BookConstants.TYPE + "&page=1";
            idleUntil(() -> WebApi.requests.contains(url));
            assertEquals(category.getTitle(), main.getSupportActionBar().getTitle());
            types.add(BookConstants.TYPE);
        }
        assertEquals(49, types.size());
        // The loop ends on top, the category moved to the end.
        assertEquals("top", BookConstants.TYPE);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAnEmptyOne() throws Exception {
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.list);
        // Waits until rows are laid out so the scroll listener sees a non-zero item count.
        idleUntil(() -> list.getChildCount() > 0);
        // Nothing beyond page 1 is asked until the end of the list is reached.
        assertFalse(WebApi.requests.contains(GET_BOOK + "top&page=2"));
        // Three jumps to the last row: the first asks for page 2, the second for page 3, which
        // comes back empty and sets end, so the third asks nothing.
        for (int i = 0; i < 3; i++) {
            list.setSelection(list.getCount() - 1);
            idleUntil(() -> !list.isLayoutRequested());
            // The stub answers on Volley's network thread; the sleep gives the answer time before
            // the main looper runs its delivery.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // 8 books from page 1 plus 2 from page 2; page 3 added none.
        assertEquals(10, list.getCount());
        assertEquals("Middlemarch", BookConstants.BOOK_LIST.get(9).getTitle());
        List<String> pages = new ArrayList<>();
        for (String request : WebApi.requests) {
            if (request.startsWith(GET_BOOK)) {
                pages.add(request.substring(GET_BOOK.length()));
            }
        }
        assertEquals(List.of("top&page=1", "top&page=2", "top&page=3"), pages);
    }

    @Test
    public void bookRowShowsTitleAuthorChaptersAndTheThumbnailOnlyWhileTheImageFlagIsOn() throws Exception {
        // With the flag off, rows show the launcher icon and load no image.
        BookConstants.checkStatusDisplayImg = false;
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.list);
        View row = row(list, 3);
        assertEquals("Beowulf", text(row, R.id.title));
        // A null author from the API shows as Unknown.
        assertEquals("Author: Unknown", text(row, R.id.author));
        assertEquals("2 Chapters", text(row, R.id.chapter));
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        assertEquals(R.drawable.ic_launcher_gray, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        // like_press marks a book not liked; Beowulf has no stored state.
        assertEquals(R.drawable.like_press,
                shadowOf(((ImageView) row.findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
        // Gives any stray image request time to reach the stub before checking that none was made.
        Thread.sleep(300);
        assertFalse(WebApi.requests.contains("http://media.example/images/4.jpg"));

        BookConstants.checkStatusDisplayImg = true;
        // Binding row 3 again with the flag on starts the image load.
        row(list, 3);
        idleUntil(() -> WebApi.requests.contains("http://media.example/images/4.jpg"));
    }

    @Test
    public void likeStoresTheBookAsLikedThenEachTapFlipsItAndTheStateStays() throws Exception {
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.list);
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Pride and Prejudice, id 2 in row 1, has no row in the database before the first tap.
        assertFalse(db.is_exist("2"));
        // The first tap stores "1", later taps flip it to "0" and back; the icon is like for "1"
        // and like_press for "0".
        String[] states = {"1", "0", "1"};
        for (String state : states) {
            row(list, 1).findViewById(R.id.like).performClick();
            assertEquals(state, db.getLike("2").get(0).getLike());
            assertEquals(state.equals("1") ? R.drawable.like : R.drawable.like_press,
                    shadowOf(((ImageView) row(list, 1).findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
        }
        // Flips update the one row instead of adding more.
        assertEquals(1, db.getLike("2").size());
        assertEquals("Pride and Prejudice", db.getAllFavorite().get(0).getTitle());

        // A fresh main screen reads the stored like, so the row still shows liked.
        ListView reopened = openMain().findViewById(R.id.list);
        assertEquals(R.drawable.like,
                shadowOf(((ImageView) row(reopened, 1).findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backClosesTheDrawerThenReturnsToTopThenExitsOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity main = openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer slides shut as frames are drawn: computeScroll plays the drawing's part.
        idleUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(main.isFinishing());

        select(main, R.id.nav_fiction);
        idleUntil(() -> titles().equals(List.of("Jane Eyre", "Great Expectations")));
        main.onBackPressed();
        // Back from another category returns to top; the test waits for its eight books.
        idleUntil(() -> BookConstants.BOOK_LIST.size() == 8);
        assertEquals("Top 100", main.getSupportActionBar().getTitle());
        assertEquals(0, MainActivity.navItemIndex);
        assertEquals("top", BookConstants.TYPE);

        // The first Back on top only shows the warning; after 2.1 seconds it has lapsed, so the
        // next Back warns again and only the one after finishes, leaving two toasts.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
