/*
 * Shows the battery's charge percentage, an estimated remaining time and a calendar grid of the
 * current month. Two LiveData sources from KSDBatteryViewModel drive the battery views, and the
 * last seen percent is kept in a field that both observers read. The connection-state observer
 * rebuilds the time text from that stored percent, so percent updates alone change only the
 * percentage label and battery view. The calendar list is built once in initView and handed to a
 * 7-column grid.
 */
package com.gm.wifi.yoga.ui.main

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.adapter.KSDChargingHistoryAdapter
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.ChargingHistoryUtils
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.view.BatteryPower3View
import com.gm.wifi.yoga.viewmodel.KSDBatteryViewModel
import java.util.Calendar
import java.util.Date

/**
 *
 * @Desc: 充电历史
 *
 */
class KSDChargingHistoryActivity : JSBaseActivity() {

    private var isConnected: Boolean = false
    /**
     * Starts at -1 so that the first percent emission always differs and updates the views.
     */
    private var percent: Int = -1

    override fun setLayoutId(): Int {
        return R.layout.activity_charging_history
    }

    override fun initData() {

    }

    /**
     * Splits fractional hours into whole hours and truncated minutes, e.g. 1.5 gives "1小时30分钟".
     */
    private fun getTime(hour: Float ): String {  //定义输出时间的格式
        val hourInt = hour.toInt()
        return Math.abs(hourInt).toString() +"小时" +  Math.abs(((hour-hourInt) * 60).toInt()).toString()+"分钟"
    }


    override fun initView(savedInstanceState: Bundle?) {

        var rl_top = findViewById<ConstraintLayout>(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        // Writes the isFirst1 flag as true each time the views are set up.
        MmkvUtil.set("isFirst1",true)

        val jsBatteryViewModel =
            ViewModelProviders.of(this).get(KSDBatteryViewModel::class.java)
        jsBatteryViewModel.connectState().observe(this, Observer {
            this.isConnected = it.isConnected
            if (isConnected) {
                if (percent == 100) {
                    findViewById<TextView>(R.id.tv_time).setText("已充满")
                } else {
                    // At 10 units per percent, 40% charged gives (100-40)*10/60 = 10.0, shown as
                    // "10小时0分钟".
                    findViewById<TextView>(R.id.tv_time).setText("预计需要${getTime((100 - percent) * 10f / 60)}充满")
                }
            } else {
                if (percent == 100) {
                    findViewById<TextView>(R.id.tv_time).setText("已充满")
                } else {
                    // At 40% the remaining use is 400/60 ≈ 6.67, shown as "6小时39分钟" because the
                    // minutes are truncated.
                    findViewById<TextView>(R.id.tv_time).setText("预计可用${getTime( percent * 10f / 60)}")
                }
            }
        })

        jsBatteryViewModel.percentData.observe(this, Observer {
            // Skips repeated values so the views are touched only on a real change.
            if (this.percent != it.percent) {
                this.percent = it.percent
                findViewById<TextView>(R.id.tv_percent).setText(percent.toString() + "%")
                findViewById<BatteryPower3View>(R.id.battery3).setProgress(percent)
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = GridLayoutManager(this, 7)
        var ksdAdapter = KSDChargingHistoryAdapter()
        findViewById<RecyclerView>(R.id.recycle_view).adapter = ksdAdapter

        var calendar = Calendar.getInstance()
        calendar.setTime(Date())
        // Calendar.MONTH is zero-based, hence the +1; the day count is the size of the stored
        // charging history.
        findViewById<TextView>(R.id.tv_month).setText((calendar.get(Calendar.MONTH) + 1).toString() + "月健康充电"+ ChargingHistoryUtils.getHistorys().size+"天")
        //获取当前月份的最大值
        val maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        //把日历设置为当前月的第一天，然后获取本月第一天为星期几
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        // The grid's first column is Sunday, so this value minus one is the number of leading
        // blanks.
        val dayofWeek = calendar.get(Calendar.DAY_OF_WEEK)  //星期日为1，星期六为7

        var list = mutableListOf<Int>()
        //显示每月第一天之前的空白天数
        for (i in 0..dayofWeek - 1) {
            // Skips i = 0, so a month starting on Wednesday (4) gets 3 blank cells (-1) before day
            // 1.
            if (i > 0) {
                list.add(-1)
            }
        }
        //显示当月日期
        for (i in 1..maxDays) {
            list.add(i)
        }

        ksdAdapter.setNewInstance(list)


    }


}
