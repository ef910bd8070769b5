/*
 * Runs the transfer screen: each button stores a pending action number and asks the ad base class
 * to show an ad if needed, and the action is only carried out once onAdFinished runs. The actions
 * are starting a scan, opening the media picker for images or video, or opening the Lupin or audio
 * activity. The image, video and audio buttons first check App's connection flag and show a toast
 * instead of storing anything when it is false. Picker results return through a launcher
 * registered in initView and are routed by request code to the matching transfer activity.
 */
package com.lantalix.iqrt.connect.fragment

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.lantalix.iqrt.connect.App
import com.lantalix.iqrt.connect.MainActivity
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.activity.AudioTPActivity
import com.lantalix.iqrt.connect.activity.ImageTPActivity
import com.lantalix.iqrt.connect.activity.LupinActivity
import com.lantalix.iqrt.connect.activity.VideoTPActivity
import com.lantalix.iqrt.connect.ad.AdBaseFragment
import com.lantalix.iqrt.connect.entity.PickerMediaParameter
import com.lantalix.iqrt.connect.util.NetworkHelper
import com.lantalix.iqrt.connect.view.PickerMediaContract
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.fragment_tp.*
import org.jetbrains.anko.startActivity

class TransferFragment : AdBaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tp

    private var pickerLauncher: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * Set by a click and read and reset in onAdFinished, so a second click before the ad ends
     * overwrites the first.
     */
    private var pendingAction = -1 // -1=无, 1=扫码, 2=图片, 3=视频, 4=LupinActivity, 5=音频

    override fun initView() {
        //调整 tv_network_name 的上边距
        val networkLayoutParams = tv_network_name.layoutParams as ConstraintLayout.LayoutParams
        // The margin is the status bar height plus 8dp, for example a 24px bar at density 2 gives
        // 24 + 16 = 40px.
        networkLayoutParams.topMargin =
            QMUIDisplayHelper.getStatusBarHeight(mContext) + QMUIDisplayHelper.dp2px(
                mContext, 8
            )
        tv_network_name.layoutParams = networkLayoutParams

        ibScan.setOnClickListener {
            pendingAction = 1
            showAdIfNeeded()
        }

        iv_image.setOnClickListener {
            if (!App.getContext().isConnected) {
                ToastUtils.showShort("请先连接设备")
                return@setOnClickListener
            }
            pendingAction = 2
            showAdIfNeeded()
        }

        iv_video.setOnClickListener {
            if (!App.getContext().isConnected) {
                ToastUtils.showShort("请先连接设备")
                return@setOnClickListener
            }
            pendingAction = 3
            showAdIfNeeded()
        }

        ibLupinTP.setOnClickListener {
            pendingAction = 4
            showAdIfNeeded()
        }

        iv_audio.setOnClickListener {
            if (!App.getContext().isConnected) {
                ToastUtils.showShort("请先连接设备")
                return@setOnClickListener
            }
            pendingAction = 5
            showAdIfNeeded()
        }

        // Request codes 1 and 2 match those set in onAdFinished for images and video. Results that
        // are not picks, or that have any other code, start nothing.
        pickerLauncher = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker()) {
                when (result.getRequestCode()) {
                    1 -> requireActivity().startActivity<ImageTPActivity>("MODEL_LIST" to result.getResultData())
                    2 -> requireActivity().startActivity<VideoTPActivity>("MODEL_LIST" to result.getResultData())
                }
            }
        }
        tv_network_name.text = "当前网络：${NetworkHelper.getNetworkName(mContext)}";
        // Each branch shows one of the three button and picture pairs and hides the other two.
        rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_main1 -> {
                    iv_image.visibility = View.VISIBLE
                    iv_video.visibility = View.GONE
                    iv_audio.visibility = View.GONE
                    img.visibility = View.VISIBLE
                    img2.visibility = View.GONE
                    img3.visibility = View.GONE
                }

                R.id.rb_main2 -> {
                    iv_video.visibility = View.VISIBLE
                    iv_image.visibility = View.GONE
                    iv_audio.visibility = View.GONE
                    img2.visibility = View.VISIBLE
                    img.visibility = View.GONE
                    img3.visibility = View.GONE
                }

                R.id.rb_main3 -> {
                    iv_audio.visibility = View.VISIBLE
                    iv_video.visibility = View.GONE
                    iv_image.visibility = View.GONE
                    img3.visibility = View.VISIBLE
                    img2.visibility = View.GONE
                    img.visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroyView() {
        super<AdBaseFragment>.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The label is read again here so a network change made while the fragment was hidden is
        // shown.
        tv_network_name.text = "当前网络：${NetworkHelper.getNetworkName(mContext)}";
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // Posting defers the action to the view's message queue instead of running it inside the
        // ad callback.
        topBarLayout.post {
            // -1 means nothing is pending, so an ad that finishes without a prior click does
            // nothing.
            if (pendingAction != -1) {
                when (pendingAction) {
                    1 -> (mActivity as MainActivity).startScan()
                    // Allows up to 20 pictures under request code 1, while video is limited to one
                    // under code 2.
                    2 -> pickerLauncher?.launch(PickerMediaParameter().picture().max(20).requestCode(1))
                    3 -> pickerLauncher?.launch(PickerMediaParameter().video().max(1).requestCode(2))
                    4 -> requireActivity().startActivity<LupinActivity>()
                    5 -> requireActivity().startActivity<AudioTPActivity>()
                }
                // Cleared so the same action is not repeated when a later ad finishes.
                pendingAction = -1
            }
        }
    }
}
