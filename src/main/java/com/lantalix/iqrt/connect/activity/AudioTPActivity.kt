package com.lantalix.iqrt.connect.activity

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ad.AdBaseActivity
import com.lantalix.iqrt.connect.entity.PickerMediaParameter
import com.lantalix.iqrt.connect.view.PickerMediaContract
import org.jetbrains.anko.startActivity

/**
 * Audio casting: opens the picker in its audio mode for one file and casts the pick through
 * TPActivity ("MODEL", "TYPE" 3). The screen closes after the pick, or when nothing was picked.
 */
class AudioTPActivity : AdBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_audio_tp

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("音频投屏")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        val pickerLauncher = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker && it.resultData.isNotEmpty()) {
                startActivity<TPActivity>("MODEL" to it.resultData[0], "TYPE" to 3)
            }
            finish()
        }
        pickerLauncher.launch(PickerMediaParameter().audio().max(1).requestCode(3))
    }
}
