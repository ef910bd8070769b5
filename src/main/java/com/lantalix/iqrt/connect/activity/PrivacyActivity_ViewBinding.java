/*
 * Binds PrivacyActivity's webView and topBar fields to the views with ids webView and topbar under
 * the given root. ButterKnife's required lookup fails if either view is missing or of another
 * type; unbind releases nothing.
 */
package com.lantalix.iqrt.connect.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
    public PrivacyActivity_ViewBinding(PrivacyActivity target, View view) {
        target.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", WebView.class);
        target.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
    }
}
