// Stand-in for a shared app library's dialogs (shared.lib.app.common.dialog), which no registry
// here serves: the update offer, the two unregister steps and the agreement revocation.
package shared.lib.app.common.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

/** Offers the new version; its update button opens the download address. */
class UpdateDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) {
    fun show() {
        val builder = AlertDialog.Builder(activity).setTitle("发现新版本 V$versionId").setMessage(versionBody)
            .setCancelable(!mustUpdate)
            .setPositiveButton("立即更新") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            }
        if (!mustUpdate) builder.setNegativeButton("以后再说", null)
        builder.show()
    }
}

/** Mode 0 explains unregistering; mode 1 asks the final confirmation. */
class UnRegistAccountDialog(private val activity: Activity, private val mode: Int) {

    private var listener: OnAgreeListener? = null

    fun setOnAgreeListener(listener: OnAgreeListener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setMessage(if (mode == 0) "注销后将清除您在本应用的所有数据，是否继续？" else "确定注销吗？此操作不可恢复")
            .setPositiveButton(if (mode == 0) "继续" else "确定注销") { _, _ -> listener?.onClickAgree() }
            .setNegativeButton("取消", null)
            .show()
    }

    interface OnAgreeListener {
        fun onClickAgree()
    }
}

/** Asks to revoke the agreement. */
class DeleteUserDialog(private val activity: Activity) {

    private var listener: OnSureListener? = null

    fun setOnSureListener(listener: OnSureListener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(activity).setMessage("撤销同意后将退出应用，是否继续？")
            .setPositiveButton("确定") { _, _ -> listener?.onClickSure() }
            .setNegativeButton("取消", null)
            .show()
    }

    interface OnSureListener {
        fun onClickSure()
    }
}
