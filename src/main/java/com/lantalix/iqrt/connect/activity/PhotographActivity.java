/*
 * Runs a camera screen that takes a picture through CameraController, drawing into a TextureView.
 * Depending on the TYPE intent extra, it either returns the picture path to the caller as an
 * activity result or opens TranslatePictureActivity with two language codes. init builds and opens
 * the controller and wires the close, flash and shutter buttons; the language row is shown and
 * wired only when TYPE is not 0. language1Code and language2Code are shared by the language
 * dialogs, the swap button and the picture callback. The controller is released and cleared in
 * onDestroy.
 */
package com.lantalix.iqrt.connect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.entity.LanguageModel;
import com.lantalix.iqrt.connect.util.CameraController;
import com.lantalix.iqrt.connect.util.Constants;
import com.lantalix.iqrt.connect.view.LanguageDialog;

import java.util.HashMap;

public final class PhotographActivity extends AdBaseActivity {
    /**
     * Created in init and set to null in onDestroy; the click handlers and onDestroy check it for
     * null before use.
     */
    private CameraController cameraController;
    /**
     * Source language code, starting as "auto"; the swap button does nothing while it holds
     * "auto".
     */
    private String language1Code = "auto";
    /**
     * Target language code, starting as "en".
     */
    private String language2Code = "en";
    private HashMap viewCache;

    /**
     * These static getters and setters let the anonymous listeners in init and
     * setupLanguageButtons reach the private fields.
     */
    public static final CameraController getCameraController(PhotographActivity activity) {
        return activity.cameraController;
    }

    public static final String getLanguage1Code(PhotographActivity activity) {
        return activity.language1Code;
    }

    public static final String getLanguage2Code(PhotographActivity activity) {

        return activity.language2Code;
    }

    public static final Context getActivityContext(PhotographActivity activity) {
        return activity.mContext;
    }

    public static final void setLanguage1Code(PhotographActivity activity, String code) {
        activity.language1Code = code;
    }

