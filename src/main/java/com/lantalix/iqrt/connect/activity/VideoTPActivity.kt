/*
 * Shows a preview of one video passed in from the previous screen and lets the user trim it and
 * lay watermark and text stickers over it, then opens TPActivity with the result when the top
 * bar's 投屏 button is tapped. init reads the model from the intent, starts looping playback and
 * sets up the crop bar, the watermark panel and the text panel. startProcessing picks one of three
 * paths: pass the original through untouched, clip it only, or render the stickers to a PNG on a
 * worker thread and draw that over the video, clipping too if trimmed. exportVideo runs the
 * EpEditor job. On success it points mediaModel at the exported file before opening TPActivity.
 * mediaPlayer is shared by muting, the pause before processing and the resume after a failure.
 */
package com.lantalix.iqrt.connect.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaPlayer
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import VideoHandle.EpDraw
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener

import com.blankj.utilcode.util.ToastUtils
import com.lantalix.iqrt.connect.App
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ad.AdBaseActivity
import com.lantalix.iqrt.connect.adapters.ColorAdapter
import com.lantalix.iqrt.connect.adapters.WatermarkAdapter
import com.lantalix.iqrt.connect.entity.MediaModel
import com.lantalix.iqrt.connect.util.BigDecimalUtil
import com.lantalix.iqrt.connect.util.FileUtils
import com.lantalix.iqrt.connect.util.ThisUtils

import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper

import kotlinx.android.synthetic.main.activity_video_tp.*
import org.jetbrains.anko.startActivity

import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs

class VideoTPActivity : AdBaseActivity() {

