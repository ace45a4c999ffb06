// Stand-in for the speed-test SDK's activity helpers (speedtest.sdk.core.common.ext), which no
// registry here serves.
package speedtest.sdk.core.common.ext

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

/** Runs the block unless the activity is finishing or destroyed. */
fun runIfAlive(activity: Activity, block: () -> Unit) {
    if (!activity.isFinishing && !activity.isDestroyed) block()
}

/** Runs the block on the main thread: now when already there, else posted. */
fun Activity.runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

/** Runs the block, logging instead of throwing what it throws. */
fun runSafely(activity: Activity, block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Log.w(activity.javaClass.simpleName, e)
    }
}
