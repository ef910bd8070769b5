/*
 * Shows each integer in the list as an image resource in the img view of an item_tab row.
 */
package com.lantalix.iqrt.connect.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;

import java.util.List;

public class TabIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public TabIconAdapter(List<Integer> data) {
        super(R.layout.item_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {
        // The item is used as a drawable resource id, so the list must hold valid resource ids.
        baseViewHolder.setImageResource(R.id.img, item);
    }
}
