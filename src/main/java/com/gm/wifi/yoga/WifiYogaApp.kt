/*
 * Sets up process-wide singletons when the app starts. It stores itself in instance for code
 * without a Context, then initialises the settings store, toasts and the permission helper before
 * anything uses them.
 */
package com.gm.wifi.yoga

import android.app.Application
import com.app.core.common.battery.ChargingInfo
import com.gm.wifi.yoga.ui.main.ChargingHistoryObserver
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.viewmodel.BatteryLiveData
import com.permission.library.core.PermissionHelper
import com.gm.wifi.yoga.util.ToastUtils

class WifiYogaApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MmkvUtil.init(this)
        ToastUtils.init(this)
        PermissionHelper.getInstance().init(this)
        // While the app runs, each charging update goes to the charge record.
        BatteryLiveData(this) { if (BatteryLiveData.plugged(it)) ChargingInfo(BatteryLiveData.percent(it)) else null }
            .observeForever(ChargingHistoryObserver)
    }

    companion object {
        /**
         * Assigned first thing in onCreate; reading it before then throws.
         */
        lateinit var instance: WifiYogaApp
    }
}
