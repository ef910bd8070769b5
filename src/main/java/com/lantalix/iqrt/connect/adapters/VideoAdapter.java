/*
 * Shows VideoModel items with one of two layouts chosen by item type, filling an image and a title
 * in either one.
 */
package com.lantalix.iqrt.connect.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.VideoModel;

import java.util.List;

public class VideoAdapter extends BaseMultiItemQuickAdapter<VideoModel, BaseViewHolder> {
    public VideoAdapter(List<VideoModel> data) {
        super(data);

        // Type 1 uses item_one and type 2 uses item_two; a VideoModel's item type must be one of
        // these two.
        addItemType(1, R.layout.item_one);
        addItemType(2, R.layout.item_two);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VideoModel item) {
        // convert does not branch on type, so both layouts need img and title views.
        Glide.with(getContext()).load(item.img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) baseViewHolder.findView(R.id.img));
        baseViewHolder.setText(R.id.title, item.title);
    }

}
