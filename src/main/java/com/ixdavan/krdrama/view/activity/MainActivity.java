/*
 * Sets up the main screen. A ViewPager adapter creates one tab fragment per position and labels it
 * from TITLES, and the action-bar SearchView's submit stacks a SearchFragment for the query over
 * R.id.container. Back pops that fragment because the add goes on the back stack. A SearchFragment
 * reporting a URI makes this activity start an ACTION_VIEW intent for it.
 */
package com.ixdavan.krdrama.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.ixdavan.krdrama.R;
import com.ixdavan.krdrama.view.fragment.SearchFragment;
import com.ixdavan.krdrama.view.fragment.tab.CompleteTabFragment;
import com.ixdavan.krdrama.view.fragment.tab.LatestTabFragment;
import com.ixdavan.krdrama.view.fragment.tab.PopularTabFragment;

/**
 * Starts the app: the Latest, Popular and Completed tabs in a swipeable pager, and a search in the
 * action bar that shows its results over the tabs until Back.
 */
public class MainActivity extends AppCompatActivity implements SearchFragment.OnFragmentInteractionListener {
    /**
     * Its order must match the switch in getItem, and its length is the tab count, so adding a tab
     * means extending both.
     */
    private static final String[] TITLES = {LatestTabFragment.TITLE, PopularTabFragment.TITLE, CompleteTabFragment.TITLE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only for a position that has no fragment yet, so each
        // newInstance runs once while the manager keeps that fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return LatestTabFragment.newInstance();
                    case 1:
                        return PopularTabFragment.newInstance();
                    // Position 2 lands here; with a count of three, no higher position is asked
                    // for.
                    default:
                        return CompleteTabFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // add, not replace, leaves the pager under the results. Each submit stacks one
                // more fragment and one more back-stack entry.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, SearchFragment.newInstance(query, null))
                        .addToBackStack(null)
                        .commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // false leaves text changes to SearchView's own handling; the search runs only on
                // submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
