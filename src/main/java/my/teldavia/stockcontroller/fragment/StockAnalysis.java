/*
 * Hosts a ViewPager of three report pages, Daily, Weekly and Monthly, each a fragment created by
 * the pager adapter. TITLES gives both the page count and the tab titles.
 */
package my.teldavia.stockcontroller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import my.teldavia.stockcontroller.R;

/**
 * Stock analysis: daily, weekly and monthly pages of money in, money out, balance and product rows.
 */
public class StockAnalysis extends Fragment {

    /**
     * The page count and titles come from this array, so its order must match the positions in
     * getItem.
     */
    private static final String[] TITLES = {"Daily", "Weekly", "Monthly"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.fragment_stock_analysis, container, false);

        // The child fragment manager keeps the page fragments owned by this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new DailyFragment();
                    case 1:
                        return new WeeklyFragment();
                    // Position 2 lands here, as does any position past it.
                    default:
                        return new MonthlyFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // position stays within 0 to 2 because getCount bounds it.
                return TITLES[position];
            }
        });

        return viewPager;
    }
}
