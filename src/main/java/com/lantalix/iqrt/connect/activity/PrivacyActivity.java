/*
 * Shows the privacy policy or the user agreement in a WebView, chosen by the type extra that
 * startWithType puts in the intent. The policy is requested from the server and shown when a reply
 * with code 200 carries non-empty content. An error or any other reply loads the bundled
 * privacy_policy.html asset instead; the agreement always comes from the bundled
 * user_agreement.html. After each page finishes loading, the WebViewClient calls JavaScript
 * functions in it to insert the company and app names and, for one channel value, a notice about
 * personalised ads.
 */
package com.lantalix.iqrt.connect.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.base.BaseActivity;
import com.lantalix.iqrt.connect.entity.PolicyModel;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class PrivacyActivity extends BaseActivity {
    /**
     * Filled by PrivacyActivity_ViewBinding from the topbar and webView ids before init runs.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.webView)
    WebView webView;

    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void init() {
        // type 0 shows the privacy policy, anything else the user agreement
        int type = getIntent().getIntExtra("type", 0);

        // JavaScript has to be on because onPageFinished calls page functions through
        // evaluateJavascript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // These calls run after every finished load, whether the page came from the server
                // or an asset; the returned values are ignored.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) { }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) { }
                });
                // The extra notice is sent only when the channel string resource equals one
                // specific value.
                if (getString(R.string.channel).equals("vivo")) {

                    webView.evaluateJavascript(
                            "setNotice('为向您提供更便携、更准确的信息展示、搜索及推送服务，我们会根据您的设备信息和您的浏览使用信息，提取您的偏好特征，并基于特征标签产出间接人群画像，用于展示、推送信息和可能的商业广告。" +
                            "穿山甲有可能会启用定向推送向用户推送广告，用户可以在我的-个性化推荐-关闭个性化推荐。')",
                            new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) { }
                    });
                }
            }
        });

        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPolicy();
        } else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
    }

    // Loads the policy from the server, falling back to the bundled page.
    private void loadPolicy() {
        showLoading("加载中...");
        RxHttpFormParam request = RxHttp.postForm("api/getPolicy");
        // The app's package name is sent in the umengid form field.
        request.add("umengid", "com.lantalix.iqrt.connect");
        // RxLife.toMain delivers the reply on the main thread and ties the subscription to this
        // activity's lifecycle, so the WebView is touched on the UI thread.
        request.asClass(PolicyModel.class).to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<PolicyModel>() {
                    @Override
                    public void onNext(PolicyModel model) {
                        hideLoading();
                        if (model.code == 200 && model.obj != null) {
                            String policy = model.obj.privContent;
                            if (!TextUtils.isEmpty(policy)) {
                                // Html.fromHtml turns the server text into a Spanned, and toString
                                // keeps only its plain text, which is then loaded as the page.
                                policy = Html.fromHtml(policy).toString();

                                webView.loadDataWithBaseURL(null, policy, "text/html", "UTF-8", null);

                                return;
                            }
                        }
                        // Reached when the code is not 200, obj is null or privContent is empty.
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }

                    @Override
                    public void onComplete() { hideLoading(); }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }
                });
    }

    private void onBackClick(View view) {
        finish();
    }
}
