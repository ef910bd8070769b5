/*
 * Shows TranslateVoiceModel entries as rounded bubbles holding the source text and its
 * translation, with the layout chosen per item.
 */
package com.lantalix.iqrt.connect.adapters;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.TranslateVoiceModel;

import java.util.List;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class TranslateVoiceAdapter extends BaseQuickAdapter<TranslateVoiceModel, BaseViewHolder> {
    public TranslateVoiceAdapter(List<TranslateVoiceModel> data) {
        super(R.layout.item_translate_voice_left, data);
    }

    /**
     * The item's view type is passed to createBaseViewHolder, which inflates it as a layout
     * resource, so getViewType must return a layout id whose layout has qll_item, tv_item1 and
     * tv_item2.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // This replaces the default, which would always inflate the item_translate_voice_left
        // layout given to the constructor.
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TranslateVoiceModel item) {
        QMUILinearLayout qll_item = baseViewHolder.getView(R.id.qll_item);
        // Radius 10, passed through dp2px, is applied again on each bind.
        qll_item.setRadius(QMUIDisplayHelper.dp2px(getContext(), 10));
        baseViewHolder.setText(R.id.tv_item1, item.getContent());
        baseViewHolder.setText(R.id.tv_item2, item.getTranslation());
    }
}
