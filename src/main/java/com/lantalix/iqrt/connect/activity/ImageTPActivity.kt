/*
 * Shows a list of picked images one at a time so the user can cast them to another screen, choose
 * an auto-play interval, or add watermark and text stickers before casting. The list arrives
 * through the intent and is passed on to TPActivity together with the auto-play index. Pending
 * stickers block navigation, casting and re-picking until showSaveDialog either discards them or
 * flattens them into a new saved file for the current image. Each image load re-sizes the image
 * and sticker views to the image's aspect ratio and re-binds the watermark and text panels.
 */
package com.lantalix.iqrt.connect.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ad.AdBaseActivity
import com.lantalix.iqrt.connect.adapters.ColorAdapter
import com.lantalix.iqrt.connect.adapters.SelectableAdapter
import com.lantalix.iqrt.connect.adapters.WatermarkAdapter
import com.lantalix.iqrt.connect.entity.MediaModel
import com.lantalix.iqrt.connect.entity.PickerMediaParameter
import com.lantalix.iqrt.connect.utils.BigDecimalUtil
import com.lantalix.iqrt.connect.utils.ImageUtils
import com.lantalix.iqrt.connect.utils.ThisUtils
import com.lantalix.iqrt.connect.view.PickerMediaContract
import com.zero.magicshow.stickers.StickerUtils
import kotlinx.android.synthetic.main.activity_image_tp.*
import org.jetbrains.anko.startActivity

class ImageTPActivity : AdBaseActivity() {

    private var modelList = arrayListOf<MediaModel>() // 图片列表
    /**
     * Index into modelList of the image on screen; reset to 0 whenever the list is replaced by the
     * picker.
     */
    private var imagePosition = 0
    private var autoPlay = 0 // 自动播放 0关闭 1:3秒，2:5秒，3:8秒，4:10秒，5:15秒

    /**
     * Created in initRecyclerViews; its result replaces modelList.
     */
    private var pickerLauncher: ActivityResultLauncher<PickerMediaParameter>? = null

    /**
     * Kept so initTextEditor can remove the previous watcher before adding a new one.
     */
    private var textWatcher: TextWatcher? = null

    override fun init() {
        topBar.setTitle("图片投屏")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBar.addRightTextButton("投屏", R.id.top_bar_right_image).setOnClickListener {
            // Casting happens only when no stickers are pending, so TPActivity receives paths that
            // already include any applied edits; otherwise the user is asked to apply or drop them
            // first.
            if (sticker_view.isNoneSticker()) {
                startActivity<TPActivity>(
                    "MODEL_LIST" to modelList,
                    "TYPE" to 1,
                    "AUTO_PLAY" to autoPlay
                )
            } else {
                showSaveDialog()
            }
        }
        // A missing extra becomes an empty list, which closes the screen; the return keeps the
        // rest of init from indexing modelList[0].
        modelList = intent.getParcelableArrayListExtra<MediaModel>("MODEL_LIST") ?: arrayListOf()
        if (modelList.size == 0) {
            ToastUtils.showShort("请选择图片")
            finish()
            return
        }
        loadCurrentImage()
        iv_up.setOnClickListener {
            when {
                // Pending stickers belong to the current image, so they must be applied or dropped
                // before switching images.
                !sticker_view.isNoneSticker() -> {
                    showSaveDialog()
                }
                // The first image is a hard stop; there is no wrap-around to the end.
                imagePosition == 0 -> {
                    ToastUtils.showShort("没有上一张了")
                }
                else -> {
                    imagePosition--
                    loadCurrentImage()
                }
            }
        }
        iv_next.setOnClickListener {
            when {
                !sticker_view.isNoneSticker() -> {
                    showSaveDialog()
                }
                // The last image is likewise a hard stop with no wrap to the start.
                imagePosition == modelList.size - 1 -> {
                    ToastUtils.showShort("没有下一张了")
                }
                else -> {
                    imagePosition++
                    loadCurrentImage()
                }
            }
        }
        // The auto-play tab starts selected, and the two tab handlers keep exactly one tab
        // selected and its grid visible.
        tv_auto_play.isSelected = true
        tv_auto_play.setOnClickListener {
            if (tv_auto_play.isSelected) {
                return@setOnClickListener
            }
            tv_auto_play.isSelected = true
            tv_edit.isSelected = false
            recycler_view_auto_play.visibility = View.VISIBLE
            recycler_view_edit.visibility = View.GONE
        }

        tv_edit.setOnClickListener {
            if (tv_edit.isSelected) {
                return@setOnClickListener
            }
            tv_auto_play.isSelected = false
            tv_edit.isSelected = true
            recycler_view_auto_play.visibility = View.GONE
            recycler_view_edit.visibility = View.VISIBLE
        }
        initRecyclerViews()

        showAdsIfDue(frAd, frAd2)
    }

