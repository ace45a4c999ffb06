/*
 * Shows the saved Wi-Fi passwords, which are kept as one JSON list under the "password_list" key
 * in MmkvUtil, and lets the user delete, edit, copy or add entries. initView builds the
 * RecyclerView and its adapter and then loads the list, so getDataList must not run before the
 * adapter exists. Delete goes through a confirmation dialog to deletePass, which rewrites the
 * stored JSON and reloads. Edit and add open AddWifiPasswordActivityFXL with request code 999, and
 * its result triggers another reload.
 */
package com.gm.wifi.yoga.ui.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.adapter.JZPasswordAdapter
import com.gm.wifi.yoga.bean.PasswordInfo
import com.gm.wifi.yoga.ui.main.PasswordDialog
import com.gm.wifi.yoga.ui.main.PasswordDialog.DeleteListener
import com.gm.wifi.yoga.ext.runWhenVerified
import com.gm.wifi.yoga.ext.showAd
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.StatusBarUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.startActivityForResult

class WifiPasswordActivityFXL : JSBaseActivity() {

    /**
     * Assigned in initView and dereferenced with !! afterwards, so it is null only before initView
     * runs.
     */
    var adapter: JZPasswordAdapter? = null

    /**
     * Matches by id rather than by object identity, since the stored list is freshly parsed and
     * holds new instances, and only the first match is removed. Example: stored ids [1, 2, 2] with
     * info.id 2 leave [1, 2].
     */
    fun deletePass(info: PasswordInfo) {
        val dataJson = MmkvUtil.getString("password_list")
        val list = Gson().fromJson<List<PasswordInfo>>(dataJson,object : TypeToken<List<PasswordInfo>>(){}.type) as MutableList<PasswordInfo>
        list.find {
            it.id == info.id
        }?.apply {
            list.remove(this)
        }
        // Writes the whole list back as JSON, then reloads so the adapter shows what storage now
        // holds.
        MmkvUtil.set("password_list",Gson().toJson(list))
        getDataList()
    }

    /**
     * A missing or empty JSON string and a parsed empty list both reset the adapter to a new empty
     * list, which lets the empty view set in initView appear.
     */
    private fun getDataList() {
        val dataJson = MmkvUtil.getString("password_list")
        if (!dataJson.isNullOrEmpty()) {
            val list = Gson().fromJson<List<PasswordInfo>>(dataJson,object : TypeToken<List<PasswordInfo>>(){}.type)
            if (list.isNotEmpty()) {
                adapter!!.setNewInstance(list as MutableList<PasswordInfo>)
            }else {
                adapter!!.setNewInstance(arrayListOf())
            }
        }else {
            adapter!!.setNewInstance(arrayListOf())
        }

    }

    override fun initData() {
        showAd(this,findViewById<FrameLayout>(R.id.fl_a_container))
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        adapter = JZPasswordAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The adapter shows this layout whenever its data is empty.
        adapter!!.setEmptyView(R.layout.layout_empty)

        adapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The adapter parameter shadows the field; position indexes the list the click
                // came from.
                val passwordInfo = adapter.data[position] as PasswordInfo
                when(view.id) {
                    R.id.tv_password_delete-> {
                        runWhenVerified {
                            val dialog = PasswordDialog(this@WifiPasswordActivityFXL,passwordInfo.name!!)
                            dialog.setListener(object : DeleteListener{
                                override fun sure() {

                                    deletePass(passwordInfo)
                                }
                            })
                            dialog.show()
                        }
                    }

                    R.id.tv_password_edit ->{
                        runWhenVerified {
                            // Passes the entry id under "password_id" so the editor can load it;
                            // 999 is the request code onActivityResult checks.
                            this@WifiPasswordActivityFXL.startActivityForResult<AddWifiPasswordActivityFXL>(
                                999,
                                "password_id" to passwordInfo.id
                            )
                        }
                    }
                    R.id.tv_password_name-> {
                        runWhenVerified {
                            // Puts the text into the system clipboard as plain text; the password
                            // branch below differs only in which field it copies.
                            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            cmb.setPrimaryClip(ClipData.newPlainText("Label",passwordInfo.name))
                            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
                        }
                    }

                    R.id.tv_password_password-> {
                        runWhenVerified {
                            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            cmb.setPrimaryClip(ClipData.newPlainText("Label",passwordInfo.password))
                            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })

        val addTextView: TextView = findViewById(R.id.tv_password_add)

        RxUtils.doubleClick(addTextView,object : RxUtils.OnEvent {
            override fun onEventClick() {
                runWhenVerified {
                    // An id of -1 opens the editor for a new entry
                    this@WifiPasswordActivityFXL.startActivityForResult<AddWifiPasswordActivityFXL>(
                        999,
                        "password_id" to -1
                    )
                }
            }
        })


        // Initial load; it must follow the adapter assignment above because getDataList
        // dereferences adapter with !!.
        getDataList()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the list after the editor returns
        if (requestCode == 999) {
            // Runs for any result code, including a cancelled editor, so the list is always read
            // again from storage.
            getDataList()
        }

    }

    override fun setLayoutId() = R.layout.activity_wifi_password
}
