// Stand-in for a shared library's tip dialog (shared.core.base.common.dialog), which no registry
// here serves: a title, a text, an agree and a cancel button.
package shared.core.base.common.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

class TipDialog(
    private val context: Context,
    private val title: String,
    private val text: String,
    private val agree: String,
    private val cancel: String
) {
    private var listener: Listener? = null
    private var dialog: AlertDialog? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        dialog = AlertDialog.Builder(context).setTitle(title).setMessage(text)
            .setPositiveButton(agree) { _, _ -> listener?.onClickAgree() }
            .setNegativeButton(cancel) { _, _ -> listener?.onClickCancel() }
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
