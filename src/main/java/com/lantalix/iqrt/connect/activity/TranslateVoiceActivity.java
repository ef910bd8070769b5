/*
 * Runs a two-way voice translation screen between Chinese and one foreign language picked from a
 * menu. The menu sets selectedIndex, and updateLanguage maps that index to foreignLang, to the
 * second radio button's label and to starter items appended to the adapter. The radio group copies
 * the checked button's text into languageLabel. Holding the record button shows a dialog and
 * passes a source and target language to the translator's b(); releasing it dismisses the dialog
 * and calls c(). The callback registered in init appends each result to the list, and since init
 * wires the listeners before creating the adapter and translator, every handler null-checks both.
 */
package com.lantalix.iqrt.connect.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.adapters.TranslateVoiceAdapter;
import com.lantalix.iqrt.connect.entity.TranslateVoiceModel;
import com.lantalix.iqrt.connect.utils.PermissionHelper;
import com.lantalix.iqrt.connect.utils.ThisUtils;

import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class TranslateVoiceActivity extends AdBaseActivity {
   /**
    * Created in init from the config built there and null before that, which the touch handler
    * checks before each call.
    */
   private f.a.a.a.c_2 translator;
   private Dialog recordDialog;
   private TranslateVoiceAdapter adapter;
   /**
    * Title shown in the record dialog; replaced by the text of whichever radio button gets
    * checked.
    */
   private String languageLabel = "\u8bf4\u4e2d\u6587";
   /**
    * Menu labels for the language dialog, in the order the updateLanguage switch expects: index 1
    * to 7 map to Japanese, Korean, Thai, German, Russian, French and Spanish, and index 0 falls
    * into the default branch, which gives English.
    */
   private final String[] languageOptions = {"\u4e2d\u82f1\u5bf9\u8bdd", "\u4e2d\u65e5\u5bf9\u8bdd", "\u4e2d\u97e9\u5bf9\u8bdd",
         "\u4e2d\u6cf0\u5bf9\u8bdd", "\u4e2d\u5fb7\u5bf9\u8bdd", "\u4e2d\u4fc4\u5bf9\u8bdd",
         "\u4e2d\u6cd5\u5bf9\u8bdd", "\u4e2d\u897f\u5bf9\u8bdd"};
   /**
    * chineseLang is never reassigned, while foreignLang starts at the English value and is
    * replaced by updateLanguage; the touch handler swaps their order depending on the checked
    * button.
    */
   private String chineseLang = f.a.a.a.i.a.Chinese.a();
   private String foreignLang = f.a.a.a.i.a.English.a();
   /**
    * Index into languageOptions; it starts at 0, which matches the English starter items init
    * gives the adapter.
    */
   private int selectedIndex;
   /**
    * Created lazily by findCachedView and maps each view id to the view found for it.
    */
   private HashMap viewCache;

   /**
    * Each call builds a new dialog and stores it in recordDialog, which the touch handler's
    * release branch checks before stopping; the title comes from languageLabel at the moment of
    * the press.
    */
   private final void showRecordDialog() {
      Dialog dialog = new Dialog(this, R.style.CustomDialog);
      this.recordDialog = dialog;
      dialog.setContentView(R.layout.dialog_voice);
      TextView titleView = (TextView) this.recordDialog.findViewById(ResourceIds.tv_title);
      titleView.setText(this.languageLabel);
      RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(R.mipmap.ic_record_gif);
      requestBuilder.into((ImageView) this.recordDialog.findViewById(ResourceIds.iv_record));
      this.recordDialog.show();
   }

   @SuppressLint("SetTextI18n")
   private final void updateLanguage() {
      // Runs only when the menu picks a different index; it relabels the language view, switches
      // foreignLang and the second button's text, appends the new pair's starter items after the
      // existing conversation rather than replacing it, then scrolls and rechecks the first
      // button.
      TextView languageView = (QMUIAlphaTextView) this.findCachedView(ResourceIds.qtv_language);
      languageView.setText(this.languageOptions[this.selectedIndex] + "\u7ffb\u8bd1");
      RadioButton foreignButton;
      TranslateVoiceAdapter currentAdapter;
      // Example: tapping the second menu entry gives selectedIndex 1, so foreignLang becomes the
      // Japanese value and the items from getZtJ are appended.
      switch (this.selectedIndex) {
      case 1:
         this.foreignLang = f.a.a.a.i.a.Japanese.a();
         foreignButton = (RadioButton) this.findCachedView(ResourceIds.rb_translate_voice2);
         foreignButton.setText("\u65e5\u672c\u8a9e\u3092\u8a71\u3059");
         currentAdapter = this.adapter;
         if (currentAdapter != null) {
            currentAdapter.addData(ThisUtils.getZtJ());
         }
         break;
      case 2:
         this.foreignLang = f.a.a.a.i.a.Korean.a();
         foreignButton = (RadioButton) this.findCachedView(ResourceIds.rb_translate_voice2);
         foreignButton.setText("\ud55c\uad6d\ub9d0\uc744\ud558\ub2e4");
         currentAdapter = this.adapter;
         if (currentAdapter != null) {
            currentAdapter.addData(ThisUtils.getZtK());
         }
         break;
      case 3:
         this.foreignLang = f.a.a.a.i.a.Thai.a();
         foreignButton = (RadioButton) this.findCachedView(ResourceIds.rb_translate_voice2);
         foreignButton.setText("\u0e1e\u0e39\u0e14\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22");
         currentAdapter = this.adapter;
         if (currentAdapter != null) {
            currentAdapter.addData(ThisUtils.getZtT());
         }
         break;
      case 4:
         this.foreignLang = f.a.a.a.i.a.German.a();
         foreignButton = (RadioButton) this.findCachedView(ResourceIds.rb_translate_voice2);
         foreignButton.setText("Sprechen Sie Deutsch");
         currentAdapter = this.adapter;
         if (currentAdapter != null) {
            currentAdapter.addData(ThisUtils.getZtG());
         }
         break;
      case 5:
         this.foreignLang = f.a.a.a.i.a.Russian.a();
         foreignButton = (RadioButton) this.findCachedView(ResourceIds.rb_translate_voice2);
         foreignButton.setText("\u0433\u043e\u0432\u043e\u0440\u0438\u0442\u044c \u043f\u043e - \u0440\u0443\u0441\u0441\u043a\u0438");
         currentAdapter = this.adapter;
         if (currentAdapter != null) {
            currentAdapter.addData(ThisUtils.getZtR());
         }
         break;
      case 6:
         this.foreignLang = f.a.a.a.i.a.French.a();
         foreignButton = (RadioButton) this.findCachedView(ResourceIds.rb_translate_voice2);
         foreignButton.setText("Fran\u00e7ais parl\u00e9");
         currentAdapter = this.adapter;
         if (currentAdapter != null) {
            currentAdapter.addData(ThisUtils.getZtF());
         }
         break;
      case 7:
         this.foreignLang = f.a.a.a.i.a.Spanish.a();
         foreignButton = (RadioButton) this.findCachedView(ResourceIds.rb_translate_voice2);
         foreignButton.setText("Habla espa\u00f1ol");
         currentAdapter = this.adapter;
         if (currentAdapter != null) {
            currentAdapter.addData(ThisUtils.getZtS());
         }
         break;
      default:
         this.foreignLang = f.a.a.a.i.a.English.a();
         foreignButton = (RadioButton) this.findCachedView(ResourceIds.rb_translate_voice2);
         foreignButton.setText("Speak English");
         currentAdapter = this.adapter;
         if (currentAdapter != null) {
            currentAdapter.addData(ThisUtils.getZtE());
         }
         break;
      }

      // Checking the first button fires the radio group listener only if it was not already
      // checked, and that resets languageLabel to the first button's text.
      this.scrollToLatestItem();
      ((RadioGroup) this.findCachedView(ResourceIds.rg_translate_voice)).check(R.id.rb_translate_voice1);
      // The foreign-language option is offered for every conversation pair
      View foreignOption = (RadioButton) this.findCachedView(ResourceIds.rb_translate_voice2);
      // The first button is checked at this point, so the next press records Chinese until the
      // foreign button is picked.
      foreignOption.setVisibility(View.VISIBLE);
   }

   @SuppressLint("ClickableViewAccessibility")
   private final void setupListeners() {
      ((QMUIAlphaTextView) this.findCachedView(ResourceIds.qtv_language)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The menu lists languageOptions, and the which value it reports is the tapped
            // position in that array.
            com.qmuiteam.qmui.widget.dialog.QMUIDialog.MenuDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MenuDialogBuilder(TranslateVoiceActivity.this);
            builder.addItems(TranslateVoiceActivity.this.languageOptions, new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  // Re-picking the current entry only dismisses the menu, so its starter items are
                  // not appended a second time.
                  if (TranslateVoiceActivity.this.selectedIndex != which) {
                     TranslateVoiceActivity.this.selectedIndex = which;
                     TranslateVoiceActivity.this.updateLanguage();
                  }
               }
            });
            builder.show();
         }
      });
      ((RadioGroup) this.findCachedView(ResourceIds.rg_translate_voice)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public final void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton button;
            // Only the two known button ids change languageLabel; the new label is read at the
            // next press, when showRecordDialog builds the dialog title.
            switch (checkedId) {
            case R.id.rb_translate_voice1:
               button = (RadioButton) TranslateVoiceActivity.this.findCachedView(ResourceIds.rb_translate_voice1);
               TranslateVoiceActivity.this.languageLabel = button.getText().toString();
               break;
            case R.id.rb_translate_voice2:
               button = (RadioButton) TranslateVoiceActivity.this.findCachedView(ResourceIds.rb_translate_voice2);
               TranslateVoiceActivity.this.languageLabel = button.getText().toString();
               break;
            default:
               break;
            }
         }
      });
      ((QMUIAlphaImageButton) this.findCachedView(ResourceIds.btn_record)).setOnTouchListener(new View.OnTouchListener() {
         @Override
         public final boolean onTouch(View view, MotionEvent event) {
            // The handler returns true for every event, so this view keeps receiving the gesture
            // and the later ACTION_UP or ACTION_CANCEL arrives here.
            int action = event.getAction();
            f.a.a.a.c_2 currentTranslator;
            String fromLang;
            String toLang;
            if (action != MotionEvent.ACTION_DOWN) {
               // The dialog doubles as a "recording started" flag. An ACTION_UP or ACTION_CANCEL with
               // no dialog, for example after the permission request branch, never reaches the
               // translator's c().
               if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                     && TranslateVoiceActivity.this.recordDialog != null) {
                  Dialog dialog = TranslateVoiceActivity.this.recordDialog;
                  if (dialog != null) {
                     dialog.dismiss();
                  }

                  TranslateVoiceActivity.this.recordDialog = null;
                  currentTranslator = TranslateVoiceActivity.this.translator;
                  if (currentTranslator != null) {
                     currentTranslator.c();
                  }
               }
            } else if (XXPermissions.isGranted(TranslateVoiceActivity.this, "android.permission.RECORD_AUDIO",
                  "android.permission.MANAGE_EXTERNAL_STORAGE")) {
               // The dialog is shown before the translator null check, so even when an early
               // return is taken the release still finds the dialog and dismisses it.
               TranslateVoiceActivity.this.showRecordDialog();
               RadioButton foreignButton = (RadioButton) TranslateVoiceActivity.this.findCachedView(ResourceIds.rb_translate_voice2);
               // The checked button sets the direction. Example: with selectedIndex 1 and the
               // first button checked, b() receives the Chinese value first and the Japanese value
               // second; with the second button checked the order is reversed.
               if (foreignButton.isChecked()) {
                  currentTranslator = TranslateVoiceActivity.this.translator;
                  if (currentTranslator == null) {
                     return true;
                  }
                  fromLang = TranslateVoiceActivity.this.foreignLang;
                  toLang = TranslateVoiceActivity.this.chineseLang;
               } else {
                  currentTranslator = TranslateVoiceActivity.this.translator;
                  if (currentTranslator == null) {
                     return true;
                  }
                  fromLang = TranslateVoiceActivity.this.chineseLang;
                  toLang = TranslateVoiceActivity.this.foreignLang;
               }
               currentTranslator.b(fromLang, toLang);
            } else {
               // When either permission is missing, the press only requests both, with a callback
               // that does nothing on grant, so the user has to press again to record.
               PermissionHelper.requestPermission(TranslateVoiceActivity.this, NoOpPermissionCallback.INSTANCE,
                     "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
            }

            return true;
         }
      });
   }

   /**
    * With n items it scrolls to position n - 1; for example, 5 items scroll to position 4. If no
    * adapter exists yet, it does nothing.
    */
   private final void scrollToLatestItem() {
      if (this.adapter != null) {
         RecyclerView recyclerView = (RecyclerView) this.findCachedView(ResourceIds.recycler_translate_voice);
         TranslateVoiceAdapter currentAdapter = this.adapter;
         recyclerView.scrollToPosition(currentAdapter.getItemCount() - 1);
      }
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_translate_voice;
   }

   @Override
   protected void init() {
      ((QMUIAlphaImageButton) this.findCachedView(ResourceIds.btn_back)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            TranslateVoiceActivity.this.finish();
         }
      });
      ((QMUIAlphaImageButton) this.findCachedView(ResourceIds.btn_clear)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Clearing swaps in an empty list and leaves the language choice, the checked button
            // and the translator untouched.
            TranslateVoiceAdapter currentAdapter = TranslateVoiceActivity.this.adapter;
            if (currentAdapter != null) {
               currentAdapter.setNewInstance(new ArrayList<>());
            }
         }
      });
      this.setupListeners();
      this.adapter = new TranslateVoiceAdapter(ThisUtils.getZtE());
      RecyclerView recyclerView = (RecyclerView) this.findCachedView(ResourceIds.recycler_translate_voice);
      // The layout manager is set before the adapter, and LinearLayoutManager's default gives a
      // vertical list.
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      recyclerView = (RecyclerView) this.findCachedView(ResourceIds.recycler_translate_voice);
      recyclerView.setAdapter(this.adapter);
      f.a.a.a.d_2 config = new f.a.a.a.d_2("YOUR_APP_ID", "YOUR_SECRET_KEY");
      this.translator = new f.a.a.a.c_2(this, config);
      // The translator's results arrive here; only status 0 is handled, and any other status is
      // ignored without feedback.
      this.translator.a(new f.a.a.a.a() {
         @Override
         public final void a(int status, f.a.a.a.i.b_2 result) {
            if (status == 0) {
               // When result.b() is 0, a new item is built: result.a() becomes its content,
               // result.e() its translation, and result.d() chooses the layout.
               if (result.b() == 0) {
                  TranslateVoiceModel model;
                  // Chinese speech is shown on the left, foreign speech on the right
                  if (Objects.equals(result.d(), f.a.a.a.i.a.Chinese.a())) {
                     model = new TranslateVoiceModel(R.layout.item_translate_voice_left);
                  } else {
                     model = new TranslateVoiceModel(R.layout.item_translate_voice_right);
                  }

                  model.setContent(result.a());
                  model.setTranslation(result.e());
                  TranslateVoiceAdapter currentAdapter = TranslateVoiceActivity.this.adapter;
                  if (currentAdapter != null) {
                     currentAdapter.addData(model);
                  }

                  TranslateVoiceActivity.this.scrollToLatestItem();
               } else {
                  // For any other result.b(), result.a(), b() and c() are printed to standard
                  // output and a tip anchored on the back button is shown; nothing is added to the
                  // list.
                  String recognized = "\u6700\u7ec8\u8bc6\u522b\u7ed3\u679c\uff1a" + result.a();
                  System.out.println(recognized);
                  String error = "\u8bed\u97f3\u7ffb\u8bd1\u51fa\u9519 \u9519\u8bef\u7801\uff1a" + result.b()
                        + " \u9519\u8bef\u4fe1\u606f\uff1a" + result.c();
                  System.out.println(error);
                  TranslateVoiceActivity.this.showTip((QMUIAlphaImageButton) TranslateVoiceActivity.this.findCachedView(ResourceIds.btn_back),
                        "\u8bc6\u522b\u5931\u8d25\uff01");
               }
            }
         }
      });
      this.showAdsIfDue((FrameLayout) this.findCachedView(ResourceIds.ad_top),
            (FrameLayout) this.findCachedView(ResourceIds.ad_bottom));
   }

   /**
    * Each id is looked up once and its view reused afterwards. A null from findViewById is stored
    * but reads back as absent, so a missing id is searched again on every call.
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
}
