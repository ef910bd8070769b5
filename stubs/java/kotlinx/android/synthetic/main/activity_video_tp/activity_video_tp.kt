// Stands in for the Kotlin Android Extensions' synthetic view properties of layout activity_video_tp
// (kotlinx.android.synthetic, no longer served). Working replacement: each property finds its view
// by id in the activity's content view.
package kotlinx.android.synthetic.main.activity_video_tp

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.lantalix.iqrt.connect.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView
import videocrop.VideoCropSeekBar

/**
 * Every read of these properties searches the activity's view tree anew through findViewById,
 * while Kotlin Android Extensions caches each found view per activity, so reading one view often,
 * for example during video playback updates, repeats that search.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.video_view: VideoView get() = findViewById(R.id.video_view)
val Activity.sticker_view: StickerView get() = findViewById(R.id.sticker_view)
val Activity.video_crop_seek_bar: VideoCropSeekBar get() = findViewById(R.id.video_crop_seek_bar)
val Activity.imageVideoStatus: ImageView get() = findViewById(R.id.imageVideoStatus)
val Activity.imageVideoCrop: ImageView get() = findViewById(R.id.imageVideoCrop)
val Activity.imageVideoWatermark: ImageView get() = findViewById(R.id.imageVideoWatermark)
val Activity.imageVideoText: ImageView get() = findViewById(R.id.imageVideoText)
val Activity.iv_mute: ImageView get() = findViewById(R.id.iv_mute)
val Activity.rl_watermark: RelativeLayout get() = findViewById(R.id.rl_watermark)
val Activity.imageWatermarkBack: ImageView get() = findViewById(R.id.imageWatermarkBack)
val Activity.imageWatermarkConfirm: ImageView get() = findViewById(R.id.imageWatermarkConfirm)
val Activity.recycler_watermark: RecyclerView get() = findViewById(R.id.recycler_watermark)
val Activity.rl_text: RelativeLayout get() = findViewById(R.id.rl_text)
val Activity.imageKeyboardBack: ImageView get() = findViewById(R.id.imageKeyboardBack)
val Activity.imageKeyboard: ImageView get() = findViewById(R.id.imageKeyboard)
val Activity.et_text: EditText get() = findViewById(R.id.et_text)
val Activity.tv_text: TextView get() = findViewById(R.id.tv_text)
val Activity.recycler_text: RecyclerView get() = findViewById(R.id.recycler_text)
val Activity.seekBar: SeekBar get() = findViewById(R.id.seekBar)
val Activity.tv_alpha: TextView get() = findViewById(R.id.tv_alpha)
val Activity.frameLayoutBannerAd: FrameLayout get() = findViewById(R.id.frameLayoutBannerAd)
val Activity.frameLayoutTemplateAd: FrameLayout get() = findViewById(R.id.frameLayoutTemplateAd)
