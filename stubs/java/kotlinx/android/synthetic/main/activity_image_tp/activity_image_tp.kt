// Stands in for the Kotlin Android Extensions' synthetic view properties of layout activity_image_tp
// (kotlinx.android.synthetic, no longer served). Working replacement: each property finds its view
// by id in the activity's content view.
package kotlinx.android.synthetic.main.activity_image_tp

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantalix.iqrt.connect.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView

/**
 * Each property runs findViewById again on every read, unlike Kotlin Android Extensions, whose
 * synthetic properties keep found views in a per-activity cache, so repeated reads in a loop or a
 * per-frame callback repeat the view-tree search.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.fl_picture_editor: FrameLayout get() = findViewById(R.id.fl_picture_editor)
val Activity.iv_image: ImageView get() = findViewById(R.id.iv_image)
val Activity.sticker_view: StickerView get() = findViewById(R.id.sticker_view)
val Activity.iv_up: ImageView get() = findViewById(R.id.iv_up)
val Activity.iv_next: ImageView get() = findViewById(R.id.iv_next)
val Activity.tv_auto_play: TextView get() = findViewById(R.id.tv_auto_play)
val Activity.tv_edit: TextView get() = findViewById(R.id.tv_edit)
val Activity.recycler_view_auto_play: RecyclerView get() = findViewById(R.id.recycler_view_auto_play)
val Activity.recycler_view_edit: RecyclerView get() = findViewById(R.id.recycler_view_edit)
val Activity.rl_watermark: RelativeLayout get() = findViewById(R.id.rl_watermark)
val Activity.ivClose1: ImageView get() = findViewById(R.id.ivClose1)
val Activity.ivClose2: ImageView get() = findViewById(R.id.ivClose2)
val Activity.recycler_watermark: RecyclerView get() = findViewById(R.id.recycler_watermark)
val Activity.rl_text: RelativeLayout get() = findViewById(R.id.rl_text)
val Activity.ivClose3: ImageView get() = findViewById(R.id.ivClose3)
val Activity.ivOk: ImageView get() = findViewById(R.id.ivOk)
val Activity.et_text: EditText get() = findViewById(R.id.et_text)
val Activity.tv_text: TextView get() = findViewById(R.id.tv_text)
val Activity.recycler_text: RecyclerView get() = findViewById(R.id.recycler_text)
val Activity.sbAphla: SeekBar get() = findViewById(R.id.sbAphla)
val Activity.tv_alpha: TextView get() = findViewById(R.id.tv_alpha)
val Activity.frAd: FrameLayout get() = findViewById(R.id.frAd)
val Activity.frAd2: FrameLayout get() = findViewById(R.id.frAd2)
