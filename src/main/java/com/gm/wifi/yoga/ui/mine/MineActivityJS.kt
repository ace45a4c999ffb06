/*
 * Builds the settings screen. Each row is hooked up through RxUtils.doubleClick, and some rows
 * first pass through checkLogin. The update row reads a remote config entry and either opens
 * UpdateDialog or shows a toast. Two account-ending flows, deregistration through two
 * UnRegistAccountDialog steps and consent revocation through DeleteUserDialog, both finish by
 * posting the same mExitTask 3000 ms later. The recommendation checkbox reads and writes
 * RecommendConfig's switch directly.
 */
package com.gm.wifi.yoga.ui.mine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.JSUpdateInfoBean
import com.gm.wifi.yoga.bean.JSUpdateRequest
import com.gm.wifi.yoga.net.RetrofitClientJS
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.ui.web.WebHelperJS
import com.gm.wifi.yoga.util.ActivityUtil
import com.gm.wifi.yoga.util.AppVersionUtils
import com.gm.wifi.yoga.util.AppUtils
import com.gm.wifi.yoga.util.ChannelUtil
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.util.ToastUtils
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shared.lib.app.common.config.AgreementConfig
import shared.lib.app.common.config.RecommendConfig
import shared.lib.app.common.dialog.DeleteUserDialog
import shared.lib.app.common.dialog.UnRegistAccountDialog
import shared.lib.app.common.dialog.UpdateDialog
import shared.lib.app.common.ext.checkLogin

class MineActivityJS : JSBaseActivity() {

    /**
     * Each dialog is built on its first tap and reused on later taps, but its listener is set
     * again every time it is shown.
     */
    private var deleteUserDialog: DeleteUserDialog? = null
    private var unRegistAccountDialog: UnRegistAccountDialog? = null
    private var unRegistAccountDialogTwo: UnRegistAccountDialog? = null

    /**
     * Bound to the main looper, so mExitTask and the work it triggers run on the UI thread.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Posted by both confirmation paths. Clearing every callback on mHandler first drops any
     * second exit that is still pending. For example, if both flows are confirmed within 3 s, the
     * later post is removed when the first one fires.
     */
    private val mExitTask = Runnable {
        mHandler.removeCallbacksAndMessages(null)
        AgreementConfig.agreed = false
        ActivityUtil.getInstance().popAllActivity()
    }

