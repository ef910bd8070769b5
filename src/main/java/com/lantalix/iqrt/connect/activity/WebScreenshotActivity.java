/*
 * Loads the URL passed in the intent into a web view and, when the top bar's right button is
 * pressed, draws the whole page into a bitmap, saves it, and opens TPActivity with that one image.
 * setupWebViewDrawing enables whole-document drawing so that capturePicture can cover the full
 * page and not only the visible part. The capture button first checks App's connected flag; when
 * the flag is false it starts connectDevice and captures nothing. saveImage reaches the same
 * capture path. Views are looked up through findCachedView, which remembers each findViewById
 * result by id, and back presses go to the web view's history first.
 */
package com.lantalix.iqrt.connect.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.App;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.entity.MediaModel;
import com.lantalix.iqrt.connect.util.ImageUtils;
import com.lantalix.iqrt.connect.view.ProgressWebView;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class WebScreenshotActivity extends AdBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_screenshot;
    }

    @Override
    protected void setupWebViewDrawing() {
        // enableSlowWholeDocumentDraw exists only from API 21. It has to run before any WebView is
        // created, so it cannot be moved to after the layout has inflated the web view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResourceIds.topBar)).setTitle("网页截图");
        ((QMUITopBarLayout) findCachedView(ResourceIds.topBar)).addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        finish();
                    }
                });

        // A missing or empty "url" extra closes the screen at once, and the return skips setting
        // up the web view and the capture button.
        String url = getIntent().getStringExtra("url");
        if (url == null || url.length() == 0) {
            finish();
            return;
        }

        ((ProgressWebView) findCachedView(ResourceIds.webView)).loadUrl(url);
        ((QMUITopBarLayout) findCachedView(ResourceIds.topBar)).addRightImageButton(R.mipmap.ic_tp, R.id.top_bar_right_image).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Capture depends on the device being connected. Otherwise the user is
                        // asked to connect, connectDevice is started, and nothing is captured.
                        if (!App.getContext().connected) {
                            ToastUtils.showShort("请先连接设备");
                            connectDevice();
                            return;
                        }
                        captureWebPage();
                    }
                });
    }

    private void captureWebPage() {
        // The loading indicator is shown first, and the capture is posted to the view's message
        // queue. The capture then runs on a later main-thread pass, after the indicator has had a
        // chance to draw.
        showLoading("正在截图");
        ((QMUITopBarLayout) findCachedView(ResourceIds.topBar)).post(
                new Runnable() {
                    @Override
                    public final void run() {
                        Picture snapShot = ((ProgressWebView) findCachedView(ResourceIds.webView)).capturePicture();
                        // A page that has not drawn yet gives an empty picture: nothing to save.
                        if (snapShot.getWidth() <= 0 || snapShot.getHeight() <= 0) {
                            hideLoading();
                            ToastUtils.showShort("网页还未加载完成，请稍后再试");
                            return;
                        }
                        // The bitmap has the picture's full document size at 4 bytes per pixel.
                        // For example, a 1080 by 20000 page needs 1080 × 20000 × 4 = 86,400,000
                        // bytes, about 86 MB.
                        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        snapShot.draw(canvas);
                        // If saveBitmap returns a path such as /sdcard/Pictures/shot.png, the name
                        // below becomes shot.png. For a path with no slash, lastIndexOf gives -1,
                        // and -1 + 1 = 0 keeps the whole path.
                        String path = ImageUtils.saveBitmap(mActivity, bmp);
                        // file name is the part after the last separator
                        String fileName = path.substring(path.lastIndexOf("/") + 1);
                        // The list holds the single MediaModel. It goes to TPActivity as the
                        // "MODEL_LIST" extra, together with TYPE 1 and AUTO_PLAY 0.
                        ArrayList arrayList = new ArrayList();
                        MediaModel mediaModel = new MediaModel();
                        mediaModel.setPath(path);
                        mediaModel.setName(fileName);
                        arrayList.add(mediaModel);
                        AnkoInternals.internalStartActivity(WebScreenshotActivity.this, TPActivity.class, new Pair[]{TuplesKt.to("MODEL_LIST", arrayList), TuplesKt.to("TYPE", 1), TuplesKt.to("AUTO_PLAY", 0)});
                        // The indicator is hidden only after the next activity has been started,
                        // so it stays up through saving.
                        hideLoading();
                    }
                }
        );
    }

    @Override
    public void saveImage() {
        captureWebPage();
    }

    @Override
    protected void handleBack() {
        // The base class's back handling runs only when onBack returns false, meaning the web view
        // did not take the back press itself.
        if (!((ProgressWebView) findCachedView(ResourceIds.webView)).onBack()) {
            super.handleBack();
        }
    }

    /**
     * Created on first use. Keys are boxed view ids.
     */
    private HashMap viewCache;

    /**
     * The first lookup of an id calls findViewById and stores the result, and later lookups return
     * the stored view. A null result is stored too, but get then returns null, so that id is
     * searched again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
