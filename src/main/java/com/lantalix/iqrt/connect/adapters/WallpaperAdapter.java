/*
 * Shows each image string from the list in an item_wallpaper2 row.
 */
package com.lantalix.iqrt.connect.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;

import java.util.List;

/**
 * Each item is an image source loaded into img, with R.mipmap.ic_empty as the placeholder.
 */
public class WallpaperAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WallpaperAdapter(List<String> data) {
        super(R.layout.item_wallpaper2, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        // The string goes straight to Glide, which resolves it as a URL, file path or URI.
        Glide.with(getContext()).load(item)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) baseViewHolder.findView(R.id.img));
    }
}
