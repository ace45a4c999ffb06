// Stand-in for a common library's two-button dialog (com.common.library.core.dialog), which no
// registry here serves.
package com.common.library.core.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

class CommonDialog(private val context: Context, private val message: String) {

    private var listener: Listener? = null
    private var dialog: AlertDialog? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        dialog = AlertDialog.Builder(context).setMessage(message).setCancelable(false)
            .setPositiveButton("去设置") { _, _ -> listener?.onClickAgree() }
            .setNegativeButton("取消") { _, _ -> listener?.onClickCancel() }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    interface Listener {
        fun onClickAgree()
        fun onClickCancel()
    }
}
