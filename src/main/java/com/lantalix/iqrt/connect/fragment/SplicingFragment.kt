/*
 * Shows the media list as a horizontal strip of images, each scaled to a third of the screen
 * height, and lets the user add a colored frame or crop every image vertically. initView fills the
 * strip on a worker thread, then wires the crop and frame controls. The frame panel and the crop
 * panel each slide in in place of the bottom bar, and the scroll view's bottom constraint is moved
 * to whichever panel is showing. frameTop and frameBottom are shared by the handle touch
 * listeners, the crop button and cropSplicing: they bound how far the crop handles can move, are
 * measured when the crop panel opens while either is 0, and go back to 0 after cropSplicing
 * applies a crop.
 */
package com.lantalix.iqrt.connect.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ResourceIds
import com.lantalix.iqrt.connect.ad.AdBaseFragment
import com.lantalix.iqrt.connect.adapters.FrameColorAdapter
import com.lantalix.iqrt.connect.entity.MediaModel
import com.lantalix.iqrt.connect.utils.BitmapUtils
import com.lantalix.iqrt.connect.utils.DisplayUtils

/**
 * Each MediaModel's path is decoded into one image of the strip, in list order.
 */
class SplicingFragment(private val list: ArrayList<MediaModel>) : AdBaseFragment() {

    /**
     * Set in initFrameControls. The radio listener and the crop-close listener read the selected
     * color from it, but they only run on user input after initView has finished.
     */
    private lateinit var frameColorAdapter: FrameColorAdapter
    /**
     * Highest y the top crop handle may reach; 0 means not yet measured.
     */
    private var frameTop = 0f
    /**
     * Highest y the bottom crop handle may reach; 0 means not yet measured.
     */
    private var frameBottom = 0f


    override fun getLayoutId(): Int {
        return R.layout.fragment_horizontal
    }


    override fun initView() {
        loadSplicingImages()
        initCutControls()
        initFrameControls()

        // Posted so it runs after layout; the strip is then at least one screen wide even when the
        // images are few or narrow.
        requireView().findViewById<RelativeLayout>(ResourceIds.rlSplicing).post(object : Runnable {
            override fun run() {
                requireView().findViewById<RelativeLayout>(ResourceIds.rlSplicing).minimumWidth =
                    DisplayUtils.getScreenWidth(mActivity)
            }

        })

    }

    /**
     * The list index is the adapter position passed to setSelectedColor and getItem.
     */
    private fun frameColors(): ArrayList<Int> {
        return arrayListOf(
            Color.WHITE,
            Color.BLACK,
            Color.parseColor("#44D7B6"),
            Color.parseColor("#FA6400"),
            Color.parseColor("#F7B500"),
            Color.parseColor("#F71100"),
            Color.parseColor("#0091FF"),
            Color.parseColor("#6236FF"),
            Color.parseColor("#B620E0"),
            Color.parseColor("#2035E0"),
            Color.parseColor("#44FF00"),
            Color.parseColor("#3ECAF7"),
            Color.parseColor("#3EF7CB"),
            Color.parseColor("#FAC400"),
            Color.parseColor("#F0FA00"),
            Color.parseColor("#0089FA")
        )
    }

