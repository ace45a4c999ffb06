/*
 * Turns the sticky battery broadcast into LiveData streams. Each BatteryLiveData registers its own
 * receiver when it gets an active observer and unregisters when it loses the last one. The view
 * model holds four such streams, and each maps the same intent to a small holder type. BatteryInfo
 * keeps the whole intent and reads its extras again on every call.
 */
package com.gm.wifi.yoga.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

/**
 * Values of the battery broadcast (ACTION_BATTERY_CHANGED), received while observed; [posted] ones
 * reach their observers after the unposted values of the same broadcast.
 */
class BatteryLiveData<T>(
    private val context: Context,
    private val posted: Boolean = false,
    private val map: (Intent) -> T?
) : LiveData<T>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null from map skips that broadcast. Setting value delivers at once on the main
            // thread, while postValue queues delivery for a later turn of the main loop.
            map(intent)?.let { if (posted) postValue(it) else value = it }
        }
    }

    override fun onActive() {
        // registerReceiver returns the current sticky intent, and it is fed to onReceive right
        // away so observers get a value during onActive.
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { receiver.onReceive(context, it) }
    }

    override fun onInactive() = context.unregisterReceiver(receiver)

    companion object {
        fun percent(intent: Intent): Int {
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // Level is scaled to 0 to 100 with integer division: level 45 on scale 50 gives 90. A
            // missing scale counts as 100, and a scale of zero or below also falls back to 100.
            return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / if (scale > 0) scale else 100
        }

        // Any non-zero plug type counts as plugged.
        fun plugged(intent: Intent) = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
    }
}

class ConnectState(val isConnected: Boolean)

class PercentData(val percent: Int)

class ChargingState(val isCharging: Boolean)

class BatteryInfo(private val intent: Intent) {
    fun level() = BatteryLiveData.percent(intent)

    /**
     * The extra is in millivolts, so 3850 shows as 3.85V.
     */
    fun voltage() = "%.2fV".format(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0)

    /**
     * The extra is in tenths of a degree Celsius, so 312 gives 31.2.
     */
    fun temperature() = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0

    fun technology() = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: "--"
}

class KSDBatteryViewModel(application: Application) : AndroidViewModel(application) {

    // Posted, so that the charging-time estimate it triggers reads the same broadcast's percent.
    private val connect = BatteryLiveData(application, posted = true) { ConnectState(BatteryLiveData.plugged(it)) }

    /**
     * Not posted, so its value reaches observers before the posted streams' values from the same
     * broadcast.
     */
    val percentData = BatteryLiveData(application) { PercentData(BatteryLiveData.percent(it)) }

    // Posted, so that the full-or-charging check it triggers reads the same broadcast's level.
    val chargingState = BatteryLiveData(application, posted = true) {
        val status = it.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
        // Full counts as charging too, so the flag does not drop when the battery tops out.
        ChargingState(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)
    }

    val batteryInfo = BatteryLiveData(application) { BatteryInfo(it) }

    /**
     * Hands out the private stream typed as read-only LiveData.
     */
    fun connectState(): LiveData<ConnectState> = connect
}
