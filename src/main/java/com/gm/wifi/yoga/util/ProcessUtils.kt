/*
 * Lists the installed packages without the system flag, skipping this app, and asks
 * ActivityManager to end each one's background processes. It returns the size of that list, not
 * the number of processes that ended.
 */
package com.gm.wifi.yoga.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo

object ProcessUtils {

    /** Ends the background processes of the installed user apps other than this one; returns how many. */
    fun killUserApps(context: Context): Int {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packages = context.packageManager.getInstalledPackages(0).filter {
            it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != context.packageName
        }
        packages.forEach { manager.killBackgroundProcesses(it.packageName) }
        return packages.size
    }
}
