/*
 * Reads the app's own versionName, or an empty string when none is set.
 */
package com.gm.wifi.yoga.util

import com.gm.wifi.yoga.WifiYogaApp

object AppUtils {

    fun getAppVersionName(): String {
        val app = WifiYogaApp.instance
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }
}
