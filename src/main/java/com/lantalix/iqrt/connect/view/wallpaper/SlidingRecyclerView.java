/*
 * Pairs a horizontal LinearLayoutManager with a PagerSnapHelper so the list stops on one page.
 * reportPage runs when scrolling goes idle and after each layout made while idle, so the first
 * page is reported before any swipe.
 */
package com.lantalix.iqrt.connect.view.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that snaps one page at a time and tells its BaseSlidingAdapter which page
 * has settled (after a swipe, and after layout, so the first page is reported too).
 */
public class SlidingRecyclerView extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Last position reported. reportPage skips a page equal to it, so a layout followed by an idle
     * state on page 0 yields a single onPageSelected call.
     */
    private int selectedPosition = NO_POSITION;

    public SlidingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            reportPage();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layouts during a drag or fling are skipped; the later idle state reports that page
        // instead.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            reportPage();
        }
    }

    private void reportPage() {
        View view = snapHelper.findSnapView(getLayoutManager());
        // With no snapped child yet, or an adapter of another type, nothing is reported and
        // selectedPosition keeps its value.
        if (view == null || !(getAdapter() instanceof BaseSlidingAdapter)) {
            return;
        }
        int position = getChildAdapterPosition(view);
        if (position != NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            ((BaseSlidingAdapter<?>) getAdapter()).onPageSelected(position, view);
        }
    }
}
