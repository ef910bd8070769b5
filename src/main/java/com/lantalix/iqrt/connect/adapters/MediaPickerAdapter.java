/*
 * Shows media thumbnails in item_picker_media and lets the user pick up to maxCount items, keeping
 * them in selectedItems. Each tap is handled by the adapter itself as its own item click listener,
 * then rebinds only the rows that change and reports the new count or a full selection to an
 * optional OnSelectListener. Audio items show an icon, and every item except flag 0 shows a
 * duration.
 */
package com.lantalix.iqrt.connect.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    private final int maxCount;
    public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        // The adapter handles its own clicks, so a listener set later through
        // setOnItemClickListener replaces this selection logic.
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    public MediaPickerAdapter(List<MediaModel> data, int maxCount, ArrayList<MediaModel> selectedItems) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;

        // selectedItems is already created here, because field initializers run before the
        // constructor body; this lets a selection that was picked earlier be restored.
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel model = getItem(position);

        // A tap on a selected item always removes it, whatever maxCount is.
        if (selectedItems.contains(model)) {
            selectedItems.remove(model);
            notifyItemChanged(position);
            if (listener != null) {
                listener.onSelectionChanged(selectedItems.size());
            }
        } else {
            // 如果限制只能添加一个，那么直接替换
            if (maxCount == 1 && selectedItems.size() == maxCount) {
                // For example, with maxCount 1, A selected at row 2 and a tap on B at row 5: A is
                // cleared and row 2 rebound, then B is added, row 5 rebound, and the listener gets
                // 1.
                int oldPosition = getItemPosition(selectedItems.get(0));
                selectedItems.clear();
                notifyItemChanged(oldPosition);

                selectedItems.add(model);
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onSelectionChanged(selectedItems.size());
                }
            } else {
                // For example, with maxCount 3 and 3 items selected, a fourth tap changes nothing
                // and only onMaxReached fires; with maxCount 0 every new tap ends here.
                if (selectedItems.size() == maxCount) {
                    if (listener != null) {
                        listener.onMaxReached();
                    }
                } else {
                    selectedItems.add(model);
                    notifyItemChanged(position);
                    if (listener != null) {
                        listener.onSelectionChanged(selectedItems.size());
                    }
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MediaModel item) {
        // base image
        QMUIRadiusImageView2 qiv_item = baseViewHolder.getView(R.id.qiv2_item);
        // Flag 1 shows the fixed audio icon, uncropped; any other flag loads the path through
        // Glide, center-cropped.
        if (item.getFlag() == 1) {
            qiv_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv_item.setImageResource(R.drawable.icon_audio);
        } else {
            qiv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(qiv_item);
        }

        CheckBox cb_item = baseViewHolder.getView(R.id.cb_item);
        cb_item.clearFocus();
        // Set on every bind, since a recycled checkbox keeps the state of its last item.
        cb_item.setChecked(selectedItems.contains(item));

        // duration
        TextView tv_item = baseViewHolder.getView(R.id.tv_item);
        // Flag 0 hides the duration; any other flag shows getDuration, so audio rows have a
        // duration too.
        if (item.getFlag() == 0) tv_item.setVisibility(View.GONE);
        else {
            tv_item.setVisibility(View.VISIBLE);
            tv_item.setText(item.getDuration());
        }
    }

    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();

    /**
     * Returns the live list, so changes by a caller are what later taps and binds see.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelectionChanged(int count);
        void onMaxReached();
    }
}
