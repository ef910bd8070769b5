/*
 * Picture translation page. Launcher.start passes an image path and the source and target
 * languages as extras, and init checks that all three are present. translatePicture then sends
 * them to TranslateApi, and the banner ads are shown. On a response with error code 0, the
 * returned base64 image is decoded into a PhotoView and the export button appears; exporting asks
 * for a storage permission, saves the bitmap on a worker thread and reports back on the UI thread.
 * Other error codes, parse failures and request failures each end in a toast, and all but the
 * request failure close the page.
 */
package com.lantalix.iqrt.connect.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.entity.PictureTranslateModel;
import com.lantalix.iqrt.connect.util.ImageUtils;
import com.lantalix.iqrt.connect.util.PermissionHelper;
import com.lantalix.iqrt.connect.util.translate.TranslateApi;
import com.lantalix.iqrt.connect.util.translate.TranslateCallback;

import com.google.gson.Gson;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

//图片翻译界面
public final class TranslatePictureActivity extends AdBaseActivity {
    /**
     * Single shared launcher; its private constructor means callers reach start only through this
     * field.
     */
    public final static Launcher launcher = new Launcher();
    private HashMap viewCache;

    //启动入口
    public final static class Launcher {
        private Launcher() {
        }

        public final void start(Context context, String path, String lFrom, String lTo) {
            // A null context makes start do nothing instead of throwing.
            if (context != null) {
                // These extra keys must match the ones init reads back.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, TranslatePictureActivity.class, new Pair[]
                        {TuplesKt.to("picturePath", path), TuplesKt.to("languageFrom", lFrom), TuplesKt.to("languageTo", lTo)});
            }
        }
    }

    //图片翻译
    private void translatePicture(String imagePath, final String from, final String to) {
        // The loading indicator shown here is hidden first in both callbacks.
        showLoading("正在翻译...");
        TranslateApi.translatePicture(this, imagePath, from, to, new TranslateCallback() {
            //翻译成功回调
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    PictureTranslateModel model = new Gson().fromJson(result, PictureTranslateModel.class);
                    // Only error code 0 counts as success; any other code shows the server's
                    // error_msg and closes the page.
                    if (0 == model.getError_code()) {
                        PictureTranslateModel.DataModel data = model.getData();
                        final String imgBase64 = data.getPasteImg();
                        final Bitmap bitmap = ImageUtils.base64ToBitmap(imgBase64);
                        PhotoView imgV = (PhotoView) findCachedView(ResourceIds.photoView);
                        imgV.setImageBitmap(bitmap);
                        QMUIAlphaImageButton qib_expo = (QMUIAlphaImageButton) findCachedView(ResourceIds.exportButton);
                        qib_expo.setVisibility(View.VISIBLE);
                        //导出图片
                        ((QMUIAlphaImageButton) findCachedView(ResourceIds.exportButton)).setOnClickListener(view -> {
                            PermissionHelper.requestPermission(mActivity, new PermissionHelper.GrantCallback() {
                                @Override
                                public void onGranted() {
                                    showLoading("导出中...");
                                    // Saving runs off the UI thread; hideLoading and the toast are
                                    // posted back with runOnUiThread because they touch views.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageUtils.saveBitmap(mContext, bitmap);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                    Toast.makeText(mContext, "图片导出成功~", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                        });
                    } else {
                        Toast.makeText(mContext, model.getError_msg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "识别失败！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            //翻译失败回调
            @Override
            public void onFailure(String msg) {
                hideLoading();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translate_picture;
    }

    @Override
    protected void init() {
        //返回事件
        QMUIAlphaImageButton qib_back = (QMUIAlphaImageButton) findCachedView(ResourceIds.backButton);
        ViewGroup adView = (FrameLayout) findCachedView(ResourceIds.bannerView);
        ViewGroup imgAdView = (FrameLayout) findCachedView(ResourceIds.bannerView2);
        qib_back.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                finish();
            }
        });
        String picturePath = this.getIntent().getStringExtra("picturePath");
        String languageFrom = getIntent().getStringExtra("languageFrom");
        String languageTo = getIntent().getStringExtra("languageTo");

        // All three extras must be non-null and non-empty; if any check fails, neither the
        // translation request nor the ads are started.
        if (picturePath == null || picturePath.length() == 0
                || languageFrom == null || languageFrom.length() == 0
                || languageTo == null || languageTo.length() == 0) {
            Toast.makeText(this, "翻译参数错误！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            //进行图片翻译
            translatePicture(picturePath, languageFrom, languageTo);
            //展示需要显示的广告
            showAdsIfDue(adView, imgAdView);
        }
    }

    /**
     * Same caching lookup as the document preview page: found views are stored in viewCache by id,
     * and a missing view returns null without being cached.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            if (view == null)
                return null;

            viewCache.put(viewId, view);
        }

        return view;
    }
}
