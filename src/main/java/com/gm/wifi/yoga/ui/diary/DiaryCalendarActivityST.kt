/*
 * Lists the stored diaries from DiarySTUtils. It passes itself to WriteDiaryActivityST as the
 * EditDiaryInterface, and edit reloads and re-sorts the list.
 */
package com.gm.wifi.yoga.ui.diary

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.StatusBarUtil

/** The stored diaries by day, newest first; a tap opens one, and the list reloads after a change. */
class DiaryCalendarActivityST : JSBaseActivity(), EditDiaryInterface {

    private val adapter = DiaryListSTAdapter()

    override fun setLayoutId() = R.layout.activity_diary_calendar

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "日记本"
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        val recycler = findViewById<RecyclerView>(R.id.recycler_view)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty)
        adapter.setOnItemClickListener { _, _, position ->
            WriteDiaryActivityST.actionStart(this, adapter.data[position], this)
        }
    }

    override fun initData() {
        // Each date is folded into one number, year * 10000 + month * 100 + day, so month 3 and
        // day 7 add 307 and later dates sort first. Diaries on the same day put the higher id
        // first. Every stored diary must have its time set, because it is read with !!.
        adapter.setNewInstance(DiarySTUtils.getDiaryList().sortedWith(
            compareByDescending<WriteRecordSTBean> { it.time!![0] * 10000 + it.time!![1] * 100 + it.time!![2] }
                .thenByDescending { it.id }
        ).toMutableList())
    }

    override fun edit(type: String) = initData()
}
