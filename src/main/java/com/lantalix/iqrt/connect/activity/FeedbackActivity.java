package com.lantalix.iqrt.connect.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.base.BaseActivity;

import java.util.HashMap;

public final class FeedbackActivity extends AdBaseActivity {
   private HashMap viewCache;

   public static final BaseActivity getHostActivity(FeedbackActivity activity) {
      return activity.mActivity;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_feedback;
   }

   @Override
   protected void init() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.feedbackTopBar)).setTitle("意见反馈");
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.feedbackTopBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            FeedbackActivity.this.finish();
         }
      });
      this.showAdsIfDue((FrameLayout)this.findCachedView(ResourceIds.adContainer), (ViewGroup)this.findViewById(R.id.bannerView2));
      ((TextView)this.findCachedView(ResourceIds.submit)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            String content = ((EditText)FeedbackActivity.this.findCachedView(ResourceIds.contentInput)).getText().toString();
            String contact = ((EditText)FeedbackActivity.this.findCachedView(ResourceIds.contactInput)).getText().toString();

            // trim() drops every char at or below ' ' from both ends, control characters such as
            // '\n' and '\t' included. Example: "  ab \n" trims to "ab".
            // The contact field is checked only when the content is blank. Submission is refused
            // only when both fields trim to empty; either one alone is enough to pass.
            if (content.trim().length() == 0) {
               if (contact.trim().length() == 0) {
                  Toast.makeText(FeedbackActivity.getHostActivity(FeedbackActivity.this), "未输入内容", Toast.LENGTH_SHORT).show();
                  return;
               }
            }

            // Reached whenever at least one field has non-blank text. The screen then closes.
            Toast.makeText(FeedbackActivity.getHostActivity(FeedbackActivity.this), "提交成功", Toast.LENGTH_SHORT).show();
            FeedbackActivity.this.finish();
         }
      });
   }

   // Looks a view up by id once and keeps it for later calls.
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
