/*
 * Builds a vertical column of the given images and lets the user put a coloured frame around it or
 * trim every image by the same left and right fractions. initView loads the images on a worker
 * thread. It then wires two panels that each slide in over the bottom menu: the frame panel, with
 * a thickness radio group and a colour list, and the cut panel, with two draggable handles. Both
 * panels change the same column, ll_splicing, through its padding, background and children. The
 * cut panel strips the frame while it is open and rebuilds it from the radio state on close.
 * leftBound and rightBound are measured when the cut panel opens, limit each handle drag, and are
 * turned into crop fractions on Done.
 */
package com.lantalix.iqrt.connect.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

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

import java.util.ArrayList

class SplicingFrameFragment(private val mediaList: ArrayList<MediaModel>) : AdBaseFragment() {
    /**
     * Created in initFrameControls and also read by the cut-close listener; this works because
     * listeners only fire after initView has run both set-up methods.
     */
    private lateinit var frameColorAdapter: FrameColorAdapter
    /**
     * Pixel x limits for the cut handles. A value of 0 in either means not yet measured, so the
     * next opening of the cut panel measures both again; applyCrop sets them back to 0.
     */
    private var leftBound = 0f
    private var rightBound = 0f

    override fun getLayoutId(): Int {
        return R.layout.fragment_vertical
    }

