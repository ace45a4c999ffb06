/*
 * Lets the user add a saved Wi-Fi entry or edit an existing one, keeping all entries as one JSON
 * list under the "password_list" key in MmkvUtil. initView reads "password_id" from the intent,
 * and when it is not -1, getDataBean fills the three text fields and the place selector from the
 * stored entry with that id. Tapping one of four place icons passes through showTypeConfirm, then
 * sets password_type, and refreshUI marks only that icon. Saving passes through showSaveConfirm
 * into saveData, which validates the form, then updates the matching entry or appends a new one,
 * writes the whole list back and closes the screen.
 */
package com.gm.wifi.yoga.ui.main

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.PasswordInfo
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import appkit.extension.ui.dialog.helper.showFragment
import appkit.extension.ui.dialog.helper.showSaveConfirm
import appkit.extension.ui.dialog.helper.showTypeConfirm

class AddWifiPasswordActivityFXL : JSBaseActivity() {

    /**
     * Id of the entry being edited, taken from the intent in initView; -1 means no id was passed,
     * which puts the screen in add mode. getDataBean and saveData both match it against each
     * stored entry's id.
     */
    var password_id: Int? = 0;
    /**
     * Chosen place index from 0 to 3, one per icon; -1 means nothing is chosen yet, and saveData
     * refuses to save in that state.
     */
    var password_type: Int? = -1;

    override fun setLayoutId(): Int {
        // layout resource id
        return R.layout.activity_add_wifi_password
    }

    override fun initData() {
    }


    /**
     * 获取详情数据
    * */
    private fun getDataBean() {
        // If nothing is stored or no entry matches password_id, the form stays blank and
        // password_type stays -1.
        val string = MmkvUtil.getString("password_list")
        if (!string.isNullOrEmpty()) {
            val dataBeanList = Gson().fromJson<List<PasswordInfo>>(string, object : TypeToken<List<PasswordInfo>>() {}.type)
            val dataBean = dataBeanList?.firstOrNull {
                it.id == password_id
            }
            if (dataBean != null) {
                findViewById<EditText>(R.id.et_remarks).setText(Editable.Factory.getInstance().newEditable(dataBean.remarks))
                findViewById<EditText>(R.id.et_name).setText(Editable.Factory.getInstance().newEditable(dataBean.name))
                findViewById<EditText>(R.id.et_password).setText(Editable.Factory.getInstance().newEditable(dataBean.password))
                findViewById<ImageView>(R.id.iv_type_gs).isSelected = dataBean.type == 0
                findViewById<ImageView>(R.id.iv_type_jt).isSelected = dataBean.type == 1
                findViewById<ImageView>(R.id.iv_type_sc).isSelected = dataBean.type == 2
                findViewById<ImageView>(R.id.iv_type_qt).isSelected = dataBean.type == 3
                // Copying the stored type lets an unchanged entry pass the place check in
                // saveData.
                this.password_type = dataBean.type
            }
        }
    }


    /**
     * Exactly one icon is selected for an index from 0 to 3, and -1 clears all four.
     */
    fun refreshUI(){
        findViewById<ImageView>(R.id.iv_type_gs).isSelected = password_type == 0
        findViewById<ImageView>(R.id.iv_type_jt).isSelected = password_type == 1
        findViewById<ImageView>(R.id.iv_type_sc).isSelected = password_type == 2
        findViewById<ImageView>(R.id.iv_type_qt).isSelected = password_type == 3
    }


