/*
 * Lists stored speed-test results, newest first, and lets the user clear them all.
 * NetSpeedHistoryUtils supplies the list from storage, and getDataList pushes it to the adapter
 * while showing the delete icon only when there is something to delete. A confirmed delete empties
 * storage and then calls getDataList again, so the empty view replaces the rows.
 */
package com.gm.wifi.yoga.ui.netspeed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.StatusBarUtil
import vendor.statusbar.core.StatusBarStyle
import vendor.support.ktx.activity.helpers.withActivity

class NetSpeedHistoryActivity : JSBaseActivity() {
    private var adapter: NetSpeedHistoryAdapter? = null
    /**
     * Rereads storage on every call, so the screen always matches what is saved.
     */
    fun getDataList() {
        val list = NetSpeedHistoryUtils.getHistoryList()
        if (list.isEmpty()) {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
        }
        // The safe call skips the update silently while the adapter is null, which is why initView
        // creates the adapter before the first call.
        adapter?.setNewInstance(list)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_speed_history
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.rl_main_top))
        val statusBar = StatusBarStyle.of(this)
        statusBar.setEnabled(true)
        statusBar.commit()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val iv_delete = findViewById<ImageView>(R.id.iv_delete)

        // The handler registered through RxUtils.doubleClick opens a new confirm dialog each time
        // it fires.
        RxUtils.doubleClick(iv_delete, object : RxUtils.OnEvent {
            override fun onEventClick() {
                this@NetSpeedHistoryActivity.withActivity {
                    val deleteNetSpeedDialog = DeleteNetSpeedDialog(this@NetSpeedHistoryActivity)
                    deleteNetSpeedDialog.setOnSelectButtonListener(object :
                        DeleteNetSpeedDialog.OnSelectButtonListener {
                        // Clearing storage and then reloading hides the delete icon and shows the
                        // empty layout.
                        override fun sure() {
                            NetSpeedHistoryUtils.removeAll()
                            getDataList()
                        }

                    })
                    deleteNetSpeedDialog.show()
                }
            }
        })

        adapter = NetSpeedHistoryAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The adapter shows this layout whenever the list it holds is empty.
        adapter!!.setEmptyView(R.layout.item_history_empty)
        getDataList()
    }

    override fun initData() {

    }

}
