/*
 * Base adapter that keeps one selected row in selectedPosition, which starts at 0, and redraws
 * only the rows whose selection changes.
 */
package com.lantalix.iqrt.connect.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SelectableAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    public int selectedPosition;

    public SelectableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public boolean setSelectedPosition(int position) {
        // Returns false without redrawing when the position is already selected or past the last
        // item.
        if (selectedPosition == position) return false;
        if (position > getItemCount() - 1) return false;
        int oldSelectedPosition = selectedPosition;
        selectedPosition = position;
        // Both rows are rebound; for example, a move from 0 to 2 redraws rows 0 and 2.
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