    /** 数据保存 */
    fun saveData() {
        val remarks = findViewById<EditText>(R.id.et_remarks).text.toString()
        if(remarks.isEmpty()){
            ToastUtils.showLong("请输入备注")
            return
        }
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        if(name.isEmpty()){
            ToastUtils.showLong("请输入wifi名称")
            return
        }
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        if(password.isEmpty()){
            ToastUtils.showLong("请输入wifi密码")
            return
        }
        // The text fields are checked first, in order, so the place message appears only after all
        // three fields are filled.
        if(password_type == -1){
            ToastUtils.showLong("请选择wifi地点")
            return
        }
        val dataBean = PasswordInfo()
        dataBean.remarks = findViewById<EditText>(R.id.et_remarks).text.toString()
        dataBean.name = findViewById<EditText>(R.id.et_name).text.toString()
        dataBean.password = findViewById<EditText>(R.id.et_password).text.toString()
        dataBean.type = this.password_type
        val dataBeans: MutableList<PasswordInfo>
        var dataBeanList = MmkvUtil.getString("password_list")
        if (!dataBeanList.isNullOrEmpty()) {
            // The cast lets the parsed list be edited and added to in place before it is written
            // back.
            dataBeans = Gson().fromJson<List<PasswordInfo>>(dataBeanList, object : TypeToken<List<PasswordInfo>>() {}.type) as MutableList<PasswordInfo>
            val bean = dataBeans.firstOrNull {
                it.id == password_id
            }
            // No entry with this id means a new entry. Stored ids start at 1, so -1 never matches.
            if(bean==null){
                // The limit of 30 applies only to adding; editing an entry in a full list still
                // succeeds.
                if(dataBeans.size>=30){
                    ToastUtils.showLong("最多添加30个")
                    return
                }
                // The new id is one above the highest stored id. For example, ids 1, 4 and 2 give
                // 5, so ids stay unique even when the list has gaps.
                var id = 0
                dataBeans.forEach {
                    if(it.id!!>id) id = it.id!!
                }
                dataBean.id = id+1
                dataBeans.add(dataBean)
            }else{
                // The found entry is changed in place, so its id and its position in the list stay
                // the same.
                bean.remarks = dataBean.remarks
                bean.name = dataBean.name
                bean.password = dataBean.password
                bean.type = dataBean.type
            }
        } else {
            dataBeans = ArrayList()
            dataBean.id = 1
            dataBeans.add(dataBean)
        }
        // The whole list is serialized again and replaces the old value under the key.
        dataBeanList = Gson().toJson(dataBeans)
        MmkvUtil.set("password_list",dataBeanList)
        ToastUtils.showLong("保存成功")
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        showFragment(findViewById<FrameLayout>(R.id.fl_a_container))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
        // A missing extra gives -1, which means add mode. The id must be set before the
        // getDataBean call at the end of this method.
        password_id = intent.getIntExtra("password_id",-1)
        // saveData runs only when showSaveConfirm calls back.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_add_password),object:RxUtils.OnEvent{
            override fun onEventClick() {
                showSaveConfirm(this@AddWifiPasswordActivityFXL) {
                    saveData()
                }
            }
        })
        // Icon indexes are gs 0, jt 1, sc 2 and qt 3. Each index is set only in showTypeConfirm's
        // callback.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_type_gs),object:RxUtils.OnEvent{
            override fun onEventClick() {
                showTypeConfirm(this@AddWifiPasswordActivityFXL) {
                    password_type = 0
                    refreshUI()
                }
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_type_jt),object:RxUtils.OnEvent{
            override fun onEventClick() {
                showTypeConfirm(this@AddWifiPasswordActivityFXL) {
                    password_type = 1
                    refreshUI()
                }
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_type_sc),object:RxUtils.OnEvent{
            override fun onEventClick() {
                showTypeConfirm(this@AddWifiPasswordActivityFXL) {
                    password_type = 2
                    refreshUI()
                }
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_type_qt),object:RxUtils.OnEvent{
            override fun onEventClick() {
                showTypeConfirm(this@AddWifiPasswordActivityFXL) {
                    password_type = 3
                    refreshUI()
                }
            }
        })
        // The form is filled last, after password_id is known and the listeners are in place.
        if(password_id!=-1){
            getDataBean()
        }
    }

}
