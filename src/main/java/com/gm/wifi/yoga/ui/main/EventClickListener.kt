/*
 * Opens MineActivityJS from the fragment's activity when the event fires; the launch runs only
 * inside that activity's withNetworkAccess block.
 */
package com.gm.wifi.yoga.ui.main

import com.app.core.common.ext.withNetworkAccess
import com.gm.wifi.yoga.ui.mine.MineActivityJS
import com.gm.wifi.yoga.util.RxUtils
import org.jetbrains.anko.internals.AnkoInternals

class EventClickListener(private val wifiFragment: WifiFragmentJS) : RxUtils.OnEvent {
    override fun onEventClick() {
        // requireActivity throws if the fragment is not attached, so the event must arrive while
        // it is.
        wifiFragment.requireActivity().withNetworkAccess {
            AnkoInternals.internalStartActivity(
                wifiFragment.requireActivity(),
                MineActivityJS::class.java,
                arrayOf()
            )
        }
    }

}
