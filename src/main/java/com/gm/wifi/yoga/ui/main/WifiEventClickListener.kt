/*
 * A tap handler given to RxUtils.doubleClick. Each accepted tap requests fine location and passes
 * the result to a WifiPermissionCallback, which receives this listener.
 */
package com.gm.wifi.yoga.ui.main

import android.Manifest
import com.gm.wifi.yoga.util.RxUtils
import com.permission.library.core.PermissionHelper
import com.permission.library.core.config.PermissionConfig

/** The current network's header: asks for location, then opens the network's details. */
class WifiEventClickListener(val fragment: WifiFragmentJS) : RxUtils.OnEvent {
    override fun onEventClick() {
        PermissionHelper.getInstance().requestPermission(
            PermissionConfig.of(Manifest.permission.ACCESS_FINE_LOCATION),
            WifiPermissionCallback(this)
        )
    }
}