    /**
     * 获取更新信息
     */
    private fun checkupdate() {
        // appSource and configKey are fixed literals; only the channel depends on the install.
        val request = JSUpdateRequest()
        request.appSource = "yjwf"
        request.channelName = ChannelUtil.getChannel(this)
        request.configKey = "version_message_info"
        // Every path except an available update ends in the same "already latest" toast, including
        // a non-200 code and empty data; a failed request or unreadable answer says the check
        // failed. When status is 1 but the parsed info or its versionId is null, nothing is shown.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // A new client is created for every check, with 1 as its constructor argument.
                val service = RetrofitClientJS(1).service
                val response = service.getUpdate(request)
                if (response.code == 200) {
                    if (response.data != null && !response.data.configValue.isNullOrEmpty()) {
                        val bean = response.data
                        // configValue is known to be non-empty here. Malformed JSON makes Gson
                        // throw, which sends the flow to the catch and its failure toast.
                        val bean2 = Gson().fromJson(bean.configValue, JSUpdateInfoBean::class.java)
                        if (bean.status == 1) {
                            if (bean2 != null && bean2.versionId != null) {
                                // The dialog opens only when AppVersionUtils.isUpdata returns true
                                // for the installed version name against the server's versionId.
                                if (AppVersionUtils.isUpdata(AppUtils.getAppVersionName(), bean2.versionId!!)) {
                                    // If versionBody, downloadUrl or mustUpdate is null, the !!
                                    // throws inside the try, and the user sees the failure toast
                                    // instead of a dialog.
                                    val updateDialog = UpdateDialog(
                                        this@MineActivityJS,
                                        bean2.versionId!!, bean2.versionBody!!, bean2.downloadUrl!!, bean2.mustUpdate!!
                                    )
                                    updateDialog.show()
                                } else {
                                    ToastUtils.showShort("您已是最新版本")
                                }
                            }
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }
                } else {
                    ToastUtils.showShort("您已是最新版本")
                }
            } catch (e: Exception) {
                ToastUtils.showShort("检查更新失败，请稍后重试")
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.mine_activity_js

    override fun initView(savedInstanceState: Bundle?) {
        // Logs the "setting" event every time initView runs.
        MobclickAgent.onEvent(this, "setting")
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        // Pads the top bar so it sits below the status bar.
        StatusBarUtil.setPaddingSmart(this, rlTop)
        StatusBarUtil.darkMode(this)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "设置"
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
        val rlAbout = findViewById<RelativeLayout>(R.id.rl_ahout_mine)
        // About, feedback, update, SDK list and personal-info list are wrapped in checkLogin.
        // Privacy policy, user agreement, both account dialogs and the switch are not.
        RxUtils.doubleClick(rlAbout, object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkLogin {
                    startActivity(Intent(this@MineActivityJS, AboutUsActivityJS::class.java))
                }
            }
        })
        //用户反馈
        val rlYjfk = findViewById<RelativeLayout>(R.id.rl_yjfk_mine)
        RxUtils.doubleClick(rlYjfk, object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkLogin {
                    startActivity(Intent(this@MineActivityJS, FeedbackActivityJS::class.java))
                }
            }
        })
        val rlUpdate = findViewById<RelativeLayout>(R.id.rl_update)
        RxUtils.doubleClick(rlUpdate, object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkLogin {
                    checkupdate()
                }
            }
        })
        val rlSdk = findViewById<RelativeLayout>(R.id.rl_sdk)
        RxUtils.doubleClick(rlSdk, object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkLogin {
                    // showWeb is given a page key and the title to show.
                    WebHelperJS.showWeb(this@MineActivityJS,"sdk_list_agreement",
                        "第三方SDK列表")
                }
            }
        })
        val rlDetailed = findViewById<RelativeLayout>(R.id.rl_detailed)
        RxUtils.doubleClick(rlDetailed, object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkLogin {
                    WebHelperJS.showWeb(this@MineActivityJS,"detailed_list_agreement",
                        "收集个人信息明示清单")
                }
            }
        })
        val rlYs = findViewById<RelativeLayout>(R.id.rl_ys)
        RxUtils.doubleClick(rlYs, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Opens without a login check, unlike the rows above.
                WebHelperJS.showWeb(this@MineActivityJS,"privacy_agreement",
                    "隐私政策")
            }
        })
        val rlUser = findViewById<RelativeLayout>(R.id.rl_user)
        RxUtils.doubleClick(rlUser, object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelperJS.showWeb(this@MineActivityJS,"user_agreement",
                    "用户协议")
            }
        })
        val rlDelete = findViewById<RelativeLayout>(R.id.rl_delete)
        RxUtils.doubleClick(rlDelete, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The first deregistration step uses type 0. Agreeing there opens the type 1
                // dialog in showUnRegistAccoutTwo, so the two steps always run in that order.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = UnRegistAccountDialog(this@MineActivityJS, 0)
                }
                unRegistAccountDialog?.setOnAgreeListener(object : UnRegistAccountDialog.OnAgreeListener {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog?.show()
            }
        })
        val rlDeleteUser = findViewById<RelativeLayout>(R.id.rl_delete_user)
        RxUtils.doubleClick(rlDeleteUser, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialog(this@MineActivityJS)
                }
                deleteUserDialog?.setOnSureListener(object : DeleteUserDialog.OnSureListener {
                    override fun onClickSure() {
                        // The "3s" in the toast matches the 3000 ms delay posted below. If one
                        // value changes, the other should change with it.
                        Toast.makeText(
                            this@MineActivityJS,
                            "已撤销协议，3s后将自动退出应用",
                            Toast.LENGTH_SHORT
                        ).show()
                        mHandler.postDelayed(
                            mExitTask,
                            3000
                        )
                    }

                })
                deleteUserDialog?.show()
            }
        })
        val cbSwitch = findViewById<CheckBox>(R.id.cb_switch)
        // The stored value is applied before the listener is attached, so restoring the initial
        // state does not write back to RecommendConfig.
        cbSwitch.isChecked = RecommendConfig.getInstance().isSwitchOn
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { _, b -> RecommendConfig.getInstance().isSwitchOn = b }
    }

    /**
     * Only reached from the first dialog's agree callback. Its own agree schedules the same exit
     * as consent revocation.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = UnRegistAccountDialog(
                this, 1
            )
        }
        unRegistAccountDialogTwo?.setOnAgreeListener(object : UnRegistAccountDialog.OnAgreeListener {
            override fun onClickAgree() {
                Toast.makeText(
                    this@MineActivityJS,
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                mHandler.postDelayed(
                    mExitTask,
                    3000
                )
            }
        })
        unRegistAccountDialogTwo?.show()
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {

    }
}
