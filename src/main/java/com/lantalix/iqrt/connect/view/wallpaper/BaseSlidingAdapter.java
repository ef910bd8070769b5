package com.lantalix.iqrt.connect.view.wallpaper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a SlidingRecyclerView: told which page is shown once it settles.
 */
public abstract class BaseSlidingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The page at position (shown by view) has settled, the first page included. */
    public abstract void onPageSelected(int position, View view);
}
