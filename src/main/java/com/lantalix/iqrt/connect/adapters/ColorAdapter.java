/*
 * Draws the colors from Constants.getColorList as rounded swatches and fills only the one at the
 * inherited selectedPosition, which starts at 0.
 */
package com.lantalix.iqrt.connect.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.util.Constants;

public class ColorAdapter extends SelectableAdapter<Integer, BaseViewHolder> {

    public ColorAdapter() {
        super(R.layout.item_color, Constants.getColorList());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {
        GradientDrawable drawable = (GradientDrawable) baseViewHolder.getView(R.id.iv_item).getBackground();
        // The stroke is 1 dp and the radius 15 dp, both converted to pixels, with the item's own
        // color as the outline.
        drawable.setStroke(SizeUtils.dp2px(1f), item);
        drawable.setCornerRadius(SizeUtils.dp2px(15f));
        // getItemPosition returns the first equal Integer, so a repeated color copies the filled
        // state of its first copy.
        drawable.setColor(getItemPosition(item) == selectedPosition ? item : Color.TRANSPARENT);
    }
}
