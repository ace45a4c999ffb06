/*
 * Shows details of one Wi-Fi network handed over through actionStart and lets the user connect to
 * it or, when it is already connected, go to system Wi-Fi settings. actionStart stores the network
 * and a listener in companion fields before starting the activity, so initData and every later
 * callback read them from there. Tapping the action button registers a receiver for network and
 * supplicant state broadcasts, then either connects straight away through a saved configuration or
 * asks for a password first. The receiver reports CONNECTED or DISCONNECTED for this network to
 * the listener and closes the screen, and on an authentication error restores the button according
 * to isNeedPassword.
 */
package com.gm.wifi.yoga.ui.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.util.ToastUtils
import com.gm.wifi.yoga.wificore.WifiInfo

import com.gm.wifi.yoga.ui.main.ConnectListener
import wifikit.core.base.base.connect.NetworkUtils
import wifikit.core.base.base.connect.WifiConnector
import com.gm.wifi.yoga.ui.main.PasswordDialog
import com.gm.wifi.yoga.ui.main.SettingsDialog

class WifiDetailActivityJS : JSBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_wifi_detail
    }

    private val TAG = "WifiDetailActivity"
    /**
     * Set once a saved configuration fails authentication; the next tap then opens system Wi-Fi
     * settings and closes this screen instead of trying to connect again.
     */
    private var isClearWifi = false
    /**
     * Created lazily by getReceiver and reused for every registration; while it is null there is
     * nothing for onDestroy to unregister.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Records how the last connect attempt was made: -1 none yet, 0 through a saved configuration,
     * 1 with a typed password; the authentication error handler picks its message and button text
     * from it.
     */
    private var isNeedPassword: Int = -1
    /**
     * Last detailed state reported by a network state broadcast, starting at IDLE before any
     * arrives.
     */
    private var state: NetworkInfo.DetailedState = NetworkInfo.DetailedState.IDLE

    override fun initView(savedInstanceState: Bundle?) {
        val rlTitle = findViewById<RelativeLayout>(R.id.rl_com_title)
        StatusBarUtil.setPaddingSmart(this, rlTitle)
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_connect_or_disconnect).setOnClickListener {
            dealwifi()
        }
    }

    /**
     * Does nothing when no network was passed in. The receiver is registered before any connect
     * call so the broadcasts caused by that call reach it; this happens on every tap, including
     * the connected case, which only shows a dialog.
     */
    private fun dealwifi() {
        if (mWifiInfo != null) {
            registerReceiver()
            // Already connected: confirming the dialog opens system Wi-Fi settings and leaves this
            // screen open.
            if (mWifiInfo!!.isConnected) {
                val settingsDialog = SettingsDialog(this@WifiDetailActivityJS)
                settingsDialog.setListener(object : SettingsDialog.Listener {
                    override fun sure() {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                })
                settingsDialog.show()
            } else if (isClearWifi) {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                finish()
            } else {
                val wifi: WifiManager =
                    applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // Saved SSIDs are stored wrapped in double quotes, so the quotes are stripped
                // before comparing; a saved "Home" in quotes matches a scanned Home.
                val list: List<WifiConfiguration> = wifi.configuredNetworks
                // A saved configuration for this network can be connected without asking for a password
                for (i in list) {
                    if (i.SSID.replace("\"", "") == mWifiInfo!!.ssid) {
                        // Disabling the button stops repeated taps from starting another attempt;
                        // the receiver enables it again only on an authentication error.
                        findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled = false
                        findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "连接中..."
                        // Marked as a saved-configuration attempt before connecting, so an
                        // authentication error is reported as a bad saved record; the return skips
                        // the password dialog.
                        isNeedPassword = 0
                        WifiConnector.getInstance().connect(mWifiInfo?.ssid, mWifiInfo?.capabilities)
                        return
                    }
                }
                // No saved configuration matched, so a password is needed; a missing SSID is shown
                // as an empty name in the dialog.
                val passwordDialog =
                    PasswordDialog(this@WifiDetailActivityJS, mWifiInfo?.ssid ?: "")
                passwordDialog.setListener(object : PasswordDialog.Listener {
                    override fun sure(editPassword: String) {
                        isNeedPassword = 1
                        findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled = false
                        findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "连接中..."
                        WifiConnector.getInstance()
                            .connect(mWifiInfo!!.ssid, mWifiInfo!!.capabilities, editPassword)
                    }
                })
                passwordDialog.show()
            }
        }
    }

    /**
     * Inner class so it can change this activity's views and fields. Network state changes drive
     * success and disconnect handling; supplicant state changes are used only to spot
     * authentication errors.
     */
    inner class WiFiConnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent gives an empty action, which matches neither branch and is ignored.
            val action = intent?.getAction() ?: ""
            if (action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                try {
                    // All state handling sits inside the try block, so a missing network info or a
                    // null mWifiInfo is printed as a stack trace instead of crashing the receiver.
                    if (intent!!.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                        val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)!!
                        val dstat = info.detailedState
                        Log.e(TAG, "" + dstat.toString())
                        if (null != dstat) {
                            when {
                                // Most states only record themselves in state and log; only
                                // DISCONNECTED and CONNECTED notify the listener or close the
                                // screen.
                                NetworkInfo.DetailedState.IDLE === dstat -> {
                                    state = NetworkInfo.DetailedState.IDLE
                                    Log.e(TAG, "DISCONNECTED")
                                }
                                NetworkInfo.DetailedState.SCANNING === dstat -> {
                                    state = NetworkInfo.DetailedState.SCANNING
                                    Log.e(TAG, "DISCONNECTED")
                                }
                                NetworkInfo.DetailedState.DISCONNECTING === dstat -> {
                                    state = NetworkInfo.DetailedState.DISCONNECTING
                                    Log.e(TAG, "DISCONNECTED")
                                }
                                NetworkInfo.DetailedState.DISCONNECTED === dstat -> {
                                    state = NetworkInfo.DetailedState.DISCONNECTED
                                    Log.e(TAG, "DISCONNECTED")
                                    // Only a network that was connected when the screen opened
                                    // reports a disconnect; for a target being connected, this
                                    // state is ignored.
                                    if (mWifiInfo!!.isConnected) {
                                        listener?.connectChange(
                                            "DISCONNECTED",
                                            mWifiInfo!!.ssid!!
                                        )
                                        finish()
                                    }
                                }
                                NetworkInfo.DetailedState.FAILED === dstat -> {
                                    state = NetworkInfo.DetailedState.FAILED
                                    Log.e(TAG, "FAILED")
                                }
                                NetworkInfo.DetailedState.BLOCKED === dstat -> {
                                    state = NetworkInfo.DetailedState.BLOCKED
                                    Log.e(TAG, "BLOCKED")
                                }
                                NetworkInfo.DetailedState.CONNECTING === dstat -> {
                                    state = NetworkInfo.DetailedState.CONNECTING
                                    Log.e(TAG, "CONNECTING")
                                }
                                NetworkInfo.DetailedState.AUTHENTICATING === dstat -> {  // 连接正在认证中。（鉴权，密码的验证）
                                    state = NetworkInfo.DetailedState.AUTHENTICATING
                                    Log.e(TAG, "AUTHENTICATING")
                                }
                                NetworkInfo.DetailedState.OBTAINING_IPADDR === dstat -> {  // 连接正在获得IPAdd
                                    state = NetworkInfo.DetailedState.OBTAINING_IPADDR
                                    Log.e(TAG, "OBTAINING_IPADDR： 额外信息：" + info.extraInfo)
                                }
                                NetworkInfo.DetailedState.CONNECTED === dstat -> {
                                    state = NetworkInfo.DetailedState.CONNECTED
                                    Log.e(TAG, "CONNECTED")

                                    // The SSID actually joined, with quotes stripped, is compared
                                    // with the target, so a CONNECTED broadcast for another
                                    // network does not close the screen; the isConnected check
                                    // limits this to networks that were not connected on entry.
                                    val ssid = NetworkUtils.currentSsid()
                                    if (!mWifiInfo!!.isConnected && ssid.replace(
                                            "\"",
                                            ""
                                        ) == mWifiInfo!!.ssid
                                    ) {
                                        listener?.connectChange("CONNECTED", mWifiInfo!!.ssid!!)
                                        ToastUtils.showShort("连接成功")
                                        finish()
                                    }
                                }
                                NetworkInfo.DetailedState.SUSPENDED === dstat -> {  // 连接已经暂停。请注意这是与临时中止ip连接不同的状态，而不是与暂停的Internet连接不同。
                                    state = NetworkInfo.DetailedState.SUSPENDED
                                    Log.e(TAG, "SUSPENDED")
                                }
                                else -> {
                                    state = NetworkInfo.DetailedState.IDLE
                                    Log.e(TAG, "Default")
                                }
                            }
                        } else {
                            // A null detailed state is also treated as IDLE.
                            state = NetworkInfo.DetailedState.IDLE
                            Log.e(TAG, "Default")
                        }
                    } else {
                        Log.e(TAG, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (action == WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) {
                // A missing error extra defaults to -1, which never equals ERROR_AUTHENTICATING,
                // so only authentication failures are handled here.
                if (intent!!.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                    // With isNeedPassword still -1, no attempt came from this screen and nothing
                    // changes.
                    when (isNeedPassword) {
                        // The saved configuration was rejected; isClearWifi makes the next tap
                        // open system settings instead of reconnecting.
                        0 -> {
                            ToastUtils.showShort("该WiFi保留错误的记录,请前往系统设置页面清除")
                            isClearWifi = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "清除错误的WiFi记录"
                        }
                        // The typed password was rejected; the button is enabled again so a tap
                        // reopens the password dialog.
                        1 -> {
                            ToastUtils.showShort("密码错误")
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "立即连接"
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns the single receiver, creating it on first use; the null check is repeated inside a
     * lock on the class object so two callers cannot both create one.
     */
    private fun getReceiver(): BroadcastReceiver? {
        if (mBroadcastReceiver == null) {
            synchronized(WiFiConnectReceiver::class.java) {
                if (mBroadcastReceiver == null) {
                    mBroadcastReceiver = WiFiConnectReceiver()
                }
            }
        }
        return mBroadcastReceiver
    }

    /**
     * Listens for exactly the two actions that WiFiConnectReceiver handles.
     */
    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        registerReceiver(getReceiver(), filter)
    }

    /**
     * Any exception from unregistering is swallowed, so closing the screen does not fail here.
     */
    private fun unRegisterReceiver() {
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver)
            } catch (e: Exception) {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceiver()
    }

    /**
     * Fills the text fields from mWifiInfo; a strength of 80 shows as 80%. For a connected network
     * it also shows the link speed and IP of the current connection, so a linkSpeed of 72 shows as
     * 72Mbps; otherwise the button offers to connect.
     */
    override fun initData() {
        findViewById<TextView>(R.id.tv_wifi_name).text = mWifiInfo?.ssid
        findViewById<TextView>(R.id.tv_wifi_strength).text = "${mWifiInfo?.strength}" + "%"
        findViewById<TextView>(R.id.tv_wifi_encryption_type).text = mWifiInfo?.encryptionType
        if (mWifiInfo != null && mWifiInfo!!.isConnected) {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "断开连接"
            findViewById<LinearLayout>(R.id.ll_wifi_ip).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_wifi_speed).visibility = View.VISIBLE
            val wifiManager: WifiManager =
                applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo: android.net.wifi.WifiInfo = wifiManager.getConnectionInfo()
            val totalSpeed = wifiInfo.linkSpeed
            findViewById<TextView>(R.id.tv_wifi_most_speed).text = totalSpeed.toString() + "Mbps"
            findViewById<TextView>(R.id.tv_wifi_ip).text =
                NetworkUtils.formatIp(wifiInfo.getIpAddress())
        } else {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "立即连接"
        }
    }

    companion object {
        /**
         * Static, so actionStart can pass the network to the new instance without an intent extra;
         * it stays set after the screen closes until the next actionStart replaces it.
         */
        var mWifiInfo: WifiInfo? = null
        private var listener: ConnectListener? = null

        /**
         * Entry point for this screen: the activity reads the network and listener stored here,
         * not anything from its intent.
         */
        fun actionStart(
            context: Activity,
            info: WifiInfo,
            l: ConnectListener?
        ) {
            mWifiInfo = info
            listener = l
            val intent = Intent(context, WifiDetailActivityJS::class.java)
            context.startActivity(intent)
        }
    }

}
