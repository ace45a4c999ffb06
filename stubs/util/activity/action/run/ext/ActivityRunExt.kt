// Stand-in for an activity-action library's helpers (util.activity.action.run.ext), which no
// registry here serves.
package util.activity.action.run.ext

import android.app.Activity

/** Runs the block unless the activity is finishing or destroyed. */
inline fun <T : Activity> T.runIfValid(block: T.() -> Unit) {
    if (!isFinishing && !isDestroyed) block()
}

/** Runs the block on the activity unless it is finishing or destroyed. */
inline fun <T : Activity> T.runOnActivity(block: T.() -> Unit) = runIfValid(block)