    /**
     * Assigned only in init when the intent list is non-empty; otherwise the activity finishes and
     * returns first, so every later method relies on it being set.
     */
    private lateinit var mediaModel: MediaModel
    /**
     * Stays null until the VideoView reports prepared, so mute taps before then do nothing and
     * startProcessing skips the pause.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_tp
    }

    override fun init() {
        topBar.setTitle("视频投屏")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("投屏", R.id.top_bar_right_image).setOnClickListener {
            startProcessing()
        }
        // A missing extra falls back to an empty list; only the first model is used and any others
        // are ignored.
        val modelList: ArrayList<MediaModel> = intent.getParcelableArrayListExtra("MODEL_LIST")
            ?: arrayListOf()
        if (modelList.size == 0) {
            ToastUtils.showShort("请选择视频")
            finish()
            return
        } else {
            mediaModel = modelList[0]
        }
        video_view.setVideoPath(mediaModel.path)
        video_view.start()
        // The prepared player is kept for muting and pausing, and it loops until processing
        // starts.
        video_view.setOnPreparedListener { it.also { mediaPlayer = it }.start(); mediaPlayer!!.setLooping(true) }
        // Toggles playback on the VideoView itself and swaps the icon to match the new state.
        imageVideoStatus.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
                imageVideoStatus.setImageResource(R.mipmap.ic_play)
            } else {
                video_view.start()
                imageVideoStatus.setImageResource(R.mipmap.ic_pause)
            }
        }
        imageVideoCrop.setOnClickListener {
            // Only shows or hides the bar; its handle positions are still read by startProcessing
            // while it is hidden.
            video_crop_seek_bar.isVisible = !video_crop_seek_bar.isVisible
        }
        imageVideoWatermark.setOnClickListener {
            slideUpAnimation(rl_watermark)
        }
        imageVideoText.setOnClickListener {
            slideUpAnimation(rl_text)
        }
        // The mute state lives in iv_mute.isSelected and is passed on as IS_MUTE; the volume
        // change here affects only the preview player, not the exported file.
        iv_mute.setOnClickListener {
            if (mediaPlayer != null) {
                iv_mute.isSelected = if (iv_mute.isSelected) {
                    ToastUtils.showShort("取消静音")
                    mediaPlayer!!.setVolume(1f, 1f)
                    false
                } else {
                    ToastUtils.showShort("已静音")
                    mediaPlayer!!.setVolume(0f, 0f)
                    true
                }
            }
        }
        initVideoCropBar()
        initWatermarkPanel()
        initTextPanel()
        showAdsIfDue(frameLayoutBannerAd, frameLayoutTemplateAd)
    }

    private fun initTextPanel() {
        imageKeyboardBack.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_text)
            slideDownAnimation(rl_text)
        }
        // An empty text shows the field's hint as a tip; otherwise the sticker takes the preview
        // label's current color, typeface and alpha, so the preview label's styling decides what
        // is drawn.
        imageKeyboard.setOnClickListener {
            val text = et_text.text.toString()
            if (text.isEmpty()) {
                showTip(topBar, et_text.hint.toString())
            } else {
                QMUIKeyboardHelper.hideKeyboard(et_text)
                slideDownAnimation(rl_text)
                com.zero.magicshow.stickers.StickerUtils.addTextSticker(
                        sticker_view,
                        text,
                        tv_text.currentTextColor,
                        tv_text.typeface,
                        tv_text.alpha
                )
            }
        }
        val colorAdapter = ColorAdapter()
        // The color is applied only when setSelectedPosition reports true.
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.setSelectedPosition(position)) {
                tv_text.setTextColor(colorAdapter.getItem(position))
            }
        }
        recycler_text.layoutManager = GridLayoutManager(mContext, 10)
        recycler_text.adapter = colorAdapter
        (recycler_text.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        et_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Mirrors the typed text into the preview label that the sticker's style is copied
                // from.
                tv_text.setText(et_text.text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Alpha is progress over 255 kept to one decimal, e.g. progress 128 gives 0.5.
                val value: Float = BigDecimalUtil.div(progress, 255, 1).toFloat()
                tv_alpha.text = "透明度:$value"
                tv_text.alpha = value
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    private fun initVideoCropBar() {
        video_crop_seek_bar.setVideoUri(Uri.parse(mediaModel.path))
        // Limits how long a span the user may select to the model's duration.
        video_crop_seek_bar.setCropMaxInterval(mediaModel.durationV)
    }

    private fun initWatermarkPanel() {
        imageWatermarkBack.setOnClickListener {
            slideDownAnimation(rl_watermark)
        }
        // Watermarks are added on each grid tap, so confirming only closes the panel.
        imageWatermarkConfirm.setOnClickListener {
            slideDownAnimation(rl_watermark)
        }
        val watermarkAdapter = WatermarkAdapter()
        // The tapped position indexes ThisUtils.getWatermark2(), so that list must keep the same
        // order as the adapter's items.
        watermarkAdapter.setOnItemClickListener { _, _, position ->
            com.zero.magicshow.stickers.StickerUtils.addDrawableSticker(sticker_view, ThisUtils.getWatermark2()[position])
        }
        recycler_watermark.layoutManager = GridLayoutManager(this, 5)
        recycler_watermark.adapter = watermarkAdapter
    }

    private fun slideUpAnimation(view: View) {
        QMUIViewHelper.slideIn(view, 200, null, true, com.qmuiteam.qmui.util.QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun slideDownAnimation(view: View) {
        QMUIViewHelper.slideOut(view, 200, null, true, com.qmuiteam.qmui.util.QMUIDirection.TOP_TO_BOTTOM)
    }

    /**
     * Pauses the preview so it stays still during processing; the failure paths restart it.
     */
    private fun startProcessing() {
        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
        }
        showLoading("正在处理视频")
        if (sticker_view.isNoneSticker()) {
            // Nothing to overlay and nothing trimmed: cast the original video as it is
            if (video_crop_seek_bar.leftSlideSecond <= 0L &&
                    abs(video_crop_seek_bar.rightSlideSecond - video_view.duration) <= 10) {
                // Reached when the left handle is at 0 and the right handle is within 10 ms of the
                // player's duration, e.g. 9995 against 10000. This skips encoding and passes the
                // untouched model.
                hideLoading()
                startActivity<TPActivity>("MODEL" to mediaModel, "TYPE" to 2, "IS_MUTE" to iv_mute.isSelected)
                return
            }
            // Handle positions are in milliseconds, e.g. left 2000 and right 7500 give a clip
            // starting at 2.0 s lasting 5.5 s.
            val editor = EpVideo(mediaModel.path)
            val startSecond: Float = video_crop_seek_bar.leftSlideSecond.toFloat() / 1000F
            val durationSecond = video_crop_seek_bar.rightSlideSecond.toFloat() / 1000F - startSecond
            editor.clip(startSecond, durationSecond)
            exportVideo(editor)
        } else {
            slideDownAnimation(rl_watermark)
            slideDownAnimation(rl_text)
            // Rendering and writing the sticker image run off the main thread; building the edit
            // and every UI change are posted back with runOnUiThread.
            Thread(Runnable {
                try {
                    sticker_view.setLocked(true)
                    // Render the stickers into an image scaled to the video size
                    val bitmap = sticker_view.createBitmap()
                    val matrix = Matrix()
                    // Scales the capture to the video's pixel size, e.g. a 960x540 capture over a
                    // 1920x1080 video gives 2 on both axes, so the image can be drawn at the
                    // origin over the full frame.
                    val ratioX = 1F * mediaModel.width / bitmap!!.width
                    val ratioY = 1F * mediaModel.height / bitmap!!.height
                    matrix.postScale(ratioX, ratioY)
                    val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    val fileDirectory = App.getContext().appPicturePath
                    // The millisecond timestamp names the overlay file.
                    val fileName = System.currentTimeMillis().toString() + ".png"
                    val file = File(fileDirectory, fileName)
                    // PNG keeps the transparent areas around the stickers, and the quality value
                    // has no effect on PNG. A failed write closes the stream and drops the file.
                    try {
                        FileOutputStream(file).use { fileOutputStream ->
                            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                            fileOutputStream.flush()
                        }
                    } catch (e: Exception) {
                        file.delete()
                        throw e
                    }
                    // On a failure this line is skipped; the catch below unlocks the view on the
                    // main thread instead.
                    sticker_view.setLocked(false)
                    runOnUiThread({
                        val editor = EpVideo(mediaModel.path)
                        // The overlay covers the whole frame from the origin at the video's width
                        // and height, matching the scaled image.
                        editor.addDraw(EpDraw(
                                file.absolutePath,
                                0,
                                0,
                                mediaModel.width,
                                mediaModel.height,
                                false
                        ))
                        // The reverse of the no-trim test above, so the clip is added only when a
                        // handle was moved.
                        if (video_crop_seek_bar.leftSlideSecond > 0 ||
                                abs(video_crop_seek_bar.rightSlideSecond - video_view.duration) > 10) {
                            val startSecond: Float = video_crop_seek_bar.leftSlideSecond.toFloat() / 1000F
                            val durationSecond = video_crop_seek_bar.rightSlideSecond.toFloat() / 1000F - startSecond
                            editor.clip(startSecond, durationSecond)
                        }
                        exportVideo(editor)
                    })
                } catch (e: Exception) {
                    // Any failure while rendering or writing undoes the lock, drops the loading
                    // state and resumes the preview.
                    runOnUiThread({
                        sticker_view.setLocked(false)
                        hideLoading()
                        ToastUtils.showShort("视频编辑失败")
                        mediaPlayer?.start()
                    })
                }
            }).start()
        }
    }

    private fun exportVideo(editor: EpVideo) {
        val videoName = "video_" +
                FileUtils.getCurrentTimeName() + ".mp4"
        // The output goes under the app's movies path with a time-based name.
        val exportPath = App.getContext().appMoviesPath + "/" + videoName
        // The callbacks post their UI work through runOnUiThread.
        EpEditor.exec(editor, EpEditor.OutputOption(exportPath), object : OnEditorListener {
            override fun onFailure() {
                // Removes any partly written output before reporting the failure.
                FileUtils.deleteFile(exportPath)
                runOnUiThread({
                    hideLoading()
                    ToastUtils.showShort("视频编辑失败")
                    mediaPlayer?.start()
                })
            }

            override fun onSuccess() {
                runOnUiThread({
                    hideLoading()
                    // Later processing in this activity now reads from the exported file, because
                    // startProcessing builds its EpVideo from mediaModel.path.
                    mediaModel.name = videoName
                    mediaModel.path = exportPath
                    this@VideoTPActivity.startActivity<TPActivity>(
                            "MODEL" to mediaModel,
                            "TYPE" to 2,
                            "IS_MUTE" to iv_mute.isSelected
                    )
                })
            }

            // Progress is ignored, so the loading state shows only the fixed message.
            override fun onProgress(progress: Float) {

            }
        })
    }
}
