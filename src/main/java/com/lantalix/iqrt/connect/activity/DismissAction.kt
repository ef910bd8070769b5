/*
 * Gives QMUI dialogs one shared button listener that only closes the dialog and does nothing else.
 */
package com.lantalix.iqrt.connect.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissAction : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
