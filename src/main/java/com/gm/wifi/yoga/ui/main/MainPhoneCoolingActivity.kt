package com.gm.wifi.yoga.ui.main

import android.os.Bundle
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.ui.phonecool.PhoneCoolingJZFragment
import shared.ui.dialog.DeleteUserDialog

/**
 *
 * @Desc: 手机降温
 *
 */
class MainPhoneCoolingActivity : JSBaseActivity() {

    private var phoneCoolingJZFragment: PhoneCoolingJZFragment? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_main_phone_cooling
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        // Cancelable, so the user can dismiss the dialog while the fragment loads behind it.
        val dialog = DeleteUserDialog.newInstance(this)
        dialog.isCancelable = true
        dialog.show()

        // Reuses the fragment if the field is already set. A recreated activity keeps the restored
        // fragment, so it is added only on a fresh start.
        if (phoneCoolingJZFragment == null) {
            phoneCoolingJZFragment = PhoneCoolingJZFragment()
        }
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.contentViewId,
            phoneCoolingJZFragment!!
        )
            .commit()

    }



}
