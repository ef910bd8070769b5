/*
 * Casts local media to a screen through the app's shared screenClient: an image list when TYPE is
 * 1, one video when it is 2, one audio file when it is 3. init reads the intent extras and calls
 * one of castImages, castVideo or castAudio. Each builds a MediaItem, hands it over with
 * setMediaItem and then calls startCast. The casting, playing and muted flags are changed only by
 * the cast callbacks and the play and mute buttons. For image lists, auto-play re-posts
 * nextImageTask after each cast that succeeds. onExitRequested and onDestroy stop the cast and any
 * pending re-cast.
 */
package com.lantalix.iqrt.connect.activity

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.toupin.lib.screening.callback.ControlCallback
import com.toupin.lib.screening.model.MediaItem
import com.lantalix.iqrt.connect.App
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ad.AdBaseActivity
import com.lantalix.iqrt.connect.entity.MediaModel
import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.support.model.PositionInfo

class TPActivity : AdBaseActivity() {

    override fun getLayoutId() = R.layout.activity_tp

    /**
     * The single item cast for video or audio; it stays null for image lists.
     */
    private var media: MediaModel? = null

    /**
     * Index in modelList of the image to cast next; the success callback moves it on before the
     * next cast runs.
     */
    private var position = 0

    private var modelList = ArrayList<MediaModel>()

    private var intervalMs: Long = 0

    /**
     * Raw AUTO_PLAY extra; only 1 to 5 turn on auto-play.
     */
    private var autoPlayMode = 0

    /**
     * The TYPE extra; castImages also checks it before scheduling the next slide.
     */
    private var type = 0

    /**
     * Starts from the IS_MUTE extra for video; the mute button flips it.
     */
    private var muted = false

    /**
     * Local guess of the remote play state; it changes when the button is tapped, without waiting
     * for the remote reply.
     */
    private var playing = false

    /**
     * Set only when startCast succeeds; until then play taps do nothing, and exiting skips the
     * stop-cast dialog.
     */
    private var casting = false

    // The delayed re-cast of auto-play; removed in onDestroy so it stops when the screen goes.
    private val nextImageTask = Runnable {
        castImages() //连播
    }

    // Maps the auto-play setting to the delay between slides; 0 disables auto-play.
    private fun computeInterval() {
        // For example, mode 3 gives 8000 ms, and the default 0 or any value outside 1..5 gives 0,
        // so castImages schedules no next slide.
        intervalMs = when (autoPlayMode) {
            1 -> 3000
            2 -> 5000
            3 -> 8000
            4 -> 10000
            5 -> 15000
            else -> 0
        }
    }

    private fun castImages() {

        try {
            // Reads the image at position, which the last successful cast has already moved on, so
            // each run casts the following image.
            val filePath = modelList[position].path
            Glide.with(mContext).load(filePath).into(findCachedView(R.id.ivMedia) as ImageView)
            val model = MediaItem()
            if (!TextUtils.isEmpty(filePath)) {
                // The URL is sent twice, once as Base64 of its UTF-8 bytes with no line breaks and
                // once as plain text; an empty path sets neither.
                model.setEncodedUrl(Base64.encodeToString(filePath.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
                model.setUrl(filePath)
            }
            model.setTitle(modelList[position].name)
            model.setType(type)
            // The item must be set before startCast, because startCast gets no item of its own.
            App.getContext().screenClient.setMediaItem(model)
            App.getContext().screenClient.startCast(object : ControlCallback {
                override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                    hideLoading()
                    casting = true

                    // With 3 images and position 2, the next slide goes back to 0; a single image
                    // is cast again at every interval.
                    if (type == 1 && intervalMs > 0) {
                        if (position == modelList.size - 1) {
                            position = 0
                        } else {
                            position++
                        }
                        (findCachedView(R.id.qmuiTopBar) as QMUITopBarLayout).postDelayed(nextImageTask, intervalMs)
                    }
                }

                // A failed cast closes the screen, even when it happens partway through auto-play.
                override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {
                    ToastUtils.showShort("投屏错误，请重试")
                    finish()
                    hideLoading()
                }

                override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                    Log.i("8899", "onReceived: $extra")
                }
            })
        } catch (e: Exception) {
        }

    }

