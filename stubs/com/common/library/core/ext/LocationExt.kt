// Stand-in for a common library's location check (com.common.library.core.ext), which no registry
// here serves.
package com.common.library.core.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog

/** Runs the block when location is on; otherwise asks to turn it on in the system settings. */
fun Activity.checkLocation(block: () -> Unit) {
    val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    if (manager.isLocationEnabled) {
        block()
    } else {
        AlertDialog.Builder(this).setMessage("请打开位置信息")
            .setPositiveButton("去打开") { _, _ -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            .setNegativeButton("取消", null)
            .show()
    }
}