    public static final void setLanguage2Code(PhotographActivity activity, String code) {
        activity.language2Code = code;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photograph;
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    @Override
    protected void init() {
        // TYPE 0: return the picture path to the caller; otherwise open the picture translation.
        final int type = getIntent().getIntExtra("TYPE", 0);
        ((RelativeLayout)findCachedView(ResourceIds.rlPhotograph)).setVisibility(type == 0 ? View.GONE : View.VISIBLE);

        // The controller draws its preview into the layout's TextureView. openCamera is called
        // before the picture listener and the buttons are set up.
        TextureView newTextureView = (TextureView)findCachedView(ResourceIds.textureView);
        this.cameraController = new CameraController(this, newTextureView);
        cameraController.openCamera();

        // The field is copied into a local before the null check, the same pattern the click
        // handlers use.
        CameraController controller = this.cameraController;
        if (controller != null) {
            controller.setOnPictureTakenListener(new CameraController.OnPictureTakenListener() {
                @Override
                public void onPictureTaken(String picturePath) {
                    // type is captured once from init, so the choice between returning a result
                    // and starting translation holds for the whole activity. With type 0 the path
                    // goes back under "picturePath" with RESULT_OK. Otherwise the language codes
                    // current at callback time are passed on, so choices made after the camera
                    // opened are used.
                    if (type == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("picturePath", picturePath);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        TranslatePictureActivity.launcher.start(PhotographActivity.getActivityContext(PhotographActivity.this), picturePath, PhotographActivity.getLanguage1Code(PhotographActivity.this), PhotographActivity.getLanguage2Code(PhotographActivity.this));
                    }

                    // The activity finishes in both branches, after the result is set or the next
                    // screen is started.
                    finish();
                }
            });
        }

        ((QMUIAlphaImageButton)findCachedView(ResourceIds.qibClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUIAlphaImageButton)findCachedView(ResourceIds.qibFlash)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Flips the flash button's selected state, then uses the new state to choose the
                // icon and tell the controller; selected means flash on. All three lookups return
                // the same cached view. For example, starting unselected, one tap selects it,
                // shows ic_photograph_flash_t and enables flash; a second tap reverses both.
                ImageButton qibFlash = (QMUIAlphaImageButton)findCachedView(ResourceIds.qibFlash);
                ImageButton qibFlashState = (QMUIAlphaImageButton)PhotographActivity.this.findCachedView(ResourceIds.qibFlash);
                qibFlash.setSelected(!qibFlashState.isSelected());

                ImageButton qibFlashCheck = (QMUIAlphaImageButton)PhotographActivity.this.findCachedView(ResourceIds.qibFlash);

                if (qibFlashCheck.isSelected()) {
                    ((QMUIAlphaImageButton)PhotographActivity.this.findCachedView(ResourceIds.qibFlash)).setImageResource(R.mipmap.ic_photograph_flash_t);

                    CameraController controller = PhotographActivity.getCameraController(PhotographActivity.this);
                    if (controller != null) {
                        controller.setFlashEnabled(true);
                    }
                } else {
                    ((QMUIAlphaImageButton)PhotographActivity.this.findCachedView(ResourceIds.qibFlash)).setImageResource(R.mipmap.ic_photograph_flash_f);

                    CameraController controller = PhotographActivity.getCameraController(PhotographActivity.this);
                    if (controller != null) {
                        controller.setFlashEnabled(false);
                    }
                }

            }
        });
        ((QMUIAlphaImageButton)findCachedView(ResourceIds.qibTakePicture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The picture itself arrives later through the OnPictureTakenListener set above. A
                // tap after the controller has been released does nothing.
                CameraController controller = getCameraController(PhotographActivity.this);
                if (controller != null) {
                    controller.takePicture();
                }
            }
        });
        // The language buttons are wired only in translation mode, matching the rlPhotograph row,
        // which is hidden when type is 0.
        if (type != 0) {
            this.setupLanguageButtons();
        }
        showAdsIfDue((FrameLayout)findCachedView(ResourceIds.adContainer1), (FrameLayout)findCachedView(ResourceIds.adContainer2));
    }

    /**
     * Finds each view by id once and then serves it from viewCache. A null lookup is stored but
     * read back as null, so it is retried on the next call.
     */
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

    /**
     * Each language label opens a LanguageDialog over a list from Constants. On selection it
     * stores the chosen model's code in the matching field and shows the model's title on the
     * label. The swap button then trades both labels and both codes.
     */
    private void setupLanguageButtons() {
        ((QMUIAlphaTextView) this.findCachedView(ResourceIds.qtvLanguage1)).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                new LanguageDialog(PhotographActivity.this).addItems(Constants.getSourceLanguages(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which indexes the list given to addItems, but the item is read from a
                        // fresh call to getSourceLanguages, so both calls must list the languages
                        // in the same order.
                        LanguageModel model = (LanguageModel)Constants.getSourceLanguages().get(which);
                        PhotographActivity.setLanguage1Code(PhotographActivity.this, model.getCode());
                        QMUIAlphaTextView languageView = (QMUIAlphaTextView)findCachedView(ResourceIds.qtvLanguage1);
                        languageView.setText(model.getTitle());
                    }
                }).show();
            }
        }));
        ((QMUIAlphaTextView)findCachedView(ResourceIds.qtvLanguage2)).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                new LanguageDialog(PhotographActivity.this).addItems(Constants.getTargetLanguages(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same index rule as for the source list, here against getTargetLanguages.
                        LanguageModel model = (LanguageModel)Constants.getTargetLanguages().get(which);
                        PhotographActivity.setLanguage2Code(PhotographActivity.this, model.getCode());
                        QMUIAlphaTextView languageView = (QMUIAlphaTextView)PhotographActivity.this.findCachedView(ResourceIds.qtvLanguage2);
                        languageView.setText(model.getTitle());
                    }
                }).show();
            }
        }));
        // Swaps the two languages; not possible while the source language is "auto".
        ((QMUIAlphaImageButton)findCachedView(ResourceIds.qibSwitchLanguage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // Example: with source "zh" and target "en", a tap makes the labels trade texts,
                // language1Code become "en" and language2Code become "zh". previousCode holds the
                // old source code before it is overwritten.
                if (!"auto".equals(PhotographActivity.getLanguage1Code(PhotographActivity.this))) {
                    CharSequence previousCode = PhotographActivity.getLanguage1Code(PhotographActivity.this);
                    AppCompatTextView aTextView1 = (QMUIAlphaTextView)findCachedView(ResourceIds.qtvLanguage1);
                    // The first label's text is copied to a String before that label is given the
                    // second label's text.
                    CharSequence lanText1 = aTextView1.getText().toString();
                    TextView tTextView1 = (QMUIAlphaTextView)findCachedView(ResourceIds.qtvLanguage1);

                    AppCompatTextView aTextView2 = (QMUIAlphaTextView)findCachedView(ResourceIds.qtvLanguage2);
                    tTextView1.setText(aTextView2.getText());
                    TextView tTextView2 = (QMUIAlphaTextView)findCachedView(ResourceIds.qtvLanguage2);
                    tTextView2.setText(lanText1);
                    PhotographActivity.setLanguage1Code(PhotographActivity.this, PhotographActivity.getLanguage2Code(PhotographActivity.this));
                    PhotographActivity.setLanguage2Code(PhotographActivity.this, previousCode.toString());
                }
            }
        });
    }

    /**
     * Releases the camera after the base class teardown and nulls the field, so a click arriving
     * later finds no controller and does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraController controller = this.cameraController;
        if (controller != null) {
            controller.release();
        }
        cameraController = null;
    }
}
