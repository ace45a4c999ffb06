/*
 * Callbacks a Wi-Fi screen implements; both methods have empty default bodies, so an implementer
 * overrides only the events it needs.
 */
package com.gm.wifi.yoga.ui.main

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The Wi-Fi list's child clicks, and changes of the connection ("CONNECTED", "DISCONNECTED"). */
interface ConnectListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {}

    fun connectChange(state: String, ssid: String) {}
}
