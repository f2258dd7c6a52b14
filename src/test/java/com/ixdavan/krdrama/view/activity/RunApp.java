package com.ixdavan.krdrama.view.activity;

import android.support.v4.view.ViewPager;

import com.ixdavan.krdrama.R;
import com.ixdavan.krdrama.api.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import api.ApiStub;

import static com.ixdavan.krdrama.view.activity.MainActivityDriver.rows;
import static com.ixdavan.krdrama.view.activity.MainActivityDriver.search;
import static com.ixdavan.krdrama.view.activity.MainActivityDriver.shownSearch;
import static com.ixdavan.krdrama.view.activity.MainActivityDriver.start;

/**
 * Runs the app as its users run it here, not a test: starts the API stand-in in stubs/ at Constant's
 * base URL, launches MainActivity under Robolectric, prints each tab's title and the names it lists
 * and, given -Dsearch=TEXT, submits TEXT through the action bar's search and prints what it shows.
 * Run with: mvn -q test -Dtest=RunApp [-Dsearch=TEXT]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /**
     * Indexed by tab position, in MainActivity's tab order.
     */
    private static final int[] LISTS = {R.id.tab_fragment_latest_recycleview,
            R.id.tab_fragment_popular_recycleview, R.id.tab_fragment_complete_recycleview};

    @Test
    public void run() throws Exception {
        // Binds the stub to the port of Constant's base URL so the app reaches it. That URL must
        // name a port explicitly, because otherwise getPort gives -1 and the address is rejected.
        HttpServer api = ApiStub.start(URI.create(Constant.API_URL).getPort());
        try {
            MainActivity activity = start(0);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            for (int tab = 0; tab < LISTS.length; tab++) {
                // After each switch, rows waits for that tab's list to load.
                pager.setCurrentItem(tab);
                System.out.println(pager.getAdapter().getPageTitle(tab) + ": " + rows(activity.getWindow().getDecorView(), LISTS[tab]));
            }
            String text = System.getProperty("search");
            if (text != null) {
                search(activity, text);
                System.out.println("Search \"" + text + "\": " + rows(shownSearch(activity).getView(), R.id.tab_fragment_complete_recycleview));
                System.out.println("Title: " + activity.getSupportActionBar().getTitle());
            }
        } finally {
            // Stopping in finally frees the port even when a step fails.
            api.stop(0);
        }
    }
}
