/*
 * Lists FileBean rows in item_wj and marks at most one row as selected. The selected row shows
 * check level 2 and its edit view; every other row shows level 1 with edit hidden.
 * setSelectedPosition changes the selection and redraws all rows.
 */
package com.lantalix.iqrt.connect.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.FileBean;
import com.lantalix.iqrt.connect.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    /**
     * -1 means no row is selected, since no adapter position is negative.
     */
    private int selectedPosition;

    public FileAdapter(List<FileBean> data) {
        super(R.layout.item_wj, data);
        new ArrayList<>();
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, FileBean item) {
        holder.setImageResource(R.id.iv_icon, item.getIconId());
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_size, item.getSize());
        // The time text comes from FileUtils.getFileTime on the file path, looked up again on
        // every bind.
        holder.setText(R.id.tv_time, FileUtils.getFileTime(item.getPath()));
        ImageView checkIv = holder.getView(R.id.iv_item_home_file_check);
        // This is compared with the holder's adapter position, so setSelectedPosition takes that
        // same kind of position.
        if (holder.getAdapterPosition() == selectedPosition) {
            checkIv.setImageLevel(2);
            holder.setGone(R.id.edit, false);
        } else {
            checkIv.setImageLevel(1);
            holder.setGone(R.id.edit, true);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row, so the old and the new selection both redraw; passing -1 clears the
        // selection.
        notifyDataSetChanged();
    }

}
