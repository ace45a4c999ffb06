/*
 * Dialog listener for a settings prompt. On agree, it opens this app's details page in system
 * settings, or the general settings screen if that launch throws. Both buttons dismiss the dialog.
 */
package com.gm.wifi.yoga.ui.main

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.common.library.core.dialog.CommonDialog

import kotlin.jvm.internal.Ref

/**
 * The dialog is read through dialog.element only when a button is clicked, so the reference must
 * be filled in before either click arrives.
 */
class SettingsDialogListener(
    val dialog: Ref.ObjectRef<CommonDialog>,
    val fragment: WifiFragmentJS,
    val name: String
) : CommonDialog.Listener {
    override fun onClickAgree() {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:${fragment.activity?.packageName}")
            fragment.startActivity(intent)
        } catch (e: Exception) {
            // Fall back to the general system settings screen
            val intent = Intent(Settings.ACTION_SETTINGS)
            fragment.startActivity(intent)
        }
        // The dismiss runs after whichever branch succeeded, so the dialog closes once the
        // settings screen is launched.
        dialog.element.dismiss()
    }

    override fun onClickCancel() {
        dialog.element.dismiss()
    }
}
