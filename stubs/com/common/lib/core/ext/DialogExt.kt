// Stand-in for a common library's dialog helper (com.common.lib.core.ext), which no registry here
// serves.
package com.common.lib.core.ext

import android.app.Activity

/** Runs the block (which shows a dialog) while the activity is alive. */
inline fun Activity.showConfirmDialog(block: () -> Unit) {
    if (!isFinishing && !isDestroyed) block()
}
