/*
 * Responds to a tap on a Wi-Fi row's child view. It first records the network and registers the
 * fragment's receiver. It then opens system settings, connects to a saved network without a
 * password, or collects a password before connecting through WifiConnector.
 */
package com.gm.wifi.yoga.ui.main

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.wificore.WifiInfo
import com.gm.wifi.yoga.ui.main.ConnectListener
import wifikit.core.base.base.connect.WifiConnector
import com.gm.wifi.yoga.ui.main.PasswordDialog
import com.gm.wifi.yoga.ui.main.SettingsDialog

class WifiItemChildClickListenerV2(private val fragment: WifiFragmentJS) : ConnectListener {

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Expects every adapter entry to be a WifiInfo; any other type makes this cast throw.
        val info = adapter.data[position] as WifiInfo
        fragment.currClickInfo = info
        // Registering happens before the branch, so it applies even when only the settings dialog
        // opens.
        fragment.registerReceiver()
        if (info.needsWifiSettings()) {
            SettingsDialog(fragment.requireActivity()).apply {
                setListener(object : SettingsDialog.Listener {
                    override fun sure() {
                        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        // The system Wi-Fi settings screen starts only once the user confirms the
                        // dialog.
                        fragment.startActivity(intent)
                    }
                })
            }.show()
        } else {
            val wifiManager = fragment.requireActivity()
                .applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            for (configuration in wifiManager.configuredNetworks) {
                val ssid = configuration.SSID
                // Saved networks keep their SSID wrapped in quotes; a saved one connects without a password
                if (ssid.replace("\"", "") == info.ssid) {
                    fragment.loading()
                    WifiConnector.getInstance().connect(info.ssid, info.security)
                    return
                }
            }
            // Reached only when no saved configuration matched; a null ssid shows as an empty
            // string in the dialog.
            PasswordDialog(fragment.requireActivity(), info.ssid ?: "").apply {
                setListener(object : PasswordDialog.Listener {
                    override fun sure(password: String) {
                        fragment.loading()
                        WifiConnector.getInstance().connect(info.ssid, info.security, password)
                    }
                })
            }.show()
        }
    }

}
