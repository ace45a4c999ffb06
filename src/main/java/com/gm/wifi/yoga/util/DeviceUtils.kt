/*
 * Gives the device model from Build, plus a Context extension that checks the active network
 * through ConnectivityManager.
 */
package com.gm.wifi.yoga.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

object DeviceUtils {

    fun getModel(): String = Build.MODEL
}

/** True when a network is connected. */
fun Context.isInternetAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the value is null, which this comparison turns into false.
    return manager.activeNetworkInfo?.isConnected == true
}
