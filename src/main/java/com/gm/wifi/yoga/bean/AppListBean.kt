/*
 * Holds one installed app's name, package, icon and whether it is selected.
 */
package com.gm.wifi.yoga.bean

import android.graphics.drawable.Drawable

class AppListBean(var appName: String, var packageName: String, var drawable: Drawable?, var isSelect: Boolean)
