package com.ixdavan.krdrama.view.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.krdrama.R;
import com.ixdavan.krdrama.view.fragment.SearchFragment;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives MainActivity under Robolectric as a user would: launch, pick a tab, search, read a list.
 */
class MainActivityDriver {

    /** Launches the app and selects the tab at this position. */
    static MainActivity start(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        idle();
        return activity;
    }

    /** Submits the text in the action bar's search. */
    static void search(MainActivity activity, String text) {
        Toolbar actionBar = (Toolbar) activity.findViewById(R.id.action_bar);
        ((SearchView) actionBar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
        idle();
    }

    static SearchFragment shownSearch(MainActivity activity) {
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the list's wheel stopped, which it does once the answer is in. */
    static RecyclerView loaded(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        ProgressWheel wheel = (ProgressWheel) ((View) list.getParent()).findViewById(R.id.progress_wheel);
        // Waits up to 500 rounds, at least five seconds of real time, for the answer to arrive.
        for (int i = 0; i < 500 && wheel.isSpinning(); i++) {
            idle();
        }
        assertFalse(wheel.isSpinning());
        return list;
    }

    /** The names that the loaded list shows, in order, read as a user reads them: a screen, then scroll on. */
    static List<String> rows(View root, int listId) {
        RecyclerView list = loaded(root, listId);
        List<String> names = new ArrayList<>();
        int offset;
        do {
            offset = list.computeVerticalScrollOffset();
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                // A child is taken only if it is the next missing adapter position. Rows seen
                // again across scrolls are skipped this way, and order is kept.
                if (list.getChildAdapterPosition(list.getChildAt(i)) == names.size()) {
                    names.add(((TextView) list.getChildAt(i)).getText().toString());
                }
            }
            // Scrolling half a screen at a time means no row falls between two screens. The loop
            // ends once a scroll no longer moves the list, which is also after one pass for an
            // empty list.
            list.scrollBy(0, list.getHeight() / 2);
        } while (list.computeVerticalScrollOffset() != offset);
        return names;
    }

    static void idle() {
        // Advances Robolectric's main looper for posted UI work, then sleeps in real time so the
        // HTTP exchange, which runs off the looper, can progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
