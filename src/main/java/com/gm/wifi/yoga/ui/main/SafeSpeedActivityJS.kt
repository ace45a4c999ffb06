/*
 * A security-check screen. initData takes the current SSID and finds the first scan result with
 * that name. It wraps that result as a connected WifiInfo, then shows its name and whether its
 * security string is empty.
 */
package com.gm.wifi.yoga.ui.main

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.wificore.WifiInfo
import wifikit.core.base.base.connect.NetworkUtils

/** The current network and whether it is encrypted. */
class SafeSpeedActivityJS : JSBaseActivity() {

    override fun setLayoutId() = R.layout.activity_safe_speed

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "安全检测"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    @Suppress("DEPRECATION")
    override fun initData() {
        // removeSurrounding strips the double quotes only when both ends carry one, so the name
        // can be compared with ScanResult.SSID.
        val ssid = NetworkUtils.currentSsid().removeSurrounding("\"")
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With no match, for example when there is no connection or the scan list is empty, info
        // is null. The screen then shows 未连接WiFi and --.
        val info = wifi.scanResults.firstOrNull { it.SSID == ssid }?.let { WifiInfo.from(it, true) }
        findViewById<TextView>(R.id.tv_safe_name).text = info?.ssid ?: "未连接WiFi"
        findViewById<TextView>(R.id.tv_safe_state).text = when {
            info == null -> "--"
            info.security.isEmpty() -> "未加密，存在风险"
            else -> "已加密（${info.encryptionType}），网络安全"
        }
    }
}
