/*
 * Shows color swatches in item_frame_color and draws the one equal to selectedColor larger. The
 * selection is kept as a color value, not a position, and setSelectedColor redraws only the old
 * and the new rows.
 */
package com.lantalix.iqrt.connect.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;

import java.util.List;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class FrameColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Starts as black, so if black is in the list, its swatch is enlarged before anything is
     * picked.
     */
    private int selectedColor = Color.BLACK;

    public FrameColorAdapter(List<Integer> data) {
        super(R.layout.item_frame_color, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {
        View vItem = baseViewHolder.getView(R.id.v_item);
        vItem.setBackgroundColor(item);
        // The cast requires v_item's parent in item_frame_color to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vItem.getLayoutParams();
        // A swatch matching the selected color gets size 28, the others 24, both passed through
        // QMUIDisplayHelper.dp2px.
        lp.height = lp.width = QMUIDisplayHelper.dp2px(getContext(), selectedColor == item ? 28 : 24);
        vItem.setLayoutParams(lp);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedPosition) {
        // The old color's row is found before selectedColor is replaced. For example, old black at
        // row 0 and a pick of row 3 rebind rows 0 and 3.
        int position = getItemPosition(selectedColor);
        // The parameter is a list position; the color at that position becomes the selection.
        selectedColor = getItem(selectedPosition);
        notifyItemChanged(position);
        notifyItemChanged(selectedPosition);
    }
}
