// Stand-in for a shared UI library's dialog (shared.ui.dialog), which no registry here serves: a
// plain dialog shown over the cooling screen.
package shared.ui.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

class DeleteUserDialog private constructor(private val activity: Activity) {

    var isCancelable = false

    fun show() {
        AlertDialog.Builder(activity).setMessage("正在为手机降温").setCancelable(isCancelable).show()
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity) = DeleteUserDialog(activity)
    }
}
