// Stands in for QMUI arch's QMUIFragmentPagerAdapter (not served). Working replacement on androidx
// FragmentPagerAdapter: each page is the QMUIFragment that createFragment(position) makes; page titles
// come from the subclass's getPageTitle, so a QMUIViewPager / QMUITabSegment shows them.
package com.qmuiteam.qmui.arch;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class QMUIFragmentPagerAdapter extends FragmentPagerAdapter {

    public QMUIFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract QMUIFragment createFragment(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
}
