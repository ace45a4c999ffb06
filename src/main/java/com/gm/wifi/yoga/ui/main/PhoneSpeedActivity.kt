/*
 * Lists the installed non-system apps in a random order as selectable rows, and shows a random
 * memory-usage figure drawn from 60 to 70 percent of total memory. The adapter's data is the list
 * that initAppMap fills, and each tap on a row flips that row's isSelect. Tapping the speed image
 * or choosing to continue in the exit dialog calls commitTodo. It closes the screen only when at
 * least one row is selected. The back arrow and the system back key both open the exit dialog
 * instead of closing directly.
 */
package com.gm.wifi.yoga.ui.main

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.adapter.PhoneSpeedAdapter
import com.gm.wifi.yoga.bean.AppListBean
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.ArithUtil
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.ScaleAnimtion
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.util.ToastUtils
import shared.core.base.common.dialog.TipDialog
import shared.core.base.common.util.MemoryUtils

/**
 *
 * @Desc: 手机加速
 *
 */
class PhoneSpeedActivity : JSBaseActivity() {

    /**
     * Holds the app rows; commitTodo reads its data, not mList, to find selected rows.
     */
    var mAdapter = PhoneSpeedAdapter(this)
    private var mList: MutableList<AppListBean> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_speed
    }

    override fun initData() {


    }


    private fun initAppMap() {
        val packageManager: PackageManager = packageManager// 获取packagemanager
        // Flags 0 requests the basic package info only.
        val packageInfos: List<PackageInfo> = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息

        for (packageInfo in packageInfos) {
            // 判断系统/非系统应用
            if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                continue
            }

            val appName: String = packageInfo.applicationInfo.loadLabel(packageManager).toString()
            val packageName: String = packageInfo.applicationInfo.packageName
            val drawable: Drawable? =
                packageInfo.applicationInfo.loadIcon(packageManager)

            //去除自身app
            if (packageName == "com.gm.wifi.yoga" || packageName == "com.cmic.mmnes" || (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 || packageName == "com.ly.clear.woodpecker")
                // Drops the listed package names, including this app's own package.
                continue

            // Apps with no icon or an empty label are never listed.
            if (drawable != null && appName.isNotEmpty()) {
                mList.add(AppListBean(appName, packageName, drawable, true))
            }

        }
        // Randomizes the row order each time the screen is opened.
        mList.shuffle()

        findViewById<RecyclerView>(R.id.rv_app_lise).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_app_lise).adapter = mAdapter
        mAdapter.setNewInstance(mList)

        // Toggles only the tapped row and redraws just that position.
        mAdapter.clickListener = { pos, item ->
            var bean = mAdapter.data[pos]
            bean.isSelect = !bean.isSelect
            mAdapter.notifyItemChanged(pos)
        }


    }

    override fun initView(savedInstanceState: Bundle?) {
        val ryTop: LinearLayout = findViewById(R.id.ry_top)
        StatusBarUtil.setPaddingSmart(this, ryTop)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showDialog()
        }

        findViewById<TextView>(R.id.tv_title).text = "一键加速"

        ScaleAnimtion.animate(findViewById<ImageView>(R.id.iv_phone_speed))

        // Inclusive range, so the ratio is one of 60 through 70.
        val userRatio = (60..70).random()

        findViewById<TextView>(R.id.tv_user_tatio).text = userRatio.toString()

        val totalMemory: Long = MemoryUtils.getTotalMemory(this)
        // Scales total memory by the ratio over 100 through ArithUtil.div; the result is truncated
        // to a Long when formatted.
        val useMemory = totalMemory * ArithUtil.div(userRatio,100.0)
        findViewById<TextView>(R.id.tv_use_size).text = "${MemoryUtils.formatSize(useMemory.toLong())}/${
            MemoryUtils.formatSize(
                totalMemory
            )
        }"

        // Routes taps on the speed image through RxUtils.doubleClick to commitTodo.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_speed), object : RxUtils.OnEvent {

            override fun onEventClick() {
                commitTodo()
            }
        })

        // Runs last, after the header views are set up, and fills and binds the app list.
        initAppMap()
    }

    private fun showDialog() {
        val dialog = TipDialog(
            this,
            "确认要退出吗", "常驻软件过多会造成手机卡顿", "继续清理", "确认退出"
        )
        // "继续清理" runs commitTodo before dismissing, so the screen closes only if some app is
        // selected; "确认退出" dismisses and closes.
        dialog.setListener(object : TipDialog.Listener {
            override fun onClickAgree() {
                commitTodo()
                dialog.dismiss()
            }

            override fun onClickCancel() {
                dialog.dismiss()
                finish()
            }

        })
        dialog.show()
    }

    /**
     * Does not call super, so back closes the screen only through the dialog.
     */
    override fun onBackPressed() {
        showDialog()
    }

    fun commitTodo() {

        val list = mAdapter.data.filter { it.isSelect }
        // With nothing selected, a toast is shown and the screen stays open.
        if (list.size == 0) {
            ToastUtils.showShort("请选择加速软件哦")
            return
        }
        finish()
    }


}
