/*
 * Turns a list of DataModel into item_more_1 rows through the BaseQuickAdapter base, which handles
 * view creation and recycling.
 */
package com.lantalix.iqrt.connect.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.DataModel;

import java.util.List;

/**
 * Binds each DataModel's image and title into item_more_1, with R.mipmap.ic_empty as the
 * placeholder.
 */
public class DataAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {

    public DataAdapter(List<DataModel> data) {
        // The given list becomes the base adapter's data, so changes to it show only after the
        // base adapter is notified.
        super(R.layout.item_more_1, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DataModel item) {
        // Glide ties the request to the adapter's context, so the load stops when that context is
        // destroyed.
        Glide.with(getContext()).load(item.getImg())
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) baseViewHolder.findView(R.id.img));
        baseViewHolder.setText(R.id.title, item.getTitle());
    }

}
