// Stand-in for an app-kit's dialog and ad helpers (appkit.extension.ui.dialog.helper), which no
// registry here serves: two confirmation dialogs, and an ad slot that shows no ad.
package appkit.extension.ui.dialog.helper

import android.app.Activity
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog

private fun confirm(activity: Activity, message: String, block: () -> Unit) {
    AlertDialog.Builder(activity)
        .setMessage(message)
        .setPositiveButton("确定") { _, _ -> block() }
        .setNegativeButton("取消", null)
        .show()
}

/** Asks to confirm saving; only the confirm runs the block. */
fun showSaveConfirm(activity: Activity, block: () -> Unit) = confirm(activity, "确定保存吗？", block)

/** Asks to confirm the chosen place; only the confirm runs the block. */
fun showTypeConfirm(activity: Activity, block: () -> Unit) = confirm(activity, "确定选择该地点吗？", block)

/** Ad slot: no ad is shown and the container stays empty. */
fun showFragment(container: FrameLayout) {
    container.removeAllViews()
}

/** Ad slot: no ad is shown and the container stays empty. */
fun showAd(activity: Activity, container: FrameLayout) = showFragment(container)
