/*
 * Holds one listed item with its name, path, size, icon, type and selection flag.
 */
package com.gm.wifi.yoga.bean

import android.graphics.drawable.Drawable

data class CustomItemData(
    var name: String,
    var path: String,
    var size: Long,
    var isSelect: Boolean,
    var icon: Drawable?,
    var type: Int
)
