// Stand-in for a support library's activity helper (vendor.support.ktx.activity.helpers), which no
// registry here serves.
package vendor.support.ktx.activity.helpers

import android.app.Activity

/** Runs the block while the activity is neither finishing nor destroyed. */
inline fun <T : Activity> T.withActivity(block: T.() -> Unit) {
    if (!isFinishing && !isDestroyed) block()
}
