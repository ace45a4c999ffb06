/*
 * Helpers for activities: a guard that skips work once an activity is finishing or destroyed, and
 * a forwarder that places the screen's ad in the given container.
 */
package com.gm.wifi.yoga.ext

import android.app.Activity
import android.widget.FrameLayout

/** Runs the block while the activity is valid: neither finishing nor destroyed. */
inline fun Activity.runWhenVerified(block: () -> Unit) {
    if (!isFinishing && !isDestroyed) block()
}

/** The ad slot of a screen. */
fun showAd(activity: Activity, container: FrameLayout) =
    appkit.extension.ui.dialog.helper.showAd(activity, container)
