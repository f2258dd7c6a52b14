package com.ixdavan.krdrama.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.krdrama.R;
import com.ixdavan.krdrama.TestApi;
import com.ixdavan.krdrama.api.Constant;
import com.ixdavan.krdrama.view.fragment.SearchFragment;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startApi() throws Exception {
        TestApi.start();
    }

    @Test
    public void launchingTheAppShowsTheThreeTabsUnderTheActionBar() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixdavan.krdrama");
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
        TestApi.serve(Constant.API_URL_LATEST, "Goblin", "Signal");
        assertEquals(Arrays.asList("Goblin", "Signal"), rows(root(start(0)), R.id.tab_fragment_latest_recycleview, 2));
    }

    @Test
    public void popularTabListsWhatItsUrlServed() {
        TestApi.serve(Constant.API_URL_POPULAR, "Stranger", "Healer");
        assertEquals(Arrays.asList("Stranger", "Healer"), rows(root(start(1)), R.id.tab_fragment_popular_recycleview, 2));
    }

    @Test
    public void completedTabListsWhatItsUrlServed() {
        TestApi.serve(Constant.API_URL_COMPLETE, "Misaeng", "Mother");
        assertEquals(Arrays.asList("Misaeng", "Mother"), rows(root(start(2)), R.id.tab_fragment_complete_recycleview, 2));
    }

    @Test
    public void scrollingToTheLastRowToastsLoadingOncePerLoad() {
        String[] names = new String[30];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Drama " + i;
        }
        TestApi.serve(Constant.API_URL_LATEST, names);
        MainActivity activity = start(0);
        rows(root(activity), R.id.tab_fragment_latest_recycleview, 30);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.tab_fragment_latest_recycleview);
        list.scrollBy(0, 100);
        assertEquals(0, ShadowToast.shownToastCount());
        list.scrollBy(0, 100000);
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void searchListsWhatTheSearchUrlServedForTheTextUntilBack() {
        TestApi.serve(Constant.API_URL_SEARCH, "Love Story", "Lovely Horribly");
        MainActivity activity = search("love story");
        assertEquals(Arrays.asList("Love Story", "Lovely Horribly"), rows(shownSearch(activity).getView(), R.id.tab_fragment_complete_recycleview, 2));
        assertEquals("q=love story", TestApi.lastQuery);
        assertEquals(activity.getString(R.string.nav_menu_home), activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        idle();
        assertNull(shownSearch(activity));
    }

    @Test
    public void searchWithNoMatchLeavesTheListEmpty() {
        TestApi.serve(Constant.API_URL_SEARCH);
        MainActivity activity = search("nothing");
        assertEquals(Arrays.asList(), rows(shownSearch(activity).getView(), R.id.tab_fragment_complete_recycleview, 0));
    }

    @Test
    public void buttonPressedInTheSearchOpensTheUriForViewing() {
        Uri uri = Uri.parse("http://localhost/drama/1");
        MainActivity activity = search("drama");
        shownSearch(activity).onButtonPressed(uri);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getData());
    }

    /** Launches the app and submits the text in the action bar's search. */
    static MainActivity search(String text) {
        MainActivity activity = start(0);
        Toolbar actionBar = (Toolbar) activity.findViewById(R.id.action_bar);
        ((SearchView) actionBar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
        idle();
        return activity;
    }

    static SearchFragment shownSearch(MainActivity activity) {
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Launches the app and selects the tab at this position. */
    static MainActivity start(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        idle();
        return activity;
    }

    static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the list shows count rows and its wheel stopped, then returns the rows' names. */
    static List<String> rows(View root, int listId, int count) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        ProgressWheel wheel = (ProgressWheel) ((View) list.getParent()).findViewById(R.id.progress_wheel);
        for (int i = 0; i < 500 && (wheel.isSpinning() || list.getAdapter().getItemCount() < count); i++) {
            idle();
        }
        assertFalse(wheel.isSpinning());
        assertEquals(count, list.getAdapter().getItemCount());
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
