/*
 * Checks the automatic-clean screen and its settings dialog, the per-day clean totals kept by
 * CleanNumberSaveLocalUtils, and the dialog's timestamp helper. The screen reads today's totals
 * when it starts. The dialog stores its switch state and chosen time in MMKV and posts an
 * AutoCleanData event on EventBus, which AutoCleanCatcher records. The time is chosen by dragging
 * the hour and minute PickerViews relative to the current clock, so the expected value is rebuilt
 * from the same Calendar reading.
 */
package com.gm.wifi.yoga.ui.main

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import app.autoclean.dialog.AutoCleanDialog
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.AutoCleanData
import com.gm.wifi.yoga.util.CleanNumberSaveLocalUtils
import com.gm.wifi.yoga.util.DateUtil
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.view.datapicker.PickerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * Registered only around the confirm click, so the event it holds is the one that click posted.
 */
class AutoCleanCatcher {
    var event: AutoCleanData? = null

    @Subscribe
    fun on(data: AutoCleanData) {
        event = data
    }
}

@RunWith(RobolectricTestRunner::class)
class AutoCleanTest {

    /** Drags the picker by whole rows (down is positive) slowly, with no fling. */
    private fun drag(picker: PickerView, rows: Int) {
        val t = SystemClock.uptimeMillis()
        val x = picker.width / 2f
        val y = picker.height / 2f
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Each row counts as one fifth of the picker height; for example, 3 rows on a 500 px
        // picker move the touch 300 px.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y + rows * picker.height / 5f, 0))
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + rows * picker.height / 5f, 0))
    }

    @Test
    fun screenShowsTodaysTotalsAndDialogSetsTimeAndSwitch() {
        // Three amounts in bytes: 1 MB + 0 + 3 MB gives the 4.00MB total, and the third one is the
        // figure shown as memory.
        CleanNumberSaveLocalUtils.saveLocalInfo(1024.0 * 1024, 0.0, 3 * 1024.0 * 1024)
        val screen = Robolectric.buildActivity(AutomaticCleanActivity::class.java).setup().get()
        assertEquals("4.00MB", screen.findViewById<TextView>(R.id.tv_clean_sum).text.toString())
        assertEquals("内存 3.00MB", screen.findViewById<TextView>(R.id.tv_clean_memory).text.toString())
        assertEquals("未设置", screen.findViewById<TextView>(R.id.tv_auto_time).text.toString())

        screen.findViewById<TextView>(R.id.tv_setting).performClick()
        // Idling runs any pending main-thread work, so the dialog is the latest one shown before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AutoCleanDialog
        val switch = dialog.findViewById<ImageView>(R.id.im_open)
        // createdFromResId tells which resource the switch image came from: closed by default,
        // open after one click.
        assertEquals(R.mipmap.close, shadowOf(switch.drawable).createdFromResId)
        switch.performClick()
        assertTrue(MmkvUtil.getBoolean("autoCleanIsOpen"))
        assertEquals(R.mipmap.open, shadowOf(switch.drawable).createdFromResId)

        val now = Calendar.getInstance()
        // Drags are relative to the current time; for example, at 15:42 the hour picker moves 8
        // rows and the minute picker 12 rows to land on 07:30.
        drag(dialog.findViewById(R.id.pv_hour), now[Calendar.HOUR_OF_DAY] - 7)
        drag(dialog.findViewById(R.id.pv_minute), now[Calendar.MINUTE] - 30)
        val catcher = AutoCleanCatcher()
        EventBus.getDefault().register(catcher)
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        EventBus.getDefault().unregister(catcher)

        // Today at 07:30:00, in whole seconds since the epoch.
        val expected = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis / 1000
        assertEquals(expected, MmkvUtil.getLong("autoCleanTime"))
        assertEquals(expected, catcher.event!!.timeMills)
        assertFalse(dialog.isShowing)
        assertEquals("已开启", screen.findViewById<TextView>(R.id.tv_auto_state).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.tv_auto_time).text.endsWith("07:30"))
    }

    @Test
    fun cleanTotalsCountPositiveAmountsPerTypeAndAllInTheSum() {
        // The argument is days back: with nothing saved, today reads 0.001 and yesterday 0.0.
        assertEquals(0.001, CleanNumberSaveLocalUtils.getOneDayCleanSumNumebr(0), 0.0)
        assertEquals(0.0, CleanNumberSaveLocalUtils.getOneDayCleanSumNumebr(1), 0.0)
        // Per type only positive amounts count, while the sum adds everything: type 0 is 2.5 + 0.5
        // = 3.0, type 1 drops the -1.0 and stays 0.0, and the sum is 2.5 - 1.0 + 1.0 + 0.5 = 3.0.
        CleanNumberSaveLocalUtils.saveLocalInfo(2.5, -1.0, 1.0)
        CleanNumberSaveLocalUtils.saveLocalInfo(0.5, 0.0, 0.0)
        assertEquals(3.0, CleanNumberSaveLocalUtils.getThatDayTypeNumber(0), 0.0)
        assertEquals(0.0, CleanNumberSaveLocalUtils.getThatDayTypeNumber(1), 0.0)
        assertEquals(3.0, CleanNumberSaveLocalUtils.getOneDayCleanSumNumebr(0), 0.0)
        // A day's total sits under its date string plus _sum; %tF formats yyyy-MM-dd, which is the
        // key form getBeforeDay must return.
        MmkvUtil.set(DateUtil.getBeforeDay(1) + "_sum", 7.0)
        assertEquals(7.0, CleanNumberSaveLocalUtils.getOneDayCleanSumNumebr(1), 0.0)
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        assertEquals(String.format("%tF", yesterday), DateUtil.getBeforeDay(1))
    }

    @Test
    fun makeTimestampTakesAOneBasedMonth() {
        // Built on the application context and never shown, only to call makeTimestamp.
        val dialog = AutoCleanDialog(RuntimeEnvironment.getApplication())
        val march = Calendar.getInstance().apply { clear(); set(2026, Calendar.MARCH, 5, 7, 30) }
        // Month 3 must match Calendar.MARCH, which is 2, so the month passed in is one-based;
        // clear() zeroes seconds and milliseconds so the comparison is exact, in seconds.
        assertEquals(march.timeInMillis / 1000, dialog.makeTimestamp(2026, 3, 5, 7, 30))
    }
}
