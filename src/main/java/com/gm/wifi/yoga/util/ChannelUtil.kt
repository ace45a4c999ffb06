/*
 * Reads the CHANNEL string from the application's manifest meta-data. It returns an empty string
 * when there is no meta-data or no such key.
 */
package com.gm.wifi.yoga.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /** The CHANNEL meta-data of the manifest. */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
