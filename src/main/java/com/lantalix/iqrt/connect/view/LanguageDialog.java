/*
 * Builds a QMUI menu dialog from a list of LanguageModel. Each title is copied in list order, so
 * the listener's which index is also the index into that same list.
 */
package com.lantalix.iqrt.connect.view;

import android.content.Context;
import android.content.DialogInterface;

import com.lantalix.iqrt.connect.entity.LanguageModel;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

/**
 * Menu of languages: shows the titles and reports the chosen position as which.
 */
public class LanguageDialog extends QMUIDialog.MenuDialogBuilder {

    public LanguageDialog(Context context) {
        super(context);
    }

    public LanguageDialog addItems(List<LanguageModel> languages, DialogInterface.OnClickListener listener) {
        // An empty list gives a menu with no items. The caller must keep the list in the same
        // order to map which back to a language.
        CharSequence[] titles = new CharSequence[languages.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = languages.get(i).getTitle();
        }
        addItems(titles, listener);
        return this;
    }
}
