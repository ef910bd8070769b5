/*
 * Custom dislike dialog for a banner ad, built on the SDK's abstract dislike dialog. The
 * constructor flattens the ad's tree of reasons into one list of leaf reasons. FilterWordAdapter
 * shows them as centred text rows in the layout's TTDislikeListView. Tapping a row dismisses the
 * dialog and passes the chosen FilterWord to the listener set through setDislikeListener, which
 * AdManager uses to clear the banner.
 */
package com.lantalix.iqrt.connect.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.lantalix.iqrt.connect.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    private OnFilterWordSelectedListener listener;

    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        dislikeInfo = info;
        // Flattened once here, so the adapter works on a fixed list that is never null.
        filterWords = flattenFilterWords(info.getFilterWords());
        personalizationPrompt = info.getPersonalizationPrompt();
    }

    /**
     * Recursive: a reason with second-level options is replaced by the leaves of those options,
     * and the parent itself is dropped. Example: [A, B{B1, B2}, C] becomes [A, B1, B2, C]. A null
     * list gives an empty list.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> words) {
        List<FilterWord> expanded = new ArrayList();
        if (words != null) {
            for (FilterWord word : words) {
                if (word.hasSecondOptions()) {
                    expanded.addAll(flattenFilterWords(word.getOptions()));
                } else {
                    expanded.add(word);
                }
            }
        }
        return expanded;
    }

    public void setDislikeListener(OnFilterWordSelectedListener listener) {
        this.listener = listener;
    }

    public void setDialogListener(DislikeDialogListener listener) { }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Tells the base class which list view in dlg_dislike_custom is its own. It must match the
        // id that onCreate looks up.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView container = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        container.setAdapter(new FilterWordAdapter());
        container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                if (listener != null) {
                    FilterWord filterWord = null;
                    // If the item cannot be read or cast, the listener is still called, with null.
                    try {
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    listener.onFilterWordSelected(filterWord);
                }
            }
        });
    }

    public interface OnFilterWordSelectedListener {
        void onFilterWordSelected(FilterWord filterWord);

    }

    public interface DislikeDialogListener {
    }

    class FilterWordAdapter extends BaseAdapter {
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        public Object getItem(int i) {
            return filterWords == null ? null : filterWords.get(i);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is not reused: every row is a new TextView with 40 px padding and black
         * centred text.
         */
        public View getView(int i, View convertView, ViewGroup root) {
            FilterWord item = (FilterWord) getItem(i);
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(item.getName());
            return textView;
        }
    }

}
