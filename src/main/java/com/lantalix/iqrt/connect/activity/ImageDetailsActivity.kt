/*
 * Shows a swipeable set of images whose paths arrive as intent extras, starts at the requested
 * position, and offers to download the current image. Launcher.start packs the paths and the
 * position, and init reads them back, finishing at once if there are none. Each time the pager
 * reports a selected image, loadFullImage fetches it with Glide, runs ImageUtils.processBitmap on
 * a background thread and sets the result on the preview view. The download button asks for
 * storage permission and derives a local path from the current one. It then either reports that
 * the file already exists or streams it with RxHttp.
 */
package com.lantalix.iqrt.connect.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.lantalix.iqrt.connect.App
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ResourceIds
import com.lantalix.iqrt.connect.ad.AdBaseActivity
import com.lantalix.iqrt.connect.adapters.ImagePagerAdapter
import com.lantalix.iqrt.connect.utils.GalleryHelper
import com.lantalix.iqrt.connect.utils.ImageUtils
import com.lantalix.iqrt.connect.utils.PermissionHelper
import com.lantalix.iqrt.connect.view.wallpaper.SlidingRecyclerView
import org.jetbrains.anko.startActivity
import java.io.File
import kotlin.concurrent.thread
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

class ImageDetailsActivity : AdBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_image_details

    override fun isSwipeBackEnabled(): Boolean = false

    private lateinit var adapter: ImagePagerAdapter

    override fun init() {
        findViewById<QMUIAlphaImageButton>(ResourceIds.backButton).setOnClickListener { finish() }

        val data = intent.getStringArrayListExtra("data")
        val position = intent.getIntExtra("position", 0)

        // Missing or empty data ends the screen before adapter is created, so no later code
        // touches the uninitialised lateinit field.
        if (data.isNullOrEmpty()) {
            finish()
            return
        }

        adapter = ImagePagerAdapter(this)
        findViewById<SlidingRecyclerView>(ResourceIds.imageList).adapter = adapter

        adapter.setPaths(data)
        adapter.setOnImageSelectedListener(object : ImagePagerAdapter.OnImageSelectedListener {
            override fun onImageSelected(path: String) {
                loadFullImage(path)
            }
        })

        // position defaults to 0 when the extra is absent.
        findViewById<SlidingRecyclerView>(ResourceIds.imageList).scrollToPosition(position)

        findViewById<QMUIAlphaImageButton>(ResourceIds.downloadButton).setOnClickListener {
            PermissionHelper.requestPermission(this@ImageDetailsActivity, object : PermissionHelper.GrantCallback {
                override fun onGranted() {
                    val path = adapter.currentPath // 图片url
                    val target = App.getContext().downloadPath + path.substring(path.indexOf("/")) // 下载保存路径
                    // An existing file at that path counts as already downloaded, and no request
                    // is made.
                    if (File(target).exists()) {
                        showSuccessTip(findViewById<QMUIAlphaImageButton>(ResourceIds.backButton), "已下载！")
                    } else {
                        downloadImage(path, target)
                    }
                }

            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }

        showAdsIfDue(findViewById(ResourceIds.adContainer), findViewById(ResourceIds.adPlaceholder))
    }

    private fun downloadImage(url: String, target: String) {
        showLoading("正在下载...")
        RxHttp.get(url)
                .asDownload(target)
                .to(RxLife.toMain(this))
                .subscribe({
                    hideLoading()
                    showSuccessTip(findViewById<QMUIAlphaImageButton>(ResourceIds.backButton), "下载成功~")
                    // On success the gallery helper is given the saved path; the error branch
                    // below only hides the dialog, logs the error and shows a tip.
                    GalleryHelper.notifyGallery(mActivity, target)
                }) { t ->
                    hideLoading()
                    t.printStackTrace()
                    showErrorTip(findViewById<QMUIAlphaImageButton>(ResourceIds.backButton), "下载失败！")
                }
    }

    private fun loadFullImage(path: String) {
        Glide.with(this).asBitmap()
                .load(path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // processBitmap runs on a plain thread to keep the main thread free, and
                        // the view is updated only back on the UI thread through runOnUiThread.
                        thread {
                            val processBitmap = ImageUtils.processBitmap(mContext, resource)

                            runOnUiThread {
                                findViewById<ImageView>(ResourceIds.previewImage).setImageBitmap(processBitmap)
                            }
                        }
                    }

                })
    }

    companion object Launcher {

        /**
         * A null context is ignored. The extra keys must match those read in init; the paths go
         * as an ArrayList, which is what init reads back, whatever list the caller has.
         */
        fun start(context: Context?, position: Int, data: List<String>) {
            if (null != context) {
                context.startActivity<ImageDetailsActivity>("data" to ArrayList(data), "position" to position)
            }
        }
    }
}
