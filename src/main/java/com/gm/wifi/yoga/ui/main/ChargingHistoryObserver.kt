/*
 * Each charging update is appended to the charging history with its charging value, stamped with
 * the current wall-clock time at delivery.
 */
package com.gm.wifi.yoga.ui.main

import androidx.lifecycle.Observer
import com.app.core.common.battery.ChargingInfo
import com.gm.wifi.yoga.util.ChargingHistoryUtils

object ChargingHistoryObserver : Observer<ChargingInfo> {
    override fun onChanged(newValue: ChargingInfo) {
        ChargingHistoryUtils.updateHistory(
            System.currentTimeMillis(),
            newValue.chargingValue
        )
    }
}