    /**
     * Images are loaded first because loadSplicingImages clears the column. The minimum height is
     * set in a post so it runs once rl_splicing is attached; it reserves half the screen height,
     * e.g. 1170 px if screenHeight returns 2340.
     */
    override fun initView() {
        loadSplicingImages()
        initCutControls()
        initFrameControls()
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_splicing).post(Runnable {
            requireView().findViewById<RelativeLayout>(ResourceIds.rl_splicing).minimumHeight = DisplayUtils.screenHeight(mActivity) / 2
        })
    }

    private fun getFrameColors(): ArrayList<Int> {
        // Sixteen colours in list order. A position from the adapter indexes this order, with
        // white at 0 and black at 1.
        return arrayListOf(
            Color.WHITE, Color.BLACK, Color.parseColor("#44D7B6"), Color.parseColor("#FA6400"),
            Color.parseColor("#F7B500"), Color.parseColor("#F71100"), Color.parseColor("#0091FF"),
            Color.parseColor("#6236FF"), Color.parseColor("#B620E0"), Color.parseColor("#2035E0"),
            Color.parseColor("#44FF00"), Color.parseColor("#3ECAF7"), Color.parseColor("#3EF7CB"),
            Color.parseColor("#FAC400"), Color.parseColor("#F0FA00"), Color.parseColor("#0089FA")
        )
    }

    private fun initFrameControls() {
        frameColorAdapter = FrameColorAdapter(getFrameColors())
        frameColorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The choice is stored first so a later thickness change can reuse it through
                // getSelectedColor. It is shown at once only when rb_frame1 is unchecked; while
                // rb_frame1 is checked the column stays transparent.
                frameColorAdapter.setSelectedColor(position)
                if (!requireView().findViewById<RadioButton>(ResourceIds.rb_frame1).isChecked) {
                    requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setBackgroundColor(frameColorAdapter.getItem(position))
                }
            }
        })
        requireView().findViewById<RecyclerView>(ResourceIds.recycler_frame_color).layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(ResourceIds.recycler_frame_color).adapter = frameColorAdapter
        (requireView().findViewById<RecyclerView>(ResourceIds.recycler_frame_color).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btn_frame).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing_menu).startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_out))
                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing_frame).visibility = View.VISIBLE

                // Re-anchors the scroll view's bottom to the top of the frame panel so the panel
                // does not cover the images. setLayoutParams is called again because changing the
                // fields alone does not request a new layout.
                val params = requireView().findViewById<ScrollView>(ResourceIds.sv_splicing).layoutParams as ConstraintLayout.LayoutParams
                params.bottomToTop = R.id.ll_splicing_frame
                requireView().findViewById<ScrollView>(ResourceIds.sv_splicing).setLayoutParams(params)

                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing_frame).startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_in))
            }
        })
        requireView().findViewById<RadioGroup>(ResourceIds.rg_frame).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                var getPadding: Int
                // rb_frame1 clears padding and background. rb_frame2 and rb_frame3 give a 5 dp or
                // 10 dp border in the selected colour; for example, 10 dp is 30 px at density 3.
                // Any other id, such as -1 after the group is cleared, changes nothing.
                if (checkedId != R.id.rb_frame1) {
                    if (checkedId == R.id.rb_frame2) {
                        getPadding = DisplayUtils.dpToPx(mActivity, 5f)
                    } else if (checkedId == R.id.rb_frame3) {
                        getPadding = DisplayUtils.dpToPx(mActivity, 10f)
                    } else {
                        return
                    }
                    requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setPadding(getPadding, getPadding, getPadding, getPadding)
                    requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
                    return
                }
                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setPadding(0, 0, 0, 0)
                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setBackgroundColor(Color.TRANSPARENT)
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btn_frame_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // animateOut hides the panel only when its slide-out ends. The scroll view is then
                // anchored back to ll_splicing_bottom, undoing the frame-button step.
                animateOut(requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing_frame))

                val params = requireView().findViewById<ScrollView>(ResourceIds.sv_splicing).layoutParams as ConstraintLayout.LayoutParams
                params.bottomToTop = R.id.ll_splicing_bottom
                requireView().findViewById<ScrollView>(ResourceIds.sv_splicing).setLayoutParams(params)

                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing_menu).startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_in))
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btn_frame_done).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Done keeps the frame as already applied and only closes the panel the same way
                // the close button does.
                requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btn_frame_close).callOnClick()
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCutControls() {
        // Finger x inside the left handle at ACTION_DOWN, kept across events by the closure.
        // event.x is relative to the handle, which moves with the finger, so x minus this value is
        // the shift still needed on each move event.
        var leftTouchX = 0f
        // The left handle moves between leftBound and the right handle.
        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val x = event.x
                if (event.action == MotionEvent.ACTION_DOWN) {
                    leftTouchX = event.x
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    val moveX = x - leftTouchX
                    // Clamped so the left handle's right edge never passes the right handle's left
                    // edge; e.g. a right.x of 600 and a handle width of 40 cap left.x at 560.
                    if (requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x + moveX < leftBound) {
                        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x = leftBound
                    } else if (requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x + moveX > requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x - requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).width) {
                        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x = (requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x - requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).width)
                    } else {
                        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x += moveX
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps later move events
                // coming to this listener.
                return true
            }
        })
        var rightTouchX = 0f
        // The right handle moves between the left handle and rightBound.
        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val x = event.x
                if (event.action == MotionEvent.ACTION_DOWN) {
                    rightTouchX = event.x
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    val moveX = x - rightTouchX
                    if (requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x + moveX > rightBound) {
                        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x = rightBound
                    } else if (requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x + moveX < requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x + requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).width) {
                        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x = (requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x + requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).width)
                    } else {
                        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x += moveX
                    }
                }
                return true
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btn_frame_cut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing_menu).startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_out))
                requireView().findViewById<RelativeLayout>(ResourceIds.rl_splicing_frame_cut).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(ResourceIds.rl_splicing_frame_cut).startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_in))

                // The frame is removed while cutting so the handles line up with the image edges
                // rather than with a border; btn_frame_cut_close puts it back.
                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setPadding(0, 0, 0, 0)
                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setBackgroundColor(Color.TRANSPARENT)
                requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).visibility = View.VISIBLE
                // Bounds are measured only when unset, so closing without Done and reopening keeps
                // the handles where they were left.
                if (leftBound == 0f || rightBound == 0f) {
                    val clipOffset = DisplayUtils.dpToPx(mActivity, 6f)
                    // Posted to a later pass of the UI loop so the handles made visible above can
                    // be laid out before their width is read. Example with 6 dp = 18 px, column x
                    // 270, width 540 and handle width 40: leftBound is 252 and rightBound is 270 +
                    // 540 - 40 + 18 = 788.
                    requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).post(Runnable {
                        leftBound = requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).x - clipOffset
                        rightBound = requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).x + requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).width - requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).width + clipOffset
                        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x = leftBound
                        requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x = rightBound
                    })
                }
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btn_frame_cut_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                animateOut(requireView().findViewById<RelativeLayout>(ResourceIds.rl_splicing_frame_cut))
                requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing_menu).startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_in))
                requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).visibility = View.GONE
                requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).visibility = View.GONE

                // Rebuilds the frame from the radio group, using the same padding and colour for
                // each button as the rg_frame listener.
                if (requireView().findViewById<RadioButton>(ResourceIds.rb_frame1).isChecked) {
                    requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setPadding(0, 0, 0, 0)
                    requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setBackgroundColor(Color.TRANSPARENT)
                } else if (requireView().findViewById<RadioButton>(ResourceIds.rb_frame2).isChecked) {
                    val offset = DisplayUtils.dpToPx(mActivity, 5f)
                    requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setPadding(offset, offset, offset, offset)
                    requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
                } else if (requireView().findViewById<RadioButton>(ResourceIds.rb_frame3).isChecked) {
                    val offset = DisplayUtils.dpToPx(mActivity, 10f)
                    requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setPadding(offset, offset, offset, offset)
                    requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
                }
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btn_frame_cut_done).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Closing first restores the frame. applyCrop then reads only the handle positions
                // and the bounds, which closing leaves in place.
                requireView().findViewById<QMUIAlphaImageButton>(ResourceIds.btn_frame_cut_close).callOnClick()
                applyCrop()
            }
        })
    }

    private fun loadSplicingImages() {
        // Cleared first so a repeat call does not stack a second set of images.
        requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).removeAllViews()
        showLoading("")
        // Decoding and scaling run on a new thread. Each ImageView is posted to the UI thread for
        // adding, in mediaList order. onImagesLoaded is posted after the last one, so it runs
        // after every add before it; with an empty mediaList it is posted at once.
        Thread(Runnable {
            val targetWidth = DisplayUtils.screenWidth(mActivity) / 2f
            for (model in mediaList) {
                val bitmap = BitmapUtils.loadBitmap(model.path)
                val imageView = ImageView(mActivity)
                imageView.layoutParams = LinearLayout.LayoutParams(targetWidth.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                // Scales each image to half the screen width, keeping its aspect ratio. With a
                // 1080 px screen the target is 540, so a 2160×1440 image gets scale 0.25 and
                // becomes 540×360.
                val scale = targetWidth / bitmap.width
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true))
                ThreadUtils.runOnUiThread(Runnable {
                    // Dropped when the page's view is gone, e.g. the user left the screen meanwhile.
                    view?.findViewById<LinearLayout>(ResourceIds.ll_splicing)?.addView(imageView)
                })
            }
            ThreadUtils.runOnUiThread(Runnable { onImagesLoaded() })
        }).start()
    }

    /**
     * Hides its view only when the slide-out animation ends, so the animation stays visible, then
     * clears the finished animation from the view.
     */
    private class HideAnimationListener internal constructor(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            view.visibility = View.GONE
            view.clearAnimation()
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    private fun animateOut(view: View) {
        val finalAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.down_out)
        finalAnimation.setAnimationListener(HideAnimationListener(view))
        view.startAnimation(finalAnimation)
    }

    private fun applyCrop() {
        // Both handles still at their bounds means there is nothing to cut; the bounds are left
        // set in this case.
        if (requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x == leftBound && requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x == rightBound) {
            return
        }
        // Fractions of the width cut away on each side by the handles
        val clipWidth = rightBound - leftBound
        // Example: bounds 100 and 500 give a clipWidth of 400. A left handle at 140 gives a
        // leftRate of 0.1, and a right handle at 420 gives a rightRate of 0.2.
        val leftRate = (requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_left).x - leftBound) / clipWidth
        val rightRate = (rightBound - requireView().findViewById<ImageView>(ResourceIds.iv_frame_cut_right).x) / clipWidth
        try {
            // Each child's current bitmap is cut, so repeated crops compound. Continuing the
            // example, a 540 px wide bitmap keeps x from 54 and a width of 540 - 54 - 108 = 378,
            // and its view's layout width becomes 378 px.
            for (i in 0 until requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).childCount) {
                val child = requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing).getChildAt(i) as ImageView
                val bitmap = (child.drawable as BitmapDrawable).bitmap
                val left = (bitmap.width * leftRate).toInt()
                val newWidth = (bitmap.width - left - bitmap.width * rightRate).toInt()
                child.setImageBitmap(Bitmap.createBitmap(bitmap, left, 0, newWidth, bitmap.height))
                child.layoutParams.width = newWidth
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reset so the next opening of the cut panel measures the bounds again from the column's
        // new layout.
        leftBound = 0f
        rightBound = 0f
    }

    fun getSplicingView(): View {
        // Returns the column itself, so its frame padding, background and cropped images all
        // belong to the view handed out.
        return requireView().findViewById<LinearLayout>(ResourceIds.ll_splicing)
    }
}
