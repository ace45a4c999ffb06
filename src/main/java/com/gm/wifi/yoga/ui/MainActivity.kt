/*
 * Hosts the WifiFragmentJS home screen and runs a scheduled auto-clean. initView registers with
 * EventBus and starts a Timer when two stored values allow it: the autoCleanTime deadline (in
 * seconds) is still ahead and autoCleanIsOpen is set. An AutoCleanData event restarts the timer
 * with a new deadline. Once the deadline passes, autoClean fills three item lists and
 * deleteApkOrLargeFile deletes the files in the APK list. It then saves each list's size total and
 * opens AutomaticCleanActivity. onDestroy unregisters from EventBus and cancels the timer.
 */
package com.gm.wifi.yoga.ui

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.app.core.common.file.FileManager
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.AutoCleanData
import com.gm.wifi.yoga.bean.CustomItemData
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.ui.main.AutomaticCleanActivity
import com.gm.wifi.yoga.ui.main.WifiFragmentJS
import com.gm.wifi.yoga.util.AppListUtils
import com.gm.wifi.yoga.util.CleanNumberSaveLocalUtils
import com.gm.wifi.yoga.util.MmkvUtil
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import vendor.statusbar.core.StatusBarStyle

class MainActivity : JSBaseActivity() {
    private var homeFragment: WifiFragmentJS? = null
    /**
     * Time of the last back press that showed the exit toast, or 0 before the first press.
     */
    private var firstTime: Long = 0L
    val handler = Handler()

    private var mSystemList: MutableList<CustomItemData> = ArrayList()
    private var apkFilesList: MutableList<CustomItemData> = ArrayList()
    private var mMemoryAccelerationList: MutableList<CustomItemData> = ArrayList()

    /**
     * Null or empty input skips deletion, but the totals are still saved and the result screen
     * still opens; the totals come from all three lists, not only mList.
     */
    private fun deleteApkOrLargeFile(mList: List<CustomItemData>?) {
        mList?.let {
            if (it.isNotEmpty()) {
                for (mModel in mList) {
                    FileManager.getInstance(this).deleteFile(mModel.path)
                }
            }
        }
        CleanNumberSaveLocalUtils.saveLocalInfo(getNumber(1).toDouble(), getNumber(2).toDouble(), getNumber(3).toDouble())
        AnkoInternals.internalStartActivity(this, AutomaticCleanActivity::class.java, emptyArray())
    }

    var isbz: Boolean = false

    override fun setLayoutId() = R.layout.activity_main

    override fun initData() = showAgreementIfNeeded(this)

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        if (homeFragment == null) {
            homeFragment = WifiFragmentJS()
        }
        val autoCleanTime = MmkvUtil.getLong("autoCleanTime")
        // The deadline is compared in seconds; if it has passed or the switch is off, no timer
        // runs.
        if (System.currentTimeMillis() / 1000 <= autoCleanTime && MmkvUtil.getBoolean("autoCleanIsOpen")) {
            startTimer(autoCleanTime)
        }
        setDefaultFragment()
    }
    var timer: Timer? = null
    private fun startTimer(timeMills: Long) {
        // Any earlier timer is cancelled first, so only one schedule polls at a time.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        timer = Timer()
        // Checks once at once and then every 60000 ms on the Timer's own thread, so autoClean runs
        // off the main thread.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                if (System.currentTimeMillis() / 1000 > timeMills) {
                    // If the switch is off when the deadline passes, nothing is cleaned and the
                    // timer keeps polling every minute.
                    if (MmkvUtil.getBoolean("autoCleanIsOpen")) {
                        autoClean()
                        if (timer != null) {
                            timer!!.cancel()
                        }
                        timer = null
                    }
                }
            }
        }, 0, 60000)
    }

    fun autoClean() {
        // All three lists are refilled before deletion, so the getNumber calls in
        // deleteApkOrLargeFile sum this run's items.
        val mAppList = AppListUtils.getRandomApp(this, 11)
        mSystemList = mAppList.toMutableList()
        apkFilesList.clear()
        for (file in FileManager.getInstance(this).getFiles(1)) {
            apkFilesList.add(CustomItemData(file.name, file.path, file.size, true, file.icon, 1))
        }
        mMemoryAccelerationList = AppListUtils.getRandomApp(this, 7).toMutableList()
        deleteApkOrLargeFile(apkFilesList)
    }

    //计算大小
    fun getNumber(code: Int = 0): Long {
        // Codes 1, 2 and 3 return the system, APK and memory totals; any other code sums all
        // three, so totals of 10, 20 and 30 give 60 for the default 0.
        val mSystemNumber: Long = getListNumber(mSystemList)
        if (code == 1) {
            return mSystemNumber
        }
        val mApkFilesNumber: Long = getListNumber(apkFilesList)
        if (code == 2) {
            return mApkFilesNumber
        }
        val mMemoryNumber: Long = getListNumber(mMemoryAccelerationList)
        if (code == 3) {
            return mMemoryNumber
        }
        var mNumber: Long = mSystemNumber
        mNumber += mApkFilesNumber
        mNumber += mMemoryNumber
        return mNumber
    }

    /**
     * Sums each item's size; an empty list gives 0.
     */
    fun getListNumber(mList: MutableList<CustomItemData>): Long {
        var mAllSize: Long = 0L
        for (mModel in mList) {
            mAllSize += mModel.size
        }
        return mAllSize
    }

    private fun setDefaultFragment() {
        val statusBar = StatusBarStyle.of(this)
        statusBar.setEnabled(false)
        statusBar.commit()
        // homeFragment is set in initView before this runs, so the non-null assertion holds. A
        // recreated activity keeps its restored fragment, so it is added only when none is there.
        if (supportFragmentManager.findFragmentById(R.id.fl) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl, homeFragment!!).commit()
        }
    }

    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // A press more than 2000 ms after the last toast shows the toast again; otherwise the
        // activity finishes. Presses at 5000 and 6500 ms give a toast and then finish, since 6500
        // − 5000 = 1500.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register in initView, so a destroyed activity receives no further
        // AutoCleanData events. A pending auto-clean timer stops with it.
        EventBus.getDefault().unregister(this)
        timer?.cancel()
        timer = null
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    var builder: NotificationCompat.Builder? = null

    /**
     * Delivered on the main thread; each event replaces any running timer with one for
     * bean.timeMills.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: AutoCleanData) {
        startTimer(bean.timeMills)
    }


}
