// Stand-in for an obfuscated status-bar styler that MainActivity imports (no registry serves it):
// 이이카이유유카유이(activity) starts a style, 파파카파이유(dark) picks dark or light icons, 카카유파유()
// applies it.
package uce74uc720uce74uc720ud30c.uc774uc720uc774uc774ud30cuc774.uc720ud30cud30cuce74uce74ud30cud30c

import android.app.Activity
import androidx.core.view.WindowCompat

class uce74ud30cuc774uce74uc774ud30cud30c_2 private constructor(private val activity: Activity) {

    private var dark = true

    fun 파파카파이유(dark: Boolean): uce74ud30cuc774uce74uc774ud30cud30c_2 {
        this.dark = dark
        return this
    }

    fun 카카유파유() {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = dark
    }

    companion object {
        @JvmStatic
        fun 이이카이유유카유이(activity: Activity) = uce74ud30cuc774uce74uc774ud30cud30c_2(activity)
    }
}
