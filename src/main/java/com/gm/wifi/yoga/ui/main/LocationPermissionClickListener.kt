/*
 * Click handler that asks the shared PermissionHelper for fine location permission and passes the
 * result to a LocationPermissionCallback built around this listener.
 */
package com.gm.wifi.yoga.ui.main

import com.gm.wifi.yoga.util.RxUtils

import com.permission.library.core.config.PermissionConfig
import com.permission.library.core.PermissionHelper

class LocationPermissionClickListener(val fragment: WifiFragmentJS) : RxUtils.OnEvent {
    override fun onEventClick() {
        PermissionHelper
            .getInstance()
            .requestPermission(
                PermissionConfig.of("android.permission.ACCESS_FINE_LOCATION"),
                LocationPermissionCallback(this)
            )
    }
}
