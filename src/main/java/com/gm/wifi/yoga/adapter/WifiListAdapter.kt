/*
 * Binds each network's SSID, signal strength and encryption type to a row, and labels its connect
 * button by whether it is the connected network.
 */
package com.gm.wifi.yoga.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.wificore.WifiInfo

class WifiListAdapter : BaseQuickAdapter<WifiInfo, BaseViewHolder>(R.layout.item_wifi) {

    init {
        // Taps on the connect label reach the child-click listener that the screen sets on this
        // adapter.
        addChildClickViewIds(R.id.tv_wifi_connect)
    }

    override fun convert(holder: BaseViewHolder, item: WifiInfo) {
        holder.setText(R.id.tv_wifi_name, item.ssid)
        holder.setText(R.id.tv_wifi_info, "${item.strength}% · ${item.encryptionType}")
        holder.setText(R.id.tv_wifi_connect, if (item.isConnected) "已连接" else "连接")
    }
}
