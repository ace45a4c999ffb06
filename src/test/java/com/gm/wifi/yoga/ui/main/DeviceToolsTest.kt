/*
 * Checks the device tool screens: speed-up, cooling, charging history, phone details and the usage
 * guide. Battery state is faked with a sticky ACTION_BATTERY_CHANGED broadcast, which screens
 * built later can read and receivers already registered get once the looper runs. Packages go into
 * the shadow package manager, so screens see user and system apps. Ending background apps is
 * checked through the shadow ActivityManager's backgroundPackage. Dialogs are answered with
 * answerLatestAlert, and the camera permission result is handed straight to the requester
 * fragment.
 */
package com.gm.wifi.yoga.ui.main

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.hardware.Camera
import android.os.BatteryManager
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.answerLatestAlert
import com.gm.wifi.yoga.layOut
import com.gm.wifi.yoga.tap
import com.gm.wifi.yoga.tapItem
import com.gm.wifi.yoga.ui.mine.UsageDialogActivityJS
import com.gm.wifi.yoga.util.ChargingHistoryUtils
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.view.BatteryPower3View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar
import vendor.permission.core.PermissionRequester

@RunWith(RobolectricTestRunner::class)
class DeviceToolsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * level is out of a fixed scale of 100; temperature is in tenths of a degree, so 365 shows as
     * 36.5°C. status follows plugged unless it is passed, so a full battery needs
     * BATTERY_STATUS_FULL given explicitly.
     */
    private fun battery(level: Int, plugged: Boolean, temperature: Int = 300,
                        status: Int = if (plugged) BatteryManager.BATTERY_STATUS_CHARGING else BatteryManager.BATTERY_STATUS_DISCHARGING) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, if (plugged) BatteryManager.BATTERY_PLUGGED_AC else 0)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
            .putExtra(BatteryManager.EXTRA_STATUS, status))
        // Idling delivers the broadcast to registered receivers before any view is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * flags go into ApplicationInfo.flags, where FLAG_SYSTEM marks a system app; the label equals
     * the package name.
     */
    private fun install(pkg: String, flags: Int = 0) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg; this.flags = flags }
    })

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun speedUpListsUserAppsSelectedAndNeedsOneToFinish() {
        install("com.example.a"); install("com.example.b"); install("com.example.sys", ApplicationInfo.FLAG_SYSTEM)
        val activity = Robolectric.buildActivity(com.gm.wifi.yoga.ui.main.PhoneSpeedActivity::class.java).setup().get()
        // Memory is shown as used/total with an optional K, M or G unit; the usage ratio is
        // checked as a range, not an exact value.
        assertTrue(text(activity, R.id.tv_use_size).matches(Regex("[0-9.]+[KMG]?B/[0-9.]+[KMG]?B")))
        assertTrue(text(activity, R.id.tv_user_tatio).toInt() in 60..70)
        val list = activity.findViewById<RecyclerView>(R.id.rv_app_lise)
        layOut(list)
        // Three packages but two rows: the system app is not listed.
        assertEquals(2, list.childCount)
        assertTrue(activity.mAdapter.data.all { it.isSelect })
        // Every app starts selected, so tapping each row once deselects all of them and the
        // speed-up button only shows a toast.
        tapItem(list, 0); tapItem(list, 1)
        assertFalse(list.getChildAt(0).findViewById<ImageView>(R.id.iv_select).isSelected)
        tap(activity.findViewById(R.id.iv_phone_speed))
        assertEquals("请选择加速软件哦", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // Back asks first, and declining still finishes the screen.
        activity.onBackPressed()
        answerLatestAlert(false)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun coolingShowsTemperatureAndEndsUserApps() {
        install("com.example.hot")
        battery(50, false, temperature = 365)
        val controller = Robolectric.buildActivity(MainPhoneCoolingActivity::class.java).setup()
        val activity = controller.get()
        // A dialog is already showing when the screen opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("36.5°C", text(activity, R.id.tv_temperature))
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        assertEquals("com.example.hot", shadowOf(am).backgroundPackage)
        // After three seconds the status reports one ended app, the only user package installed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("降温完成，已结束1个后台应用", text(activity, R.id.tv_cool_state))
        // recreate() rebuilds from saved state; exactly one PhoneCoolingJZFragment must exist
        // afterwards, not a restored copy plus a new one.
        controller.recreate()
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is com.gm.wifi.yoga.ui.phonecool.PhoneCoolingJZFragment })
    }

    @Test
    fun chargingHistoryShowsBatteryEstimateAndMonthGrid() {
        battery(40, true)
        // One entry for today at 85% makes the month count one day.
        ChargingHistoryUtils.updateHistory(System.currentTimeMillis(), 85)
        val activity = Robolectric.buildActivity(KSDChargingHistoryActivity::class.java).setup().get()
        assertEquals("40%", text(activity, R.id.tv_percent))
        assertEquals(40, activity.findViewById<BatteryPower3View>(R.id.battery3).progress)
        // Both estimates come from the current sticky battery state; the next broadcast, unplugged
        // at 30%, changes the same tv_time view without rebuilding the screen.
        assertEquals("预计需要10小时0分钟充满", text(activity, R.id.tv_time))
        val now = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1.
        assertEquals("${now[Calendar.MONTH] + 1}月健康充电1天", text(activity, R.id.tv_month))
        battery(30, false)
        assertEquals("预计可用5小时0分钟", text(activity, R.id.tv_time))

        val grid = activity.findViewById<RecyclerView>(R.id.recycle_view)
        layOut(grid)
        // The 1st's DAY_OF_WEEK is 1 for Sunday, so the grid starts with first - 1 cells of -1; a
        // month starting on Wednesday, which is 4, has three.
        val first = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }[Calendar.DAY_OF_WEEK]
        val cells = (0 until grid.adapter!!.itemCount).map { (grid.adapter as com.gm.wifi.yoga.adapter.KSDChargingHistoryAdapter).data[it] }
        assertEquals(List(first - 1) { -1 }, cells.takeWhile { it == -1 })
        // first - 1 padding cells plus day - 1 gives index first - 2 + day; in the Wednesday
        // example, day 10 is child 12.
        val todayCell = grid.getChildAt(first - 2 + now[Calendar.DAY_OF_MONTH]).findViewById<TextView>(R.id.tv_day)
        assertEquals(now[Calendar.DAY_OF_MONTH].toString(), todayCell.text.toString())
        assertTrue(todayCell.isSelected)
    }

    @Test
    fun appRecordsEachChargeAtEightyOncePerDayAndNewMonthRestarts() {
        // A charge is recorded only at 80% or more while charging: 79 adds nothing, and 85 then 90
        // on the same day add one entry.
        battery(79, true)
        assertTrue(ChargingHistoryUtils.getHistorys().isEmpty())
        battery(85, true); battery(90, true)
        assertEquals(1, ChargingHistoryUtils.getHistorys().size)

        MmkvUtil.set("charging_history_date", "")
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.timeInMillis
        ChargingHistoryUtils.updateHistory(lastMonth, 80)
        // 86_400_000 ms is one day, so this is forty days later, in a different month; the single
        // entry left shows each new month starts the list over.
        ChargingHistoryUtils.updateHistory(lastMonth + 86_400_000L * 40, 80)
        assertEquals(1, ChargingHistoryUtils.getHistorys().size)
    }

    @Test
    fun phoneDetailsAskBeforeCameraAndRememberRefusal() {
        battery(55, true, temperature = 310)
        // A back and a front camera, so the size text has two parts joined by +.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = Robolectric.buildActivity(KSDPhoneDetailActivity::class.java).setup().get()
        assertEquals(android.os.Build.MODEL, text(activity, R.id.tv_model))
        assertEquals("55%", text(activity, R.id.tv_percent))
        // 310 tenths of a degree is 31.0°C.
        assertEquals("31.0°C", text(activity, R.id.tv_temp))
        assertEquals("充电中", text(activity, R.id.tv_charging_state))
        // Accepting the explanation dialog is what sends the system camera request.
        answerLatestAlert(true)
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Found by its tag; granting on the shadow application alone does not call back into the
        // fragment.
        val fragment = activity.supportFragmentManager.findFragmentByTag("permission_requester") as PermissionRequester.RequestFragment
        // Request code 1 with a granted result makes the screen read the camera sizes.
        @Suppress("DEPRECATION")
        fragment.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(text(activity, R.id.tv_camera_size).matches(Regex("\\d+MP\\+\\d+MP")))

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val refused = Robolectric.buildActivity(KSDPhoneDetailActivity::class.java).setup().get()
        // Declining shows -- and stores isCameraRequest; after that, later screens show -- without
        // asking, so the shown dialog count stays the same.
        answerLatestAlert(false)
        assertEquals("--", text(refused, R.id.tv_camera_size))
        assertTrue(MmkvUtil.getBoolean("isCameraRequest"))
        val dialogs = ShadowDialog.getShownDialogs().size
        val later = Robolectric.buildActivity(KSDPhoneDetailActivity::class.java).setup().get()
        assertEquals("--", text(later, R.id.tv_camera_size))
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun phoneDetailsShowAFullBatteryAsFullAndOpenWithoutMobileRadio() {
        // A full status shows as full even though the battery is plugged.
        battery(100, true, status = BatteryManager.BATTERY_STATUS_FULL)
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager)
        cm.setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null)
        cm.setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, null)
        val activity = Robolectric.buildActivity(KSDPhoneDetailActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已充满", text(activity, R.id.tv_charging_state))
        assertEquals("0.0.0.0", text(activity, R.id.tv_network_ip))
    }

    @Test
    fun usageGuideAnimatesUntilClosed() {
        val controller = Robolectric.buildActivity(UsageDialogActivityJS::class.java).setup()
        val drawable = controller.get().findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        // The frame animation runs while the guide is open and stops when the activity is
        // destroyed.
        assertTrue(drawable.isRunning)
        controller.destroy()
        assertFalse(drawable.isRunning)
    }
}
