/*
 * Shows the agreement dialog when the flag is not yet set. The two links open the matching web
 * pages. Agreeing sets the flag, so later calls return at once, and refusing finishes the calling
 * activity.
 */
package com.gm.wifi.yoga.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.web.WebHelperJS
import shared.lib.app.common.config.AgreementConfig

/** Until the user agrees, offers the user agreement and privacy policy; refusing closes the app. */
fun showAgreementIfNeeded(activity: Activity) {
    if (AgreementConfig.agreed) return
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_agreement, null)
    view.findViewById<View>(R.id.tv_agreement_user).setOnClickListener {
        WebHelperJS.showWeb(activity, "user_agreement", "用户协议")
    }
    view.findViewById<View>(R.id.tv_agreement_privacy).setOnClickListener {
        WebHelperJS.showWeb(activity, "privacy_agreement", "隐私政策")
    }
    // Because setCancelable(false) stops back presses and outside taps from closing it, one of the
    // two buttons must be chosen.
    AlertDialog.Builder(activity).setTitle("用户协议和隐私政策").setView(view).setCancelable(false)
        .setPositiveButton("同意") { _, _ -> AgreementConfig.agreed = true }
        .setNegativeButton("不同意") { _, _ -> activity.finish() }
        .show()
}
