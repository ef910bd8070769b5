/*
 * Shows the watermark drawables from Constants.getWatermarkList, one per item_watermark row.
 */
package com.lantalix.iqrt.connect.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.util.Constants;

public class WatermarkAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public WatermarkAdapter() {
        super(R.layout.item_watermark, Constants.getWatermarkList());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {
        // Each item is a drawable resource id, set directly into iv_item.
        baseViewHolder.setImageResource(R.id.iv_item, item);
    }
}
