/*
 * Shows the current date on a diary screen and opens either the calendar screen or the diary
 * editor. cDate is read once when the activity is constructed. It is then shared by initView,
 * which wires the back, calendar and write handlers, and by initData, which fills the three date
 * labels. The write handler counts the stored diaries whose time array matches cDate. It opens the
 * editor with a new record stamped with cDate only when fewer than five exist.
 */
package com.gm.wifi.yoga.ui.diary

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.ui.diary.calcore.utils.CalendarSTUtil
import com.gm.wifi.yoga.util.DateUtils
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.StatusBarUtil
import java.util.Arrays
import appbase.core.common.ui.ext.runIfAlive

class DiaryFragmentST : JSBaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_diaryfragment_larana

    /**
     * Read as [0] year, [1] month and [2] day. It is set once at construction, so a screen left
     * open past midnight keeps the earlier date. initData assumes it is non-null.
     */
    private var cDate: IntArray? = CalendarSTUtil.getCurrentDate()

    override fun initView(savedInstanceState: Bundle?) {

        val rl:RelativeLayout = findViewById(R.id.rl_diary_top)
        StatusBarUtil.setPaddingSmart(this, rl)

        var ivBack:ImageView = findViewById(R.id.iv_diary_back)
        RxUtils.doubleClick(ivBack, object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }})

        var ivCal:ImageView = findViewById(R.id.iv_cal)
        RxUtils.doubleClick(ivCal, object : RxUtils.OnEvent {
            override fun onEventClick() {
                runIfAlive {
                    startActivity(Intent(this@DiaryFragmentST, DiaryCalendarActivityST::class.java))
                }

            }})

        var tvWriteTry:TextView = findViewById(R.id.tv_write_rj)
        RxUtils.doubleClick(tvWriteTry, object : RxUtils.OnEvent {
            override fun onEventClick() {
                runIfAlive {
                    var allLists: List<WriteRecordSTBean> = DiarySTUtils.getDiaryList()
                    val list: MutableList<WriteRecordSTBean> = ArrayList()
                    for (rc in allLists) {
                        // Arrays.equals compares contents, so only records whose year, month and
                        // day entries all match cDate count as written today. A record with a null
                        // time never matches a non-null cDate.
                        if (Arrays.equals(rc.time, cDate)) {
                            list.add(rc)
                        }
                    }
                    // With four records already stored for today the fifth can still be written.
                    // With five, the toast shows and the editor is not opened.
                    if (list.size >= 5) {
                        Toast.makeText(this@DiaryFragmentST, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                        return@runIfAlive
                    }
                    WriteDiaryActivityST.actionStart(
                        this@DiaryFragmentST,
                        WriteRecordSTBean(time = cDate)
                    )
                }
            }
        })

    }

    override fun initData() {

        var tvDate:TextView = findViewById(R.id.tv_date)
        // Month and day without zero padding, followed by a slash. For example, month 3 and day 9
        // give 3.9/.
        tvDate.text = "${cDate!![1]}.${cDate!![2]}/"

        var tvWeek:TextView = findViewById(R.id.tv_week)
        tvWeek.text = DateUtils.getWeek(cDate!![0], cDate!![1], cDate!![2])

        var tvDateToday:TextView = findViewById(R.id.tv_nyr)
        // Full date with the 年, 月 and 日 unit characters after the year, month and day numbers.
        tvDateToday.text = "${cDate!![0].toString()}年${cDate!![1]}月${cDate!![2]}日"


    }

}
