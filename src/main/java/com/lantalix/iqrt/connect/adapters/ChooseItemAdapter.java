/*
 * Shows each string of the base adapter's list, which starts empty, in the name view of an
 * item_choose row.
 */
package com.lantalix.iqrt.connect.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;

public class ChooseItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ChooseItemAdapter() {
        super(R.layout.item_choose);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.name, item);
    }
}
