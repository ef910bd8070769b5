package com.lantalix.iqrt.connect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView that shows its page's loading progress in a thin bar along its top edge and keeps
 * links inside itself.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Steps back through the page history; returns false when there is nothing to go back to.
     */
    public boolean onBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
