/*
 * Shows a four-column grid of local images, videos or audio files for the user to pick, and
 * returns the chosen items to the caller. init reads the picker parameter from the intent, builds
 * the adapter and title, wires the top bar and requests the storage permission. Once the
 * permission is granted, loadMediaByType runs, and its GalleryHelper callback fills the adapter
 * and switches the empty view. The adapter's listener keeps the title count current.
 * confirmSelection checks the count against min before sending the result, and title is shared
 * state that most messages read.
 */
package com.lantalix.iqrt.connect.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ad.AdBaseActivity
import com.lantalix.iqrt.connect.adapters.MediaPickerAdapter
import com.lantalix.iqrt.connect.entity.MediaModel
import com.lantalix.iqrt.connect.entity.PickerMediaParameter
import com.lantalix.iqrt.connect.util.GalleryHelper
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * 多媒体选择页（图片 / 视频 / 音频）
 *
 * 通过 `PickerMediaOptions` 传入选择配置：
 * - type：`1`=图片、`2`=视频、其它=音频
 * - max/min：选择数量范围
 *
 * 同时可通过 `PickerMedia` 传入已选中的项。
 * 选择结果通过 `setResult(1000, intent({ PickerMediaOptions: list }))` 回传。
 *
 * 注意：此页面在加载前需要 `MANAGE_EXTERNAL_STORAGE` 权限。
 */
class PickerMediaActivity : AdBaseActivity() {

    /**
     * Assigned in init before the permission request, so the load callbacks started from that
     * request find it ready.
     */
    private lateinit var adapter: MediaPickerAdapter

    private lateinit var title: String

    /**
     * Falls back to a default PickerMediaParameter when the intent carries none, so type, max and
     * min can always be read.
     */
    private lateinit var pickerMediaParameter: PickerMediaParameter

    override fun getLayoutId(): Int = R.layout.activity_picker_media

    override fun onStartInit() {
        super.onStartInit()
        // Loads at once only when the permission is already held; otherwise the request made in
        // init starts the load after a grant.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            findViewById<QMUIEmptyView>(R.id.epv_height).show(true, "正在加载...", null, null, null)
            loadMediaByType()
        }
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener {
                confirmSelection()
            }

        pickerMediaParameter =
            intent.getParcelableExtra<PickerMediaParameter>("PickerMediaOptions") ?: PickerMediaParameter()
        // The title is reused in later messages. For images, onSelectionChanged rewrites it with the
        // live count, so the messages show the current count too.
        title = when (pickerMediaParameter.type) {
            // For example, max 9 gives "图片(0/9)"; video and audio titles never carry a count.
            1 -> "图片(0/${pickerMediaParameter.max})"
            2 -> "视频"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("选择$title")

        val pickedMedia = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // An empty preselection list is treated the same as a missing one.
        adapter = if (pickedMedia.isNullOrEmpty()) {
            MediaPickerAdapter(arrayListOf(), pickerMediaParameter.max)
        } else {
            MediaPickerAdapter(
                arrayListOf(),
                pickerMediaParameter.max,
                pickedMedia
            )
        }
        adapter.setOnSelectListener(object : MediaPickerAdapter.OnSelectListener {
            override fun onSelectionChanged(count: Int) {
                if (pickerMediaParameter.type == 1) {
                    title = "图片($count/${pickerMediaParameter.max})"
                    findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("选择$title")
                }
            }

            // The message appends the title, so for images with max 9 and three picked it reads
            // "最多9张图片(3/9)".
            override fun onMaxReached() {
                val unit = if (pickerMediaParameter.type == 1) "张" else "个"
                showMessage(
                    findViewById<QMUITopBarLayout>(R.id.topBar),
                    "最多${pickerMediaParameter.max}$unit$title"
                )
            }
        })

        // Change animations are turned off on the next statement, so rebinding a cell when its
        // selection changes does not cross-fade.
        findViewById<RecyclerView>(R.id.recycler_picker_media).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycler_picker_media).adapter = adapter
        (findViewById<RecyclerView>(R.id.recycler_picker_media).itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)

        XXPermissions.with(this).apply {
            permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>?, all: Boolean) {
                    // A partial grant is handled the same as a denial.
                    if (all) {
                        loadMediaByType()
                    } else {
                        onPermissionDenied()
                    }
                }

                override fun onDenied(permissions: List<String>?, never: Boolean) {
                    onPermissionDenied()
                }
            })
        }

        showAdsIfDue(
            findViewById<FrameLayout>(R.id.top_banner),
            findViewById<FrameLayout>(R.id.bottom_banner)
        )
    }

    /** 校验选中的数量后将结果回传给调用方 */
    private fun confirmSelection() {
        val selected = adapter.getSelectedItems()
        // This check runs before the min check, so an empty selection is rejected even when min is
        // 0.
        if (selected.isEmpty()) {
            showMessage(findViewById<QMUITopBarLayout>(R.id.topBar), "请选择$title")
            return
        }
        // With min 3 and two images picked, this shows "最少3张" plus the title and keeps the page
        // open.
        if (selected.size < pickerMediaParameter.min) {
            val selectedNumberName = if (pickerMediaParameter.type == 1) "张" else "个"
            showMessage(
                findViewById<QMUITopBarLayout>(R.id.topBar),
                "最少${pickerMediaParameter.min}$selectedNumberName$title"
            )
            return
        }
        // The selected list goes back under the same key that carried the input options, with
        // result code 1000.
        val intent = Intent().apply {
            putExtra("PickerMediaOptions", selected)
        }
        setResult(1000, intent)
        finish()
    }

    /** 根据选择类型载入相应的媒体 */
    private fun loadMediaByType() {
        // Uses the same type mapping as the title: 1 for images, 2 for videos, any other value for
        // audio.
        when (pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideos()
            else -> loadAudios()
        }
    }

    private fun loadAudios() {
        GalleryHelper.getAudios(this, object : GalleryHelper.OnMediaLoadedListener {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                // The empty view is refreshed only after the list is replaced, because
                // updateEmptyView reads adapter.itemCount.
                adapter.setNewInstance(list)
                updateEmptyView()
            }
        })
    }

    private fun loadImages() {
        GalleryHelper.getImages(this, object : GalleryHelper.OnMediaLoadedListener {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                adapter.setNewInstance(list)
                updateEmptyView()
            }
        })
    }

    private fun loadVideos() {
        GalleryHelper.getVideos(this, object : GalleryHelper.OnMediaLoadedListener {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                adapter.setNewInstance(list)
                updateEmptyView()
            }
        })
    }

    private fun updateEmptyView() {
        // The grid is made visible only here. An empty result keeps the empty view showing "暂无"
        // plus the title instead.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(R.id.epv_height).hide()
            findViewById<RecyclerView>(R.id.recycler_picker_media).visibility = View.VISIBLE
        } else {
            findViewById<QMUIEmptyView>(R.id.epv_height).show(
                false,
                "暂无$title",
                null,
                null,
                null
            )
        }
    }

    private fun onPermissionDenied() {
        // The "去授权" button opens the system permission screen for the same storage permission.
        findViewById<QMUIEmptyView>(R.id.epv_height).show(
            false, "未授予访问存储权限，无法访问本地$title！",
            "", "去授权"
        ) { XXPermissions.startPermissionActivity(this, "android.permission.MANAGE_EXTERNAL_STORAGE") }
    }
}
