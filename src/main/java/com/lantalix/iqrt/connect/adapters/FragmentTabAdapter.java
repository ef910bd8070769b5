/*
 * Backs a ViewPager with a fixed list of BaseFragment pages through FragmentPagerAdapter, and
 * returns page titles only when a title list matches the page count.
 */
package com.lantalix.iqrt.connect.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lantalix.iqrt.connect.base.BaseFragment;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> pageTitles;

    public FragmentTabAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For example, 3 titles for 3 pages are used; with 2 titles for 3 pages every page falls
        // back to the base class, which returns null.
        if (pageTitles != null && pageTitles.size() == fragments.size()) {
            return pageTitles.get(position);
        }

        return super.getPageTitle(position);
    }
}
