/*
 * Document preview page. init reads a title and a file path from intent extras, sets up the top
 * bar and banner ads, applies TBS loader settings, then adds a TbsReaderView that fills the reader
 * container and opens the file through it. openDocument builds the reader's argument bundle and
 * relies on getFileType to map the path's ending onto a type the reader checks with preOpen. Views
 * are fetched through findCachedView, which keeps found views in viewCache, and onDestroy stops
 * the reader.
 */
package com.lantalix.iqrt.connect.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

//TBS文档预览界面
public final class TbsPrewActivity extends AdBaseActivity {
    /**
     * Maps view ids to views found earlier; findCachedView creates it on first use.
     */
    private HashMap viewCache;
    private TbsReaderView readerView;

    /**
     * Checks endings in order and returns the first match: "a.docx" fails the "doc" test and
     * returns "docx", while any other ending, or none, gives "all".
     */
    private final String getFileType(String fileName) {
        if (fileName.endsWith("doc"))
            return "doc";

        if (fileName.endsWith("docx"))
            return "docx";

        if (fileName.endsWith("ppt"))
            return "ppt";

        if (fileName.endsWith("pptx"))
            return "pptx";

        if (fileName.endsWith("xls"))
            return "xls";

        if (fileName.endsWith("xlsx"))
            return "xlsx";

        if (fileName.endsWith("pdf"))
            return "pdf";

        if (fileName.endsWith("txt"))
            return "txt";

        return "all";
    }

    /**
     * The reader gets the file path and a temp folder under the external storage root; openFile
     * runs only if preOpen accepts the type from getFileType.
     */
    private final void openDocument(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", path);
        File storageDir = Environment.getExternalStorageDirectory();
        String storagePath = storageDir.getAbsolutePath();
        bundle.putString("tempPath", storagePath + File.separator + "TbsReaderTemp");

        // Both outcomes only print to stdout, so a refused type leaves the reader empty without
        // telling the user.
        if (this.readerView.preOpen(getFileType(path), false)) {
            System.out.print("准备成功");

            this.readerView.openFile(bundle);
        } else {
            System.out.print("准备失败");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tbs_prew;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) this.findCachedView(ResourceIds.topBar)).setTitle(this.getIntent().getStringExtra("title"));
        ((QMUITopBarLayout) this.findCachedView(ResourceIds.topBar)).addLeftImageButton(R.mipmap.back_white_icon, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                TbsPrewActivity.this.finish();
            }
        });
        this.showAdsIfDue((FrameLayout) this.findCachedView(ResourceIds.bannerView), (FrameLayout) this.findCachedView(ResourceIds.bannerView2));
        Map<String, Object> settings = new HashMap<>();
        settings.put("use_speedy_classloader", true);
        settings.put("use_dexloader_service", true);
        // TBS settings are applied before the TbsReaderView is constructed on the next line.
        QbSdk.initTbsSettings(settings);
        this.readerView = new TbsReaderView(this.mActivity, NoOpReaderCallback.instance);
        ((FrameLayout) this.findCachedView(ResourceIds.readerContainer)).addView(this.readerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        String stringExtra = this.getIntent().getStringExtra("path");
        // A missing "path" extra throws here, before the reader tries to open anything.
        Intrinsics.checkNotNull(stringExtra);
        this.openDocument(stringExtra);
        String path = this.getIntent().getStringExtra("path");
        Intrinsics.checkNotNull(path);
        Log.d("TAG", path);
    }

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            // A lookup that finds no view returns null without caching, so the next call for that
            // id searches the layout again.
            if (view == null)
                return null;

            viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TbsReaderView reader = this.readerView;

        reader.onStop();
    }
}
