/*
 * Wraps an AlertDialog that is built again on every show(). The positive button calls the listener
 * if one is set, and the negative button only closes the dialog.
 */
package com.gm.wifi.yoga.ui.main

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Offers the system Wi-Fi settings. */
class SettingsDialog(private val activity: Activity) {

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(activity).setMessage("请前往系统WiFi设置页面操作该网络")
            .setPositiveButton("去设置") { _, _ -> listener?.sure() }
            .setNegativeButton("取消", null)
            .show()
    }

    interface Listener {
        fun sure()
    }
}