    private fun initFrameControls() {

        frameColorAdapter = FrameColorAdapter(frameColors())

        frameColorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The choice is always stored. It is painted at once only while a frame width
                // (rbFrame2 or rbFrame3) is active; with rbFrame1 (no frame) it waits until a
                // width is picked.
                frameColorAdapter.setSelectedColor(position)
                val radioButton =
                    requireView().findViewById<RadioButton>(ResourceIds.rbFrame1)
                if (!radioButton.isChecked) {
                    requireView().findViewById<LinearLayout>(ResourceIds.llSplicing)
                        .setBackgroundColor(frameColorAdapter.getItem(position))
                }
            }
        })


        val recyclerView_frames =
            requireView().findViewById<RecyclerView>(ResourceIds.recyclerFrameColor)
        recyclerView_frames.layoutManager =
            LinearLayoutManager(
                mActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        recyclerView_frames.adapter = frameColorAdapter
        (recyclerView_frames.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false



        // Opens the frame panel: the bottom bar slides out, the panel becomes visible, and the
        // scroll view is anchored above the panel so the panel does not cover the strip.
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btnFrame)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    requireView().findViewById<LinearLayout>(ResourceIds.llSplicingBottom).startAnimation(
                        AnimationUtils.loadAnimation(
                            mActivity,
                            R.anim.down_out
                        )
                    )
                    requireView().findViewById<LinearLayout>(ResourceIds.llSplicingFrame).visibility =
                        View.VISIBLE
                    requireView().findViewById<HorizontalScrollView>(ResourceIds.hsvSplicing)
                        .let {
                            val params: ConstraintLayout.LayoutParams =
                                it.layoutParams as ConstraintLayout.LayoutParams
                            params.bottomToTop = R.id.ll_splicing_frame
                            it.layoutParams = params
                        }
                    requireView().findViewById<LinearLayout>(ResourceIds.llSplicingFrame).startAnimation(
                        AnimationUtils.loadAnimation(
                            mActivity,
                            R.anim.down_in
                        )
                    )

                }
            })
        // Padding around the strip lets its background color show as a border: rb_frame1 gives no
        // border, rb_frame2 a 5 dp border, rb_frame3 a 10 dp border, in the selected color.
        requireView().findViewById<RadioGroup>(ResourceIds.rgFrame)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    var padding = 0
                    when (checkedId) {
                        R.id.rb_frame1 -> {
                            requireView().findViewById<LinearLayout>(ResourceIds.llSplicing).let {
                                it.setPadding(0, 0, 0, 0)
                                it.setBackgroundColor(Color.TRANSPARENT)
                            }
                            // Returns early so the shared padding and color step below is skipped
                            // for the no-frame case.
                            return
                        }
                        R.id.rb_frame2 -> {
                            padding = DisplayUtils.dp2px(mActivity, 5f)
                        }
                        R.id.rb_frame3 -> {
                            padding = DisplayUtils.dp2px(mActivity, 10f)
                        }
                        else -> return
                    }
                    requireView().findViewById<LinearLayout>(ResourceIds.llSplicing).let {
                        it.setPadding(padding, padding, padding, padding)
                        it.setBackgroundColor(frameColorAdapter.getSelectedColor())
                    }
                }
            })

        // Reverses the frame button: the panel slides out and is set GONE when the animation ends,
        // the scroll view is anchored back on the bottom bar, and the bar slides in.
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btnFrameClose)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    hideWithAnimation(requireView().findViewById<LinearLayout>(ResourceIds.llSplicingFrame))
                    requireView().findViewById<HorizontalScrollView>(ResourceIds.hsvSplicing)
                        .let {
                            val params = it.layoutParams as ConstraintLayout.LayoutParams
                            params.bottomToTop = R.id.ll_splicing_bottom
                            it.layoutParams = params
                        }
                    requireView().findViewById<LinearLayout>(ResourceIds.llSplicingBottom).startAnimation(
                        AnimationUtils.loadAnimation(
                            mActivity,
                            R.anim.down_in
                        )
                    )
                }
            })
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btnFrameConfirm)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Frame choices are already applied as they are made, so confirming only
                    // closes the panel.
                    requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btnFrameClose).callOnClick()
                }
            })
    }


    /**
     * Two draggable handles mark the band to keep. The top handle stays between frameTop and the
     * bottom handle, and the bottom handle stays between the top handle and frameBottom.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initCutControls() {
        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutTop).setOnTouchListener(object :
            View.OnTouchListener {
            // motionEvent.y is relative to the handle itself. Because the handle follows the
            // finger, each MOVE's y - startY is the movement since the last step, measured from
            // the grab point.
            var startY = 0f
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                val y = motionEvent.y
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    startY = motionEvent.y
                } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    val move = (y - startY);
                    val ivCutUp =
                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutTop)
                    val ivCutDown =
                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom)
                    // Example: with frameTop 100, bottom handle y 500 and handle height 40, the
                    // top handle may sit from 100 to 460, so the two handles never overlap.
                    if (ivCutUp.y + move < frameTop) {
                        ivCutUp.y = frameTop
                    } else if (ivCutUp.y + move > ivCutDown.y - ivCutUp.height) {
                        ivCutUp.y = ivCutDown.y - ivCutUp.height
                    } else {
                        ivCutUp.y = (ivCutUp.y + move)
                    }
                }
                // Consuming every event, ACTION_DOWN included, keeps the MOVE events of the
                // gesture coming to this handle.
                return true
            }
        })

        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom).setOnTouchListener(object :
            View.OnTouchListener {
            var startY = 0f
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                val y = motionEvent.y
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    startY = motionEvent.y
                } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    var move = (y - startY)
                    val ivCutDown =
                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom)
                    val ivCutUp =
                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutTop)
                    // Example: with top handle y 100, height 40 and frameBottom 748, the bottom
                    // handle may sit from 140 to 748.
                    if (ivCutDown.y + move > frameBottom) {
                        ivCutDown.y = (frameBottom)
                    } else if (ivCutDown.y + move < ivCutUp.y + ivCutUp.height) {
                        ivCutDown.y =
                            (ivCutUp.y + ivCutUp.height)
                    } else {
                        ivCutDown.y = (ivCutDown.y + move)
                    }
                }
                return true
            }
        })

        // Opens the crop panel and removes any frame, so the handles line up with the bare images,
        // then shows both handles.
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btnFrameCut)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {

                        requireView().findViewById<LinearLayout>(ResourceIds.llSplicingBottom).startAnimation(
                            AnimationUtils.loadAnimation(mActivity, R.anim.down_out)
                        )
                        requireView().findViewById<RelativeLayout>(ResourceIds.rlSplicingFrameCut).visibility =
                            View.VISIBLE
                        requireView().findViewById<RelativeLayout>(ResourceIds.rlSplicingFrameCut)
                            .startAnimation(
                                AnimationUtils.loadAnimation(
                                    mActivity,
                                    R.anim.down_in
                                )
                            )
                        requireView().findViewById<LinearLayout>(ResourceIds.llSplicing).let {
                            it.setPadding(0, 0, 0, 0)
                            it.setBackgroundColor(Color.TRANSPARENT)
                        }

                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutTop).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom).visibility =
                            View.VISIBLE

                        // Measures the limits on first open, or after a crop has reset them;
                        // otherwise the handles keep their last positions. Posting to the handle
                        // runs this after layout, once heights are known. A measured value of
                        // exactly 0 counts as unmeasured.
                        if (frameTop == 0f || frameBottom == 0f) {
                            val padding = DisplayUtils.dp2px(mActivity, 6f)
                            requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom)
                                .post(object : Runnable {
                                    override fun run() {
                                        // Example: strip y 200, strip height 600, handle height
                                        // 40, padding 12 gives frameTop 188 and frameBottom 748.
                                        // The handles start at these limits, which means nothing
                                        // is cut.
                                        frameTop =
                                            (requireView().findViewById<LinearLayout>(ResourceIds.llSplicing).y - (padding))
                                        frameBottom =
                                            (requireView().findViewById<LinearLayout>(ResourceIds.llSplicing).y + requireView().findViewById<LinearLayout>(
                                                ResourceIds.llSplicing
                                            ).height - requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom).height + padding)
                                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutTop).y =
                                            (frameTop)
                                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom).y =
                                            (frameBottom)
                                    }
                                })
                        }

                    }
                })

        // Hides the crop panel and handles, re-anchors the scroll view on the bottom bar, and
        // restores the frame from the checked radio button, using the same widths as the radio
        // listener.
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btnFrameCutClose)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        hideWithAnimation(requireView().findViewById<RelativeLayout>(ResourceIds.rlSplicingFrameCut))

                        requireView().findViewById<HorizontalScrollView>(ResourceIds.hsvSplicing)
                            .let {
                                val horizontalParams =
                                    it.getLayoutParams() as ConstraintLayout.LayoutParams
                                horizontalParams.bottomToTop = R.id.ll_splicing_bottom
                                it.setLayoutParams(horizontalParams)
                            }

                        requireView().findViewById<LinearLayout>(ResourceIds.llSplicingBottom).startAnimation(
                            AnimationUtils.loadAnimation(
                                mActivity,
                                R.anim.down_in
                            )
                        )

                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutTop).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom).visibility =
                            View.GONE

                        if (requireView().findViewById<RadioButton>(ResourceIds.rbFrame1).isChecked) {
                            requireView().findViewById<LinearLayout>(ResourceIds.llSplicing).let {
                                it.setPadding(0, 0, 0, 0)
                                it.setBackgroundColor(Color.TRANSPARENT)
                            }
                        } else {
                            var padding = 0
                            if (requireView().findViewById<RadioButton>(ResourceIds.rbFrame2).isChecked) {
                                padding = DisplayUtils.dp2px(mActivity, 5f)
                            } else if (requireView().findViewById<RadioButton>(ResourceIds.rbFrame3).isChecked) {
                                padding = (DisplayUtils.dp2px(mActivity, 10f))
                            } else {
                                // With no frame button checked the strip is left without a frame.
                                return
                            }
                            requireView().findViewById<LinearLayout>(ResourceIds.llSplicing).let {
                                it.setPadding(padding, padding, padding, padding)
                                it.setBackgroundColor(frameColorAdapter.getSelectedColor())
                            }
                        }

                    }

                })

        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btnFrameCutConfirm)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Closing first restores the frame padding. Hiding the handles does not
                        // change the y values that cropSplicing then reads.
                        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btnFrameCutClose).callOnClick()
                        cropSplicing()
                    }
                }
            )

    }

    /**
     * Clears the strip and refills it from the media list, with a loading indicator shown until
     * every image has been queued for adding.
     */
    private fun loadSplicingImages() {
        requireView().findViewById<LinearLayout>(ResourceIds.llSplicing).removeAllViews()
        showLoading("")
        // Decoding and scaling run off the calling thread. Views are added to the strip inside
        // ThreadUtils.runOnUiThread blocks.
        Thread(object : Runnable {
            override fun run() {

                // Row height for every image; for example, a screen height of 1920 gives 640.
                val imageSize =
                    DisplayUtils.getScreenHeight(mActivity) / 3f

                for (media in list) {

                    val bitmap = BitmapUtils.loadBitmap(media.path)

                    // The view is built here with mActivity as context and only attached to the
                    // strip on the UI thread.
                    val imageView = ImageView(mActivity)
                    imageView.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        imageSize.toInt()
                    )
                    imageView.scaleType = ImageView.ScaleType.FIT_XY

                    // One factor for both axes keeps the aspect ratio. For example, a 3000x4000
                    // bitmap with imageSize 640 gives scale 0.16 and a 480x640 copy, so the
                    // WRAP_CONTENT width matches the bitmap and FIT_XY does not stretch it.
                    val scale: Float = imageSize / bitmap.height.toFloat()
                    val matrix = Matrix()
                    matrix.postScale(scale, scale)
                    imageView.setImageBitmap(
                        Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.width,
                            bitmap.height, matrix, true
                        )
                    )

                    ThreadUtils.runOnUiThread {
                        // Dropped when the page's view is gone, e.g. the user left the screen meanwhile.
                        view?.findViewById<LinearLayout>(ResourceIds.llSplicing)?.addView(
                            imageView
                        )
                    }

                }
                // Queued after every addView post, so the indicator closes after the last image
                // has been handled.
                ThreadUtils.runOnUiThread {
                    hideLoading()
                }
            }
        }).start()
    }

    /**
     * The view stays visible while it slides out; HideOnAnimationEnd sets it GONE only when the
     * animation ends.
     */
    private fun hideWithAnimation(view: View) {
        val outAnimation =
            AnimationUtils.loadAnimation(mActivity, R.anim.down_out)
        outAnimation.setAnimationListener(HideOnAnimationEnd(view))
        view.startAnimation(outAnimation)
    }

    /**
     * Turns the handle positions into fractions of the handle range and cuts the same fractions
     * from the top and the bottom of every image in the strip.
     */
    private fun cropSplicing() {
        // Both handles at their limits means nothing to cut; the limits are then kept, not reset.
        if (requireView().findViewById<ImageView>(ResourceIds.ivFrameCutTop).y == frameTop &&
            requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom).y == frameBottom
        ) {
            return
        }
        // Example: frameTop 188 and frameBottom 748 give cutHeight 560. A top handle at 244 gives
        // topPercent 0.1, and a bottom handle at 636 gives bottomPercent 0.2.
        val cutHeight: Float = frameBottom - frameTop
        val topPercent: Float =
            (requireView().findViewById<ImageView>(ResourceIds.ivFrameCutTop).y - frameTop) / cutHeight
        val bottomPercent: Float =
            (frameBottom - requireView().findViewById<ImageView>(ResourceIds.ivFrameCutBottom).y) / cutHeight
        try {
            // Crop each image by the fractions cut off at the top and at the bottom
            val splicingLayout =
                requireView().findViewById<LinearLayout>(ResourceIds.llSplicing)
            val count = splicingLayout.childCount
            for (index in 0 until count) {
                // An exception here or below, such as a child that is not an ImageView or a
                // drawable that is not a BitmapDrawable, ends the loop and is only printed. Images
                // already cropped stay cropped, and the limits are still reset.
                val imageView = splicingLayout.getChildAt(index) as ImageView

                val drawable: BitmapDrawable = imageView.drawable as BitmapDrawable
                val bitmap: Bitmap = drawable.bitmap

                // Continuing the example with a 640 px high bitmap: startY is 64 and endY is 640 -
                // 64 - 128 = 448. endY is the number of rows kept, not the last row.
                val startY = (bitmap.height * topPercent).toInt()
                val endY = (bitmap.height - startY - bitmap.height * bottomPercent).toInt()
                imageView.setImageBitmap(
                    Bitmap.createBitmap(
                        bitmap, 0, startY, bitmap.width,
                        endY
                    )
                )
                // The bitmaps were scaled to the row height, so the kept row count is also the new
                // displayed height and the row shrinks to match.
                imageView.layoutParams.height = endY
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reset so the next crop session measures new limits from the now shorter strip.
        frameTop = 0f
        frameBottom = 0f

    }


    /**
     * Returns the strip container, including any frame padding and background color.
     */
    fun getSplicingLayout(): View {
        return requireView().findViewById<LinearLayout>(ResourceIds.llSplicing)
    }

}
