/*
 * Checks MainActivity end to end under Robolectric. Each test tells TestApi what to answer at a
 * URL from Constant, drives the app through MainActivityDriver, and compares the listed names, the
 * toast text or the started intent. TestApi keeps its answers in a static map that is never
 * cleared, so every test sets the answer for the URL it reads instead of relying on test order.
 */
package com.ixdavan.krdrama.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.ixdavan.krdrama.R;
import com.ixdavan.krdrama.TestApi;
import com.ixdavan.krdrama.api.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.ixdavan.krdrama.view.activity.MainActivityDriver.idle;
import static com.ixdavan.krdrama.view.activity.MainActivityDriver.loaded;
import static com.ixdavan.krdrama.view.activity.MainActivityDriver.rows;
import static com.ixdavan.krdrama.view.activity.MainActivityDriver.search;
import static com.ixdavan.krdrama.view.activity.MainActivityDriver.shownSearch;
import static com.ixdavan.krdrama.view.activity.MainActivityDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This must run before anything loads Constant. start sets the krdrama.api property, and
     * Constant's URLs are fixed when that class initializes. Later calls return at once because
     * the server is already up.
     */
    @Before
    public void startApi() throws Exception {
        TestApi.start();
    }

    @Test
    public void launchingTheAppShowsTheThreeTabsUnderTheActionBar() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixdavan.krdrama");
        // The manifest's launcher entry must name MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(activity.getSupportActionBar().isShowing());
        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals(Arrays.asList("Latest", "Popular", "Completed"),
                Arrays.asList(tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2)));
    }

    @Test
    public void latestTabListsWhatItsUrlServed() {
        // Served with pids 1 and 2 at path /api/latest, and the rows must come back in that order.
        TestApi.serve(Constant.API_URL_LATEST, "Goblin", "Signal");
        assertEquals(Arrays.asList("Goblin", "Signal"), rows(start(0).getWindow().getDecorView(), R.id.tab_fragment_latest_recycleview));
    }

    @Test
    public void popularTabListsWhatItsUrlServed() {
        TestApi.serve(Constant.API_URL_POPULAR, "Stranger", "Healer");
        assertEquals(Arrays.asList("Stranger", "Healer"), rows(start(1).getWindow().getDecorView(), R.id.tab_fragment_popular_recycleview));
    }

    @Test
    public void completedTabListsWhatItsUrlServed() {
        TestApi.serve(Constant.API_URL_COMPLETE, "Misaeng", "Mother");
        assertEquals(Arrays.asList("Misaeng", "Mother"), rows(start(2).getWindow().getDecorView(), R.id.tab_fragment_complete_recycleview));
    }

    @Test
    public void completedTabStopsTheWheelAndSaysSoWhenItsUrlFails() {
        // An empty answer makes TestApi reply 500 with no body, so the list stays empty and the
        // wheel must still stop.
        TestApi.fail(Constant.API_URL_COMPLETE);
        assertEquals(Arrays.asList(), rows(start(2).getWindow().getDecorView(), R.id.tab_fragment_complete_recycleview));
        assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheLastRowToastsLoadingOncePerLoad() {
        // With 30 rows, the first 100-pixel scroll, asserted to toast nothing, stays short of the
        // last row, while the 100000-pixel scroll reaches the end.
        String[] names = new String[30];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Drama " + i;
        }
        TestApi.serve(Constant.API_URL_LATEST, names);
        RecyclerView list = loaded(start(0).getWindow().getDecorView(), R.id.tab_fragment_latest_recycleview);
        idle();
        list.scrollBy(0, 100);
        assertEquals(0, ShadowToast.shownToastCount());
        list.scrollBy(0, 100000);
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        // Leaving the end and coming back within the same load must not toast again, so the count
        // stays at 1.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void searchListsWhatTheSearchUrlServedForTheTextUntilBack() {
        // TestApi drops everything after '?', so this answer serves /api/search whatever q is.
        TestApi.serve(Constant.API_URL_SEARCH, "Love Story", "Lovely Horribly");
        MainActivity activity = start(0);
        search(activity, "love story");
        assertEquals(Arrays.asList("Love Story", "Lovely Horribly"), rows(shownSearch(activity).getView(), R.id.tab_fragment_complete_recycleview));
        // getQuery returns the decoded query, so the space in the text arrives as a space.
        assertEquals("q=love story", TestApi.lastQuery);
        assertEquals(activity.getString(R.string.nav_menu_home), activity.getSupportActionBar().getTitle());
        // The add went on the back stack, so Back removes the SearchFragment and the container
        // then holds none.
        activity.onBackPressed();
        idle();
        assertNull(shownSearch(activity));
    }

    @Test
    public void searchWithNoMatchLeavesTheListEmpty() {
        // No names gives {"YOUTUBE_PLAYLIST":[]}, a successful answer with no playlists.
        TestApi.serve(Constant.API_URL_SEARCH);
        MainActivity activity = start(0);
        search(activity, "nothing");
        assertEquals(Arrays.asList(), rows(shownSearch(activity).getView(), R.id.tab_fragment_complete_recycleview));
    }

    @Test
    public void searchStopsTheWheelAndSaysSoWhenTheSearchUrlFails() {
        TestApi.fail(Constant.API_URL_SEARCH);
        MainActivity activity = start(0);
        search(activity, "drama");
        assertEquals(Arrays.asList(), rows(shownSearch(activity).getView(), R.id.tab_fragment_complete_recycleview));
        assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonPressedInTheSearchOpensTheUriForViewing() {
        Uri uri = Uri.parse("http://localhost/drama/1");
        MainActivity activity = start(0);
        search(activity, "drama");
        // The URI is never fetched; the intent asserted below must carry it as data with
        // ACTION_VIEW.
        shownSearch(activity).onButtonPressed(uri);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getData());
    }
}