    private fun castVideo() {
        try {
            (findCachedView(R.id.cl_video_controller) as ConstraintLayout).visibility = View.VISIBLE
            val filePath = this.media!!.path
            Glide.with(mContext).load(filePath).into(findCachedView(R.id.ivMedia) as ImageView)
            val model = MediaItem()
            if (!TextUtils.isEmpty(filePath)) {
                model.setEncodedUrl(Base64.encodeToString(filePath.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
                model.setUrl(filePath)
            }
            model.setTitle(media!!.name)
            model.setType(type)
            App.getContext().screenClient.setMediaItem(model)
            App.getContext().screenClient.startCast(object : ControlCallback {
                // After success the stored mute choice is sent, and one position query is
                // scheduled for 3 seconds later.
                override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                    hideLoading()
                    casting = true
                    playing = true

                    if (muted) {
                        ToastUtils.showShort("已静音播放")
                        App.getContext().screenClient.setMute(muted, object : ControlCallback {
                            override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                            }

                            override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {

                            }

                            override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {

                            }
                        })
                    }
                    (findCachedView(R.id.ivPlay) as ImageView).postDelayed(VideoPositionTask, 3000L)
                }

                override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {
                    ToastUtils.showShort("投屏错误，请重试")
                    finish()
                    hideLoading()
                }

                override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                    Log.i("8899", "onReceived: $extra")
                }
            })

            (findCachedView(R.id.ivPlay) as ImageView).setOnClickListener {
                // Taps before startCast succeeds are ignored, because the listener is attached
                // before the cast result arrives.
                if (!casting) {
                    return@setOnClickListener
                }
                // The flag and icon change at once, and the pause or play result is ignored, so a
                // failed command leaves them out of step with the screen.
                if (playing) {
                    playing = false
                    (findCachedView(R.id.ivPlay) as ImageView).setImageResource(R.mipmap.ic_play)
                    App.getContext().screenClient.pause(object : ControlCallback {
                        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                        }

                        override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {
                        }

                        override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                        }
                    })
                } else {
                    playing = true
                    (findCachedView(R.id.ivPlay) as ImageView).setImageResource(R.mipmap.ic_pause)
                    App.getContext().screenClient.play(object : ControlCallback {
                        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                        }

                        override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {
                        }

                        override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                        }
                    })
                }
            }

            (findCachedView(R.id.ivMute) as ImageView).setOnClickListener {
                // The mute button has no casting guard, so it can send setMute before the cast has
                // started.
                muted = if (muted) {
                    ToastUtils.showShort("取消静音")
                    false
                } else {
                    ToastUtils.showShort("已静音")
                    true
                }

                // The new state is sent every time, with no check of the reply.
                App.getContext().screenClient.setMute(muted, object : ControlCallback {
                    override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                    }

                    override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {

                    }

                    override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {

                    }
                })
            }
        } catch (e: Exception) {
        }
    }

    private fun castAudio() {
        try {
            (findCachedView(R.id.cl_video_controller) as ConstraintLayout).visibility = View.VISIBLE
            // Audio shows a fixed icon instead of a preview loaded from the path.
            val filePath = this.media!!.path

            (findCachedView(R.id.ivMedia) as ImageView).setImageResource(R.mipmap.ic_audio_icon_5)

            val model = MediaItem()
            if (!TextUtils.isEmpty(filePath)) {
                model.setEncodedUrl(Base64.encodeToString(filePath.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
                model.setUrl(filePath)
            }
            model.setTitle(media!!.name)
            model.setType(type)
            App.getContext().screenClient.setMediaItem(model)
            App.getContext().screenClient.startCast(object : ControlCallback {
                // Unlike video, this does not send the initial mute state and schedules no
                // position query.
                override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                    hideLoading()
                    casting = true
                    playing = true
                }

                override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {
                    ToastUtils.showShort("投屏错误，请重试")
                    finish()
                    hideLoading()
                }

                override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                    Log.i("8899", "onReceived: $extra")
                }
            })

            (findCachedView(R.id.ivPlay) as ImageView).setOnClickListener {
                // Play and pause work as they do for video.
                if (!casting) {
                    return@setOnClickListener
                }
                if (playing) {
                    playing = false
                    (findCachedView(R.id.ivPlay) as ImageView).setImageResource(R.mipmap.ic_play)
                    App.getContext().screenClient.pause(object : ControlCallback {
                        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                        }

                        override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {
                        }

                        override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                        }

                    })
                } else {
                    playing = true
                    (findCachedView(R.id.ivPlay) as ImageView).setImageResource(R.mipmap.ic_pause)
                    App.getContext().screenClient.play(object : ControlCallback {
                        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                        }

                        override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {
                        }

                        override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                        }

                    })
                }
            }

            (findCachedView(R.id.ivMute) as ImageView).setOnClickListener {
                // Muting works as it does for video.
                muted = if (muted) {
                    ToastUtils.showShort("取消静音")
                    false
                } else {
                    ToastUtils.showShort("已静音")
                    true
                }
                App.getContext().screenClient.setMute(muted, object : ControlCallback {
                    override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                    }

                    override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {

                    }

                    override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {

                    }
                })
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Stateless and shared, so it can be passed without holding a reference to the activity.
     */
    private object PositionInfoCallback : ControlCallback {
        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {}

        override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {}

        override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
            // Only a PositionInfo in the first extra is logged; anything else is dropped.
            if (extra.isNotEmpty() && extra[0] is PositionInfo) {
                com.blankj.utilcode.util.LogUtils.i(extra[0] as PositionInfo)
            }
        }
    }

    /**
     * Runs a single position query; it does not post itself again.
     */
    private object VideoPositionTask : Runnable {
        override fun run() {
            App.getContext().screenClient.getPositionInfo(PositionInfoCallback)
        }

    }

    override fun init() {
        // Keeps the phone screen on while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        (findCachedView(R.id.qmuiTopBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener(View.OnClickListener { onBackPressed() })

        // The ad containers come from the layout, the first through the view cache and the second
        // through a direct lookup.
        this.showAdsIfDue(findCachedView(R.id.adFeatured) as FrameLayout, findViewById(R.id.bannerView2))

        // Any TYPE other than 1, 2 or 3 sets only the back button and ads, and casts nothing.
        type = intent.getIntExtra("TYPE", 0)
        when (type) {
            1 -> {
                (findCachedView(R.id.qmuiTopBar) as QMUITopBarLayout).setTitle("投图片")
                modelList = intent.getParcelableArrayListExtra("MODEL_LIST") ?: ArrayList()
                // An empty or missing list returns before showLoading, so no loading indicator is
                // shown and no cast starts.
                if (modelList.isEmpty()) {
                    return
                }

                // Must be read before computeInterval, which turns it into intervalMs.
                autoPlayMode = intent.getIntExtra("AUTO_PLAY", 0)

                showLoading("正在准备投屏")

                computeInterval()
                castImages()
            }
            2 -> {
                (findCachedView(R.id.qmuiTopBar) as QMUITopBarLayout).setTitle("投视频")
                media = intent.getParcelableExtra("MODEL")
                // A missing MODEL ends setup the same way as an empty list.
                if (media == null) {
                    return
                }
                // Only video reads IS_MUTE; audio always starts unmuted.
                muted = intent.getBooleanExtra("IS_MUTE", false)

                showLoading("正在准备投屏")

                castVideo()
            }
            3 -> {
                (findCachedView(R.id.qmuiTopBar) as QMUITopBarLayout).setTitle("投音频")
                media = intent.getParcelableExtra("MODEL")
                // A missing MODEL ends setup here too, before any loading is shown.
                if (media == null) {
                    return
                }

                showLoading("正在准备投屏")

                castAudio()
            }
        }
    }

    /**
     * Asks for confirmation only while a cast is active; otherwise it closes right away.
     */
    override fun onExitRequested() {

        if (casting) {
            val builder = QMUIDialog.MessageDialogBuilder(this)
            builder.setMessage("是否退出投屏？")
            // "Cancel" uses the shared DismissAction; only the confirm action stops the cast.
            builder.addAction("取消", DismissAction).addAction("确定", QMUIDialogAction.ActionListener { dialog, _ ->
                dialog.dismiss()
                // The screens close only after stopCast succeeds; on failure the dialog is already
                // gone and this screen stays open.
                App.getContext().screenClient.stopCast(object : ControlCallback {
                    override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                        // Also closes the two picker screens, so backing out does not return to
                        // them.
                        com.blankj.utilcode.util.ActivityUtils.finishActivity(ImageTPActivity::class.java)
                        com.blankj.utilcode.util.ActivityUtils.finishActivity(VideoTPActivity::class.java)
                        finish()
                    }

                    override fun onFailure(invocation: ActionInvocation<out Service<*, *>>?, code: Int, message: String?) {

                    }

                    override fun onReceived(invocation: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {

                    }
                })
            }).show()
        } else {
            // With no active cast there is nothing to stop, so the same screens close before the
            // normal exit.
            com.blankj.utilcode.util.ActivityUtils.finishActivity(ImageTPActivity::class.java)
            com.blankj.utilcode.util.ActivityUtils.finishActivity(VideoTPActivity::class.java)
            super.onExitRequested()
        }

    }

    /**
     * Removes only the pending auto-play slide; VideoPositionTask is not removed here.
     */
    override fun onDestroy() {
        (findCachedView(R.id.qmuiTopBar) as QMUITopBarLayout).removeCallbacks(nextImageTask)
        super.onDestroy()
    }

    // Views looked up by id, cached after the first lookup.
    private val viewCache: MutableMap<Int, View?> by lazy { HashMap<Int, View?>() }

    /**
     * Each id is looked up once and then served from the map.
     */
    fun findCachedView(id: Int): View? {
        val cachedView = viewCache[id]
        // A lookup that found null is stored as null and so is looked up again on the next call.
        return if (null == cachedView) {
            val newValue: View? = this.findViewById(id)
            viewCache[id] = newValue
            newValue
        } else {
            cachedView
        }
    }
}
