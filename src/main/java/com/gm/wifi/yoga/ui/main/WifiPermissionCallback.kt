/*
 * Reacts to the result of a permission request. When permission is granted, it sets wifiLoca on
 * the listener's fragment, reloads the network list and opens details for the current connection.
 * When permission is denied, it shows a toast.
 */
package com.gm.wifi.yoga.ui.main

import com.gm.wifi.yoga.util.ToastUtils
import shared.permission.core.base.callback.PermissionCallback
import shared.permission.core.base.model.Permission

class WifiPermissionCallback(private val listener: WifiEventClickListener) :
    PermissionCallback {

    override fun onAllPermissionOk(permissions: Array<out Permission>) {
        listener.fragment.wifiLoca = true
        listener.fragment.getWifiList()
        // With no current connection, the toast says so, as the header does.
        listener.fragment.currConnectInfo?.let {
            WifiDetailActivityJS.actionStart(listener.fragment.requireActivity(), it, listener.fragment)
        }
            ?: ToastUtils.showLong("未连接WiFi")
    }

    override fun onPermissionDenied(permissions: Array<out Permission>) {
        ToastUtils.showLong("此功能需要开启权限才可使用")
    }

}
