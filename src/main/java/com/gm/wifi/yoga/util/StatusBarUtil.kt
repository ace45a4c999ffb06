/*
 * Status bar helpers: one grows a top bar by the status bar's height, and the other picks the icon
 * colour.
 */
package com.gm.wifi.yoga.util

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat

object StatusBarUtil {

    /** Pads the view (a title bar) by the status bar's height so that it sits below it. */
    fun setPaddingSmart(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The system dimen is looked up by name. If it is missing, the height is 0 and nothing
        // changes.
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        val params = view.layoutParams
        // A fixed height of 120 px with a 63 px status bar becomes 183 px. wrap_content and
        // match_parent are negative values, so they stay as they are.
        if (params != null && params.height > 0) {
            params.height += height
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Dark status bar icons when dark is true, light ones otherwise. */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = dark
    }
}
