/*
 * Tests the Wi-Fi home screen under Robolectric. It covers the agreement and back-to-exit
 * handling, the location permission flow, the ordered network list, the connect branches, the
 * detail screens, the safe-speed check and the timed APK clean. Before every test the shadow
 * WifiManager holds four scans, a connection to Home at 72 Mbps and a saved configuration for
 * Saved, so each branch can be picked by SSID. launch records every controller so destroy can tear
 * them all down. Permission answers and network changes reach the app through the permission
 * fragment's result method and real broadcasts, followed by idling the main looper.
 */
package com.gm.wifi.yoga.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.answerLatestAlert
import com.gm.wifi.yoga.bean.AutoCleanData
import com.gm.wifi.yoga.idleUntil
import com.gm.wifi.yoga.layOut
import com.gm.wifi.yoga.tap
import com.gm.wifi.yoga.ui.main.AutomaticCleanActivity
import com.gm.wifi.yoga.ui.main.SafeSpeedActivityJS
import com.gm.wifi.yoga.ui.main.WifiDetailActivityJS
import com.gm.wifi.yoga.ui.main.WifiFragmentJS
import com.gm.wifi.yoga.ui.mine.MineActivityJS
import com.gm.wifi.yoga.util.CleanNumberSaveLocalUtils
import com.gm.wifi.yoga.util.MmkvUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import shared.lib.app.common.config.AgreementConfig
import vendor.permission.core.PermissionRequester
import java.io.File

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class WifiHomeTest {

    private val app = RuntimeEnvironment.getApplication()
    private val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * The fields are set directly on an empty ScanResult.
     */
    private fun scan(ssid: String, caps: String, level: Int) = ScanResult().apply { SSID = ssid; capabilities = caps; this.level = level }

    @Before
    fun network() {
        AgreementConfig.agreed = true
        // Corp's EAP capabilities make it the network that needs system settings. Cafe and Saved
        // are PSK networks, and only Saved has a stored configuration.
        shadowOf(wifi).setScanResults(listOf(scan("Cafe", "[WPA2-PSK-CCMP]", -70), scan("Home", "[WPA2-PSK-CCMP]", -50),
            scan("Corp", "[WPA2-EAP-CCMP]", -60), scan("Saved", "[WPA2-PSK-CCMP]", -80)))
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home"); shadowOf(it).setLinkSpeed(72) })
        // SSID and key are wrapped in quotes, as WifiConfiguration expects for ASCII values.
        wifi.addNetwork(WifiConfiguration().apply { SSID = "\"Saved\""; preSharedKey = "\"old\"" })
    }

    private val launched = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    private fun launch(): MainActivity {
        // The package's launch intent gives MainActivity the same action and categories as a start
        // from the launcher.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { launched.add(it) }.get()
    }

    @org.junit.After
    fun destroy() = launched.forEach { it.destroy() }

    private fun fragment(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.fl) as WifiFragmentJS

    /**
     * Lays the list out first so its rows exist as children.
     */
    private fun rows(activity: Activity): RecyclerView = activity.findViewById<RecyclerView>(R.id.rv_wifi).also { layOut(it) }

    private fun name(list: RecyclerView, i: Int) = list.getChildAt(i).findViewById<TextView>(R.id.tv_wifi_name).text.toString()

    /**
     * single() fails unless exactly one laid-out row shows the SSID.
     */
    private fun row(activity: Activity, ssid: String) = rows(activity).let { list -> (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_wifi_name).text == ssid } }

    private fun answerPermission(activity: MainActivity, granted: Boolean) {
        // Granting in the shadow first makes later permission checks agree with the answer given.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission library's fragment is found by its tag, and calling its result method
        // with request code 1 delivers the user's answer.
        val fragment = activity.supportFragmentManager.findFragmentByTag("permission_requester") as PermissionRequester.RequestFragment
        fragment.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The receiver reads only the detailed state here; type 1 is the Wi-Fi network type.
     */
    private fun state(detailed: NetworkInfo.DetailedState) = app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(detailed, 1, 0, true, NetworkInfo.State.UNKNOWN)))

    @Test
    fun startAsksAgreementOnceAndBackTwiceWithinTwoSecondsCloses() {
        AgreementConfig.agreed = false
        val first = launch()
        assertTrue(fragment(first).isAdded)
        answerLatestAlert(true)
        assertTrue(AgreementConfig.agreed)
        // The second launch adds no dialog, which shows that the accepted agreement is remembered.
        val dialogs = ShadowDialog.getShownDialogs().size
        val second = launch()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        // The first back only shows a toast. After 2.1 s that window has passed, so the next back
        // only arms it again, and a third back within two seconds finishes the activity.
        second.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100)
        second.onBackPressed()
        assertFalse(second.isFinishing)
        second.onBackPressed()
        assertTrue(second.isFinishing)

        AgreementConfig.agreed = false
        val refused = launch()
        // Refusing the agreement finishes the activity.
        answerLatestAlert(false)
        assertTrue(refused.isFinishing)
    }

    @Test
    fun listAsksLocationThenShowsNetworksConnectedFirst() {
        val activity = launch()
        val ask = activity.findViewById<View>(R.id.tv_location_permission)
        // Without location permission, a prompt is shown in place of the list.
        assertEquals(View.VISIBLE, ask.visibility)
        tap(ask)
        answerPermission(activity, granted = true)
        assertEquals(View.GONE, ask.visibility)
        val list = rows(activity)
        // The connected Home comes first, then the rest by signal: Corp at -60, Cafe at -70, Saved
        // at -80.
        assertEquals(listOf("Home", "Corp", "Cafe", "Saved"), (0 until list.childCount).map { name(list, it) })
        assertEquals("Home", fragment(activity).currConnectInfo!!.ssid)
    }

    @Test
    fun deniedLocationToastsOrOffersAppSettings() {
        val activity = launch()
        // When a rationale is due, a denial only shows a toast.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        tap(activity.findViewById(R.id.tv_location_permission))
        answerPermission(activity, granted = false)
        assertEquals("此功能需要开启权限才可使用", ShadowToast.getTextOfLatestToast())

        // When no rationale is due, a denial brings up a dialog whose confirm opens the
        // app-details settings for this package.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false)
        tap(activity.findViewById(R.id.tv_location_permission))
        answerPermission(activity, granted = false)
        answerLatestAlert(true)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    @Test
    fun connectBranchesSettingsSavedAndPassword() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = launch()
        fun connect(ssid: String) = tap(row(activity, ssid).findViewById(R.id.tv_wifi_connect))

        // For an EAP network, a dialog leads to the system Wi-Fi settings.
        connect("Corp")
        answerLatestAlert(true)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // For a saved network there is no password prompt: the stored configuration is enabled,
        // and the spinner stays until a CONNECTED broadcast arrives.
        connect("Saved")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pb_loading).visibility)
        val saved = wifi.configuredNetworks.single { it.SSID == "\"Saved\"" }.networkId
        assertEquals(saved, shadowOf(wifi).lastEnabledNetwork.first)
        state(NetworkInfo.DetailedState.CONNECTED)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pb_loading).visibility)

        // For an unknown PSK network, the password dialog adds a configuration with the quoted key
        // and enables it.
        connect("Cafe")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_password).setText("secret")
        dialog.findViewById<View>(R.id.btn_sure).performClick()
        val added = wifi.configuredNetworks.single { it.SSID == "\"Cafe\"" }
        assertEquals("\"secret\"", added.preSharedKey)
        assertEquals(added.networkId, shadowOf(wifi).lastEnabledNetwork.first)
    }

    @Test
    fun headerAndRowsOpenDetailsWhichConnectOrReportErrors() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = launch()
        // The header opens details for the current network, which offer to disconnect and show the
        // 72 Mbps link speed.
        tap(activity.findViewById(R.id.ll_current))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WifiDetailActivityJS::class.java.name, intent.component!!.className)
        val connected = Robolectric.buildActivity(WifiDetailActivityJS::class.java, intent).setup().get()
        assertEquals("断开连接", connected.findViewById<TextView>(R.id.tv_connect_or_disconnect).text.toString())
        assertEquals("72Mbps", connected.findViewById<TextView>(R.id.tv_wifi_most_speed).text.toString())

        fun open(ssid: String): WifiDetailActivityJS {
            tap(row(activity, ssid))
            return Robolectric.buildActivity(WifiDetailActivityJS::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        }
        fun authError() = app.sendBroadcast(Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING))

        val cafe = open("Cafe")
        val button = cafe.findViewById<TextView>(R.id.tv_connect_or_disconnect)
        assertEquals("立即连接", button.text.toString())
        // The wrong password is still stored in a configuration; a later authentication error from
        // the supplicant then brings the password-error toast.
        button.performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.et_password).setText("wrong") }.findViewById<View>(R.id.btn_sure).performClick()
        assertEquals("\"wrong\"", wifi.configuredNetworks.single { it.SSID == "\"Cafe\"" }.preSharedKey)
        authError(); shadowOf(Looper.getMainLooper()).idle()
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())

        val saved = open("Saved")
        // The same error on a network that had a saved configuration gives a different toast, one
        // pointing to the system settings.
        saved.findViewById<View>(R.id.tv_connect_or_disconnect).performClick()
        authError(); shadowOf(Looper.getMainLooper()).idle()
        assertEquals("该WiFi保留错误的记录,请前往系统设置页面清除", ShadowToast.getTextOfLatestToast())

        // Once the connection info names Saved and CONNECTED arrives, the detail screen shows a
        // success toast, updates the home fragment's current network and closes.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Saved") })
        state(NetworkInfo.DetailedState.CONNECTED); shadowOf(Looper.getMainLooper()).idle()
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast())
        assertEquals("Saved", fragment(activity).currConnectInfo!!.ssid)
        assertTrue(saved.isFinishing)
    }

    @Test
    fun safeSpeedNeedsLocationAndSettingsIconOpensMine() {
        val activity = launch()
        val location = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With location services off, safe-speed starts nothing and asks first; confirming opens
        // the location settings.
        shadowOf(location).setLocationEnabled(false)
        tap(activity.findViewById(R.id.tv_safe_speed))
        assertNull(shadowOf(activity).nextStartedActivity)
        answerLatestAlert(true)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        shadowOf(location).setLocationEnabled(true)
        tap(activity.findViewById(R.id.tv_safe_speed))
        val safe = Robolectric.buildActivity(SafeSpeedActivityJS::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The check names the connected network and reports WPA2, taken from its capabilities.
        assertEquals("Home", safe.findViewById<TextView>(R.id.tv_safe_name).text.toString())
        assertEquals("已加密（WPA2），网络安全", safe.findViewById<TextView>(R.id.tv_safe_state).text.toString())

        tap(activity.findViewById(R.id.iv_setting))
        assertEquals(MineActivityJS::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun timerCleansApkFilesOnceTheTimePasses() {
        // A 2 KiB APK exists, and auto-clean is on with its time an hour ahead in seconds, so
        // launching arms the timer.
        val apk = File(Environment.getExternalStorageDirectory(), "old.apk").apply { writeBytes(ByteArray(2048)) }
        MmkvUtil.set("autoCleanIsOpen", true)
        MmkvUtil.set("autoCleanTime", System.currentTimeMillis() / 1000 + 3600)
        val activity = launch()
        assertTrue(activity.timer != null)
        // An event whose time is already past makes the clean run now.
        EventBus.getDefault().post(AutoCleanData(System.currentTimeMillis() / 1000 - 1))
        var next: Intent? = null
        // Polls until the cleaner screen has been started or ten seconds have passed.
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(AutomaticCleanActivity::class.java.name, next!!.component!!.className)
        assertFalse(apk.exists())
        // Today's count for type 1 holds the bytes removed: 2048.
        assertEquals(2048.0, CleanNumberSaveLocalUtils.getThatDayTypeNumber(1), 0.0)

        // A second run counts only the files that it finds.
        File(Environment.getExternalStorageDirectory(), "new.apk").writeBytes(ByteArray(512))
        EventBus.getDefault().post(AutoCleanData(System.currentTimeMillis() / 1000 - 1))
        next = null
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        // 2048 + 512 = 2560.
        assertEquals(2560.0, CleanNumberSaveLocalUtils.getThatDayTypeNumber(1), 0.0)

        // Recreated, the home screen keeps one list; the destroyed one's schedule ends with it.
        EventBus.getDefault().post(AutoCleanData(System.currentTimeMillis() / 1000 + 3600))
        assertTrue(activity.timer != null)
        // recreate reuses the same controller, so launched still holds exactly one.
        launched.single().recreate()
        assertEquals(null, activity.timer)
        assertEquals(1, launched.single().get().supportFragmentManager.fragments.count { it is WifiFragmentJS })
    }
}
