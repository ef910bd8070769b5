/*
 * Shows each file-type title in the tab strip and marks the row at selectedPosition as selected,
 * so its view can show the active state.
 */
package com.lantalix.iqrt.connect.activity

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.adapters.SelectableAdapter

class FileTypeAdapter(list: ArrayList<String>, layoutId: Int, data: List<String>) : SelectableAdapter<String, BaseViewHolder>(layoutId, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val textView = holder.getView<TextView>(R.id.tv_title)
        textView.text = item
        textView.isSelected = selectedPosition == holder.adapterPosition
    }

}
