/*
 * Collects a web address in a text field and opens WebScreenshotActivity with it under the "url"
 * extra once confirm is tapped. onWebInputBtnClick edits that same field through shortcut buttons,
 * and findCachedView caches each view lookup by id.
 */
package com.lantalix.iqrt.connect.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;
import java.util.Objects;

public final class WebInputActivity extends AdBaseActivity {
   /**
    * Created lazily by findCachedView and maps each view id to its view.
    */
   private HashMap viewCache;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_web_input;
   }

   @Override
   protected void init() {
      ((QMUITopBarLayout) this.findCachedView(ResourceIds.top_bar)).setTitle("\u7f51\u9875\u622a\u56fe");
      ((QMUITopBarLayout) this.findCachedView(ResourceIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            WebInputActivity.this.finish();
         }
      });
      ((TextView) this.findCachedView(ResourceIds.tv_confirm)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            EditText webText = (EditText) WebInputActivity.this.findCachedView(ResourceIds.et_web);
            String url = webText.getText().toString();
            // Only an empty field is rejected with a toast; any other text, including spaces, is
            // passed exactly as typed, without trimming or an added scheme.
            if (url.length() == 0) {
               ToastUtils.showShort("\u8bf7\u8f93\u5165\u7f51\u5740");
            } else {
               // Anko's helper starts WebScreenshotActivity and puts the pair into the intent as
               // an extra named url.
               org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(WebInputActivity.this, WebScreenshotActivity.class,
                     new Pair[]{TuplesKt.to("url", url)});
            }
         }
      });
      this.showAdsIfDue((FrameLayout) this.findCachedView(ResourceIds.ad_top),
            (FrameLayout) this.findCachedView(ResourceIds.ad_bottom));
   }

   /**
    * On the first lookup of an id it calls findViewById; later lookups return the stored view.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public final void onWebInputBtnClick(View v) {
      String text;
      StringBuilder builder;
      EditText webText;
      if (Objects.equals(v, (QMUIAlphaImageButton) this.findCachedView(ResourceIds.btn_https))) {
         builder = new StringBuilder();
         builder.append("https://");
         webText = (EditText) this.findCachedView(ResourceIds.et_web);
         builder.append(webText.getText());
         text = builder.toString();
         ((EditText) this.findCachedView(ResourceIds.et_web)).setText(text);
         ((EditText) this.findCachedView(ResourceIds.et_web)).setSelection(text.length());
      } else if (Objects.equals(v, (QMUIAlphaImageButton) this.findCachedView(ResourceIds.btn_http))) {
         builder = new StringBuilder();
         builder.append("http://");
         webText = (EditText) this.findCachedView(ResourceIds.et_web);
         builder.append(webText.getText());
         text = builder.toString();
         ((EditText) this.findCachedView(ResourceIds.et_web)).setText(text);
         ((EditText) this.findCachedView(ResourceIds.et_web)).setSelection(text.length());
      } else if (Objects.equals(v, (QMUIAlphaImageButton) this.findCachedView(ResourceIds.btn_www))) {
         builder = new StringBuilder();
         webText = (EditText) this.findCachedView(ResourceIds.et_web);
         builder.append(webText.getText());
         builder.append("www.");
         text = builder.toString();
         ((EditText) this.findCachedView(ResourceIds.et_web)).setText(text);
         ((EditText) this.findCachedView(ResourceIds.et_web)).setSelection(text.length());
      } else if (Objects.equals(v, (QMUIAlphaImageButton) this.findCachedView(ResourceIds.btn_com))) {
         // Example: "example" becomes "example.com", and the cursor moves to position 11.
         builder = new StringBuilder();
         webText = (EditText) this.findCachedView(ResourceIds.et_web);
         builder.append(webText.getText());
         builder.append(".com");
         text = builder.toString();
         ((EditText) this.findCachedView(ResourceIds.et_web)).setText(text);
         ((EditText) this.findCachedView(ResourceIds.et_web)).setSelection(text.length());
      }
   }
}
