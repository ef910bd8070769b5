/*
 * Turns a list of ArticleModel into item_home_3 rows through the BaseQuickAdapter base, which
 * handles view creation and recycling.
 */
package com.lantalix.iqrt.connect.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.ArticleModel;

import java.util.List;

/**
 * Binds each ArticleModel's img and title into item_home_3, with R.mipmap.ic_empty as the
 * placeholder.
 */
public class ArticleAdapter extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {

    public ArticleAdapter(List<ArticleModel> data) {
        // The given list becomes the base adapter's data, so later changes to the list need the
        // base adapter's notify calls before they show.
        super(R.layout.item_home_3, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ArticleModel item) {
        // Glide ties the request to the adapter's context, so the load is dropped when that
        // context ends.
        Glide.with(getContext()).load(item.img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) baseViewHolder.findView(R.id.img));
        baseViewHolder.setText(R.id.title, item.title);
    }
}
