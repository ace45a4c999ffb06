/*
 * The width in pixels of the system display metrics, not of any window.
 */
package com.gm.wifi.yoga.util

import android.content.res.Resources

object SizeUtils {

    fun getScreenWidth() = Resources.getSystem().displayMetrics.widthPixels
}
