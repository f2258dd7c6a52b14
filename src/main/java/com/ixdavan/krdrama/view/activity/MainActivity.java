package com.ixdavan.krdrama.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ixdavan.krdrama.R;
import com.ixdavan.krdrama.view.fragment.tab.CompleteTabFragment;
import com.ixdavan.krdrama.view.fragment.tab.LatestTabFragment;
import com.ixdavan.krdrama.view.fragment.tab.PopularTabFragment;

/**
 * Starts the app: the Latest, Popular and Completed tabs in a swipeable pager.
 */
public class MainActivity extends AppCompatActivity {
    private static final String[] TITLES = {LatestTabFragment.TITLE, PopularTabFragment.TITLE, CompleteTabFragment.TITLE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return LatestTabFragment.newInstance();
                    case 1:
                        return PopularTabFragment.newInstance();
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
}
