// Stand-in for a status-bar library's style builder (vendor.statusbar.core), which no registry
// here serves: when enabled, commit() gives the status bar dark icons on a light background.
package vendor.statusbar.core

import android.app.Activity
import androidx.core.view.WindowCompat

class StatusBarStyle private constructor(private val activity: Activity) {

    private var enabled = false

    fun setEnabled(enabled: Boolean): StatusBarStyle {
        this.enabled = enabled
        return this
    }

    fun commit() {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = enabled
    }

    companion object {
        @JvmStatic
        fun of(activity: Activity) = StatusBarStyle(activity)
    }
}
