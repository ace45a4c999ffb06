/*
 * Receives the outcome of a location request made for the listener's fragment. A grant sets the
 * fragment's wifiLoca flag and rebuilds its list. A denial either shows a toast or opens a
 * CommonDialog.
 */
package com.gm.wifi.yoga.ui.main

import com.common.library.core.dialog.CommonDialog
import com.gm.wifi.yoga.util.ToastUtils
import shared.permission.core.base.callback.PermissionCallback
import shared.permission.core.base.model.Permission
import kotlin.jvm.internal.Ref

/** Location for the Wi-Fi list: granted reloads it; once the system no longer asks, offers the app's settings. */
class LocationPermissionCallback(private val listener: LocationPermissionClickListener) : PermissionCallback {

    override fun onAllPermissionOk(permissions: Array<out Permission>) {
        // wifiLoca must be true before getWifiList runs, because that method shows an empty list
        // while the flag is false.
        listener.fragment.wifiLoca = true
        listener.fragment.getWifiList()
    }

    override fun onPermissionDenied(permissions: Array<out Permission>) {
        if (permissions.any { it.shouldShowRequestPermissionRationale }) {
            ToastUtils.showLong("此功能需要开启权限才可使用")
            return
        }
        // The Ref holder lets SettingsDialogListener receive the dialog object that is created on
        // the next line.
        val dialog = Ref.ObjectRef<CommonDialog>()
        dialog.element = CommonDialog(listener.fragment.requireActivity(), "查看附近的WiFi需要位置权限，请在设置中开启")
        dialog.element.setListener(SettingsDialogListener(dialog, listener.fragment, permissions.first().name))
        dialog.element.show()
    }
}
