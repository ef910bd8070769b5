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
            CharSequence content = ((EditText)FeedbackActivity.this.findCachedView(ResourceIds.contentInput)).getText().toString();
            CharSequence contact = ((EditText)FeedbackActivity.this.findCachedView(ResourceIds.contactInput)).getText().toString();

            // Trim characters up to ' ' from both ends of the content.
            int start = 0;
            // For empty input, end is -1, the loop never runs, and subSequence(0, 0) gives "".
            int end = content.length() - 1;
            boolean startFound = false;
            while (start <= end) {
               // Any char at or below ' ' counts as blank, which includes control characters such
               // as '\n' and '\t'. Example: "  ab \n" ends with start=2 and end=3, leaving "ab".
               boolean blank = content.charAt(!startFound ? start : end) <= ' ';
               if (!startFound) {
                  if (!blank) {
                     startFound = true;
                  } else {
                     // If the text is all blank, start runs past end to length, and
                     // subSequence(length, length) is empty.
                     ++start;
                  }
               } else {
                  if (!blank) {
                     break;
                  }

                  --end;
               }
            }

            // The contact field is checked only when the content is blank. Submission is refused
            // only when both fields trim to empty; either one alone is enough to pass.
            if (content.subSequence(start, end + 1).toString().length() == 0) {
               // Same trimming for the contact field.
               int contactStart = 0;
               int contactEnd = contact.length() - 1;
               boolean contactStartFound = false;
               while (contactStart <= contactEnd) {
                  boolean blank = contact.charAt(!contactStartFound ? contactStart : contactEnd) <= ' ';
                  if (!contactStartFound) {
                     if (!blank) {
                        contactStartFound = true;
                     } else {
                        ++contactStart;
                     }
                  } else {
                     if (!blank) {
                        break;
                     }

                     --contactEnd;
                  }
               }

               if (contact.subSequence(contactStart, contactEnd + 1).toString().length() == 0) {
                  // Duration 0 is Toast.LENGTH_SHORT.
                  Toast.makeText(FeedbackActivity.getHostActivity(FeedbackActivity.this), "未输入内容", 0).show();
                  return;
               }
            }

            // Reached whenever at least one field has non-blank text. The screen then closes.
            Toast.makeText(FeedbackActivity.getHostActivity(FeedbackActivity.this), "提交成功", 0).show();
            FeedbackActivity.this.finish();
         }
      });
   }

   // Looks a view up by id once and keeps it for later calls.
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
