package com.lantalix.iqrt.connect.activity

import com.qmuiteam.qmui.widget.dialog.b_2
import com.qmuiteam.qmui.widget.dialog.c_2

/**
 * A stateless shared action that only dismisses the dialog and ignores which button index was
 * pressed.
 */
internal object DismissAction : c_2.b_2 {
    override fun a(dialog: b_2, index: Int) {
        dialog.dismiss()
    }
}
