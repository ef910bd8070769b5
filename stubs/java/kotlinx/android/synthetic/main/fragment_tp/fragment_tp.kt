// Stands in for the Kotlin Android Extensions' synthetic view properties of layout fragment_tp
// (kotlinx.android.synthetic, no longer served). Working replacement: each property finds its view
// by id in the fragment's view (requireView()).
package kotlinx.android.synthetic.main.fragment_tp

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lantalix.iqrt.connect.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

val Fragment.topBarLayout: QMUITopBarLayout get() = requireView().findViewById(R.id.topBarLayout)
val Fragment.tv_network_name: TextView get() = requireView().findViewById(R.id.tv_network_name)
val Fragment.ibScan: ImageButton get() = requireView().findViewById(R.id.ibScan)
val Fragment.ibLupinTP: ImageButton get() = requireView().findViewById(R.id.ibLupinTP)
val Fragment.rg: RadioGroup get() = requireView().findViewById(R.id.rg)
val Fragment.iv_image: ImageView get() = requireView().findViewById(R.id.iv_image)
val Fragment.iv_video: ImageView get() = requireView().findViewById(R.id.iv_video)
val Fragment.iv_audio: ImageView get() = requireView().findViewById(R.id.iv_audio)
val Fragment.img: ImageView get() = requireView().findViewById(R.id.img)
val Fragment.img2: ImageView get() = requireView().findViewById(R.id.img2)
val Fragment.img3: ImageView get() = requireView().findViewById(R.id.img3)
