// Stand-in for an app-base library's activity helper (appbase.core.common.ui.ext), which no
// registry here serves.
package appbase.core.common.ui.ext

import android.app.Activity

/** Runs the block unless the activity is finishing or destroyed. */
inline fun Activity.runIfAlive(block: () -> Unit) {
    if (!isFinishing && !isDestroyed) block()
}
