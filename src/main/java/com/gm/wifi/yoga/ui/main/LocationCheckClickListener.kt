/*
 * Click handler that runs the library's checkLocation extension on the fragment's host activity
 * and opens SafeSpeedActivityJS only when that check invokes its callback.
 */
package com.gm.wifi.yoga.ui.main

import com.gm.wifi.yoga.util.RxUtils

import com.common.library.core.ext.checkLocation
import org.jetbrains.anko.startActivity

class LocationCheckClickListener(val fragment: WifiFragmentJS) : RxUtils.OnEvent {
    override fun onEventClick() {
        val activity = fragment.requireActivity()

        activity.checkLocation {
            fragment.requireActivity().startActivity<SafeSpeedActivityJS>()
        }
    }
}
