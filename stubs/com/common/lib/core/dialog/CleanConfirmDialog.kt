// Stand-in for a common library's clean-confirm dialog (com.common.lib.core.dialog), which no
// registry here serves.
package com.common.lib.core.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Asks whether to clean the junk of the given size. */
class CleanConfirmDialog(private val activity: Activity, private val sizeText: String) {

    private var callback: Callback? = null

    fun setOnAgreeCallback(callback: Callback) {
        this.callback = callback
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setMessage("发现垃圾 $sizeText，确定清理吗？")
            .setPositiveButton("清理") { _, _ -> callback?.onClickAgree() }
            .setNegativeButton("取消") { _, _ -> callback?.onCancel() }
            .show()
    }

    interface Callback {
        fun onClickAgree()
        fun onCancel()
    }
}
