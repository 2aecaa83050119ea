/*
 * Hosts the signed-in order pages in a tabbed pager. onCreate first points the order client at the
 * stored DOMAIN, then fills a ViewPagerAdapter with the today, yesterday and future fragments and
 * ties the tabs to the pager. A page-change listener tells the page being left to pause and the
 * page arriving to resume, and currentPosition remembers which page was last shown.
 */
package com.dorranix.customerportal.billowselectric.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorranix.customerportal.FragmentLifecycle;
import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.billowselectric.fragment.FutureOrderFragment;
import com.dorranix.customerportal.billowselectric.fragment.TodayOrderFragment;
import com.dorranix.customerportal.billowselectric.fragment.YesterdayOrderFragment;
import com.dorranix.customerportal.retrofitapi.SSLRetrofitClient;
import com.dorranix.customerportal.utils.Constant;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The screen after sign-in: the stored jobs' orders of today, yesterday and later, one page each,
 * with the search box and the delivery filters of the menu.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept as a field so the page-change listener can fetch pages by index.
     */
    private ViewPagerAdapter adapter;
    /**
     * Index of the page last shown; it starts at 0 because the pager opens on its first item.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The pages ask the order service that sign-in handed over, so its client is built again
        // for that address before they load.
        Constant.domainStr = Constant.getStringPreferences(this, "DOMAIN");
        SSLRetrofitClient.getClearAPIService();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewpager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TodayOrderFragment(), "Today");
        adapter.addFragment(new YesterdayOrderFragment(), "Yesterday");
        adapter.addFragment(new FutureOrderFragment(), "Future");
        // All three pages stay alive; each loads when it is made visible.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // For example, swiping from Today (0) to Future (2) pauses Today, resumes Future and
            // sets currentPosition to 2. Every page must implement FragmentLifecycle, or the casts
            // throw ClassCastException.
            @Override
            public void onPageSelected(int position) {
                ((FragmentLifecycle) adapter.getItem(currentPosition)).onPauseFragment();
                ((FragmentLifecycle) adapter.getItem(position)).onResumeFragment();
                // This is updated after both calls, so the pause above reaches the page just left
                // and not the new one.
                currentPosition = position;
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the font library apply its fonts to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The pager's pages, made visible through setUserVisibleHint.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * These lists run in parallel: addFragment appends to both, so index i gives a page and
         * its tab title.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, so the listener talks to the same
            // fragment objects that were added.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
