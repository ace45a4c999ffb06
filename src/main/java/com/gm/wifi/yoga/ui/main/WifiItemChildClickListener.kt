/*
 * Handles a tap on a child view of a Wi-Fi list row. It stores the tapped network on the fragment
 * and registers the fragment's receiver. It then either sends the user to the system Wi-Fi
 * settings, reconnects to a saved network, or asks for a password first. Each connect call comes
 * after fragment.loading() and goes through the shared WifiConnector instance.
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

class WifiItemChildClickListener(private val fragment: WifiFragmentJS) :
    ConnectListener {

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // The row's item is cast to WifiInfo, so the adapter must hold only WifiInfo entries at
        // the tapped position.
        val info = adapter.data[position] as WifiInfo
        fragment.currClickInfo = info
        // Both calls run before the branch, so they are in place on every path, including the
        // settings one.
        fragment.registerReceiver()
        if (info.needsWifiSettings()) {
            SettingsDialog(fragment.requireActivity()).apply {
                setListener(object : SettingsDialog.Listener {
                    override fun sure() {
                        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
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
                    WifiConnector.getInstance().connect(
                        info.ssid,
                        info.security
                    )
                    // Returning here keeps the password dialog below from also opening.
                    return
                }
            }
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
