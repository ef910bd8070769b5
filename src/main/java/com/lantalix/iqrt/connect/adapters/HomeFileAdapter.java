/*
 * Binds HomeFileModel rows in item_home_file and keeps a list of checked items that callers read
 * through getSelectedFiles. Taps on the row and long presses go to an OnItemActionListener. Taps
 * on the check icon either replace the selection with one item, in selection mode, or toggle the
 * item in and out of the list. Check state is drawn with image level 2 for checked and level 1 for
 * unchecked.
 */
package com.lantalix.iqrt.connect.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.HomeFileModel;

import java.util.ArrayList;
import java.util.List;

public class HomeFileAdapter extends BaseQuickAdapter<HomeFileModel, BaseViewHolder> {
    public HomeFileAdapter(List<HomeFileModel> data) {
        super(R.layout.item_home_file, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeFileModel item) {
        baseViewHolder.setText(R.id.tv_item_home_file_name, item.getFileName());
        baseViewHolder.setText(R.id.tv_item_home_file_time, item.getTime());
        ImageView iv = (ImageView) baseViewHolder.getView(R.id.iv_item_home_file);
        // Flag 9 loads the file itself as a center-cropped thumbnail, with default_bg shown while
        // it loads; any other flag shows the item's icon resource.
        if (item.getFlag() != 9) {
            iv.setImageResource(item.getIcon());
        }else {
            Glide.with(getContext())
                    .load(item.getFile())
                    .placeholder(R.color.default_bg)
                    .apply(new RequestOptions().centerCrop())
                    .into(iv);
        }
        TextView tv_item_home_file_des = baseViewHolder.getView(R.id.tv_item_home_file_des);
        // An empty or null count hides the description view; otherwise it is shown again, since a
        // recycled view may have been hidden.
        if (TextUtils.isEmpty(item.getCount()))
            tv_item_home_file_des.setVisibility(View.GONE);
        else {
            tv_item_home_file_des.setVisibility(View.VISIBLE);
            tv_item_home_file_des.setText(item.getCount());
        }
        ImageView checkIv = baseViewHolder.getView(R.id.iv_item_home_file_check);
        checkIv.setVisibility(View.VISIBLE);
        // contains uses the model's equals, so the check state follows equal models, not just the
        // same instance.
        checkIv.setImageLevel(selectedFiles.contains(item) ? 2 : 1);
        // Listeners are set again on each bind so that a recycled view acts on its current item.
        baseViewHolder.getView(R.id.ll_item_home_file).setOnClickListener(v -> onItemClick(item, v));
        baseViewHolder.getView(R.id.iv_item_home_file_check).setOnClickListener(view -> onCheckClick(item, checkIv, view));
        baseViewHolder.getView(R.id.ll_item_home_file).setOnLongClickListener(v -> onItemLongClick(item, v));
    }

    private OnItemActionListener listener;
    private boolean selectionMode = false;

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private void onItemClick(HomeFileModel model, View v) {
        if (listener != null) {
            // The position is the first index of an equal model in the data list.
            listener.onItemClick(model, getItemPosition(model));
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    // 用于存储选中的项
    private final ArrayList<HomeFileModel> selectedFiles = new ArrayList<>();

    /**
     * Returns the live list, so a caller's edits change what this adapter draws.
     */
    public ArrayList<HomeFileModel> getSelectedFiles() {
        return selectedFiles;
    }

    private void onCheckClick(HomeFileModel model, ImageView iv, View v) {
        // In selection mode a tap keeps only this item checked and redraws all rows so the
        // previous check clears; this does not need a listener.
        if (selectionMode) {
            selectedFiles.clear();
            selectedFiles.add(model);
            notifyDataSetChanged();
        } else {
            // Outside selection mode, taps do nothing unless a listener is set.
            if (listener != null) {
                // Flips the drawn level first and then syncs the list from the new level: level 2
                // adds the model, level 1 removes its first equal entry.
                iv.setImageLevel(iv.getDrawable().getLevel() == 1 ? 2 : 1);
                if (iv.getDrawable().getLevel() == 2) selectedFiles.add(model);
                else selectedFiles.remove(model);
            }
        }
    }

    private boolean onItemLongClick(HomeFileModel model, View v) {
        if (listener != null) {
            listener.onItemLongClick(model, getItemPosition(model));
            // Consumed, so the release after a long press is no click as well.
            return true;
        }
        // Without a listener the long click stays unconsumed.
        return false;
    }

    public interface OnItemActionListener {
        void onItemClick(HomeFileModel model, int position);

        void onItemLongClick(HomeFileModel model, int position);
    }
}
