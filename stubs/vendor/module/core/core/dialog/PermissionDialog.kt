// Stand-in for a module library's permission explanation dialog (vendor.module.core.core.dialog),
// which no registry here serves.
package vendor.module.core.core.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

class PermissionDialog(private val activity: Activity) {

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(activity).setMessage("读取相机像素需要相机权限，是否允许？")
            .setPositiveButton("同意") { _, _ -> listener?.onClickAgree() }
            .setNegativeButton("拒绝") { _, _ -> listener?.onClickRefuse() }
            .setCancelable(false)
            .show()
    }

    interface Listener {
        fun onClickAgree()
        fun onClickRefuse()
    }
}