    /**
     * Cancel removes every sticker and keeps the image as it was. Confirm draws the sticker layer
     * over a capture of iv_image, saves the result, and stores the new path in the current model
     * so later casting uses the edited file. The merged bitmap is shown, and the stickers are
     * cleared.
     */
    private fun showSaveDialog() {
        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setMessage("是否应用当前修改？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
                sticker_view.removeAllStickers()
            }
            .addAction("确定") { dialog, _ ->
                showLoadingMessage("正在保存")
                dialog.dismiss()
                // The sticker view stays locked while its layer is captured and merged, and is
                // unlocked before the stickers are cleared.
                sticker_view.setLocked(true)
                val sourceBitmap = ImageUtils.createBitmap(iv_image)
                val bitmap = ImageUtils.mergeBitmap(sourceBitmap, sticker_view.createBitmap())
                val path = ImageUtils.saveBitmap(mActivity, bitmap)
                modelList[imagePosition].path = path
                iv_image.setImageBitmap(bitmap)
                sticker_view.setLocked(false)
                sticker_view.removeAllStickers()
                hideLoading()
            }
            .show()
    }

    private fun initRecyclerViews() {
        val autoPlays = arrayListOf<String>()
        autoPlays.add("关闭")
        autoPlays.add("3S")
        autoPlays.add("5S")
        autoPlays.add("8S")
        autoPlays.add("10S")
        autoPlays.add("15S")
        // The labels' list order sets the auto-play code: the index of the tapped label becomes
        // autoPlay.
        val autoPlayAdapter = AutoPlayAdapter(autoPlays, R.layout.item_image_tp, autoPlays)
        // autoPlay changes only when setSelectedPosition returns true; tapping "5S" at index 2
        // gives autoPlay = 2, which matches the 5-second code in the field's comment.
        autoPlayAdapter.setOnItemClickListener { _, _, position ->
            if (autoPlayAdapter.setSelectedPosition(position)) {
                autoPlay = position
            }
        }
        recycler_view_auto_play.adapter = autoPlayAdapter
        recycler_view_auto_play.layoutManager = GridLayoutManager(mActivity, 3)

        val editMenus = arrayListOf<Int>()
        editMenus.add(R.mipmap.ic_image_icon_add)
        editMenus.add(R.mipmap.ic_image_icon_stickers)
        editMenus.add(R.mipmap.ic_image_icon_text)
        // The icon order here must match the position cases in the click listener below: 0 add
        // images, 1 watermark stickers, 2 text.
        val editAdapter = EditMenuAdapter(editMenus, R.layout.item_image_edit, editMenus)
        editAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    when {
                        !sticker_view.isNoneSticker() -> {
                            showSaveDialog()
                        }
                        else -> {
                            // The picker opens with the current list preselected, a limit of 20
                            // pictures and request code 1, which the result callback checks.
                            pickerLauncher?.launch(
                                PickerMediaParameter().picture().max(20)
                                    .pickerData(modelList).requestCode(1)
                            )
                        }
                    }
                }
                1 -> {
                    showPanelFromBottom(rl_watermark)
                }
                2 -> {
                    // The keyboard is hidden before the text panel slides in.
                    QMUIKeyboardHelper.hideKeyboard(et_text)
                    showPanelFromBottom(rl_text)
                }
                else -> {
                }
            }
        }
        recycler_view_edit.adapter = editAdapter
        recycler_view_edit.layoutManager = GridLayoutManager(mActivity, 3)

        // A picked result with request code 1 replaces the whole list and restarts at the first
        // image; a cancelled pick or any other code leaves the list untouched.
        pickerLauncher = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker) {
                if (it.requestCode == 1) {
                    val data = it.resultData
                    modelList = data
                    imagePosition = 0
                    loadCurrentImage()
                }
            }
        }
    }

    private fun initWatermarkPanel() {
        ivClose1.setOnClickListener {
            hidePanelToBottom(rl_watermark)
        }
        ivClose2.setOnClickListener {
            hidePanelToBottom(rl_watermark)
        }
        val watermarkAdapter = WatermarkAdapter()
        // The tapped grid position is used directly as an index into ThisUtils.getWatermark2(),
        // and that drawable is added as a sticker.
        watermarkAdapter.setOnItemClickListener { _, _, position ->
            StickerUtils.addDrawableSticker(sticker_view, ThisUtils.getWatermark2()[position])
        }
        recycler_watermark.layoutManager = GridLayoutManager(this, 5)
        recycler_watermark.adapter = watermarkAdapter
    }

    /**
     * Text typed in et_text is mirrored into the preview tv_text, and the color grid and alpha
     * slider style that preview. OK copies the preview's text, color, typeface and alpha into a
     * new text sticker. Empty text shows the field's hint instead.
     */
    private fun initTextEditor() {
        ivClose3.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_text)
            hidePanelToBottom(rl_text)
        }
        ivOk.setOnClickListener {
            val text = et_text.text.toString()
            if (text.isEmpty()) {
                showTextHint(topBar, et_text.hint.toString())
            } else {
                QMUIKeyboardHelper.hideKeyboard(et_text)
                hidePanelToBottom(rl_text)
                StickerUtils.addTextSticker(
                    sticker_view,
                    text,
                    tv_text.currentTextColor,
                    tv_text.typeface,
                    tv_text.alpha
                )
            }
        }
        val colorAdapter = ColorAdapter()
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.setSelectedPosition(position)) {
                // The preview color changes only when the selection actually moves to a new
                // swatch.
                tv_text.setTextColor(colorAdapter.getItem(position))
            }
        }
        recycler_text.layoutManager = GridLayoutManager(mActivity, 10)
        recycler_text.adapter = colorAdapter
        (recycler_text.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // This method runs again on every image load, so the old watcher is removed first;
        // otherwise each load would add another watcher.
        et_text.removeTextChangedListener(textWatcher)
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                tv_text.text = et_text.text
            }
        }
        et_text.addTextChangedListener(textWatcher)
        sbAphla.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The slider's progress is divided by 255 through BigDecimalUtil, and the same
                // value is both displayed and applied as the preview's alpha.
                val value = BigDecimalUtil.div(progress, 255, 1).toFloat()
                tv_alpha.text = "透明度:$value"
                tv_text.alpha = value
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
            }
        })
    }

    /**
     * Both arrows are hidden when there is a single image. Glide decodes the current path into a
     * bitmap. When it is ready, the bitmap is shown, the views are resized, and the watermark and
     * text panels are bound again.
     */
    private fun loadCurrentImage() {
        iv_up.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
        iv_next.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
        Glide.with(this)
            .asBitmap()
            .load(modelList[imagePosition].path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // This also hides the loading indicator left by the picker flow or the save
                    // dialog.
                    hideLoading()
                    iv_image.setImageBitmap(bitmap)
                    // The sizing is posted to the container so it reads the container's width and
                    // height after layout instead of during the Glide callback.
                    fl_picture_editor.post {
                        fitImageToLayout(bitmap.width, bitmap.height)
                    }
                    initWatermarkPanel()
                    initTextEditor()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * The panel slides up from the bottom over 200 ms.
     */
    private fun showPanelFromBottom(view: View) {
        QMUIViewHelper.slideIn(
            view,
            200,
            null,
            true,
            QMUIDirection.BOTTOM_TO_TOP
        )
    }

    /**
     * This reverses showPanelFromBottom, sliding the panel down over 200 ms.
     */
    private fun hidePanelToBottom(view: View) {
        QMUIViewHelper.slideOut(
            view,
            200,
            null,
            true,
            QMUIDirection.TOP_TO_BOTTOM
        )
    }

    /**
     * Fits the image inside the container while keeping its aspect ratio. A 4000×3000 image (1.33)
     * in a 1080×1440 container (0.75) is wider, so it gets width 1080 and height 1080 / 1.33 =
     * 810. The sticker view gets the same size, so its captured layer lines up with the image when
     * merged in showSaveDialog.
     */
    private fun fitImageToLayout(imageWidth: Int, imageHeight: Int) {
        val layoutParams = iv_image.layoutParams
        val imageProportion = imageWidth.toFloat() / imageHeight
        val containerProportion = fl_picture_editor.width.toFloat() / fl_picture_editor.height
        if (imageProportion > containerProportion) {
            layoutParams.width = fl_picture_editor.width
            layoutParams.height = (fl_picture_editor.width / imageProportion).toInt()
        } else {
            layoutParams.width = (fl_picture_editor.height * imageProportion).toInt()
            layoutParams.height = fl_picture_editor.height
        }
        iv_image.layoutParams = layoutParams
        val sp = sticker_view.layoutParams
        sp.width = layoutParams.width
        sp.height = layoutParams.height
        sticker_view.layoutParams = sp
    }

    override fun getLayoutId(): Int = R.layout.activity_image_tp

    /**
     * 自动播放TPAdapter
     */
    class AutoPlayAdapter(list: ArrayList<String>, layoutResId: Int, data: List<String>?) :
        SelectableAdapter<String, BaseViewHolder>(layoutResId, data) {
        /**
         * The item at selectedPosition is marked selected, which its layout can style.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            val textView = holder.getView<TextView>(R.id.tv_title)
            textView.text = item
            textView.isSelected = selectedPosition == holder.adapterPosition
        }
    }

    /**
     * 编辑
     */
    class EditMenuAdapter(list: ArrayList<Int>, layoutResId: Int, data: MutableList<Int>?) :
        BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data) {

        /**
         * Each item shows its drawable id as the icon in iv_image.
         */
        override fun convert(holder: BaseViewHolder, item: Int) {
            setIconImage(holder, item)
        }

        protected fun setIconImage(holder: BaseViewHolder, @DrawableRes iconRes: Int) {
            holder.setImageResource(R.id.iv_image, iconRes)
        }
    }
}
