/*
 * Maps an item index to a screen launch from WifiFragmentJS. Indices 1 and 3 launch inside
 * withNetworkAccess, 2 first checks the junk size, 6 launches from a permission request callback,
 * and 4 and 5 launch directly. Any other index does nothing, because the when has no else branch.
 */
package com.gm.wifi.yoga.ui.main

import com.app.core.common.ext.requestPermissions
import com.app.core.common.ext.withNetworkAccess
import com.app.core.common.junk.JunkManager
import com.gm.wifi.yoga.ui.diary.DiaryFragmentST
import com.gm.wifi.yoga.ui.netspeed.NetSpeedActivity
import com.gm.wifi.yoga.util.ToastUtils
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implementing Function1 lets an instance be passed wherever an (Int) -> Unit callback is
 * expected.
 */
class ItemClickHandler(private val wifiFragment: WifiFragmentJS) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        when (index) {
            1 -> {
                wifiFragment.requireActivity().withNetworkAccess {
                    AnkoInternals.internalStartActivity(
                        wifiFragment.requireActivity(),
                        NetSpeedActivity::class.java,
                        arrayOf()
                    )
                }
            }
            // Indices 2 and 3 start through the fragment with request code 999, so their results
            // return to the fragment's onActivityResult.
            2 -> {
                // A junk size of zero or less shows a toast saying there is no junk to clean,
                // instead of opening ClearRubbishActivityXX.
                if (JunkManager.getInstance().junkSize <= 0)
                    ToastUtils.showLong("暂无垃圾可清理")
                else wifiFragment.startActivityForResult(
                    AnkoInternals.createIntent(
                        wifiFragment.requireActivity(),
                        ClearRubbishActivityXX::class.java,
                        arrayOf()
                    ), 999
                )
            }
            // apply makes the activity the receiver, so withNetworkAccess is called on it.
            3 -> wifiFragment.requireActivity().apply {
                withNetworkAccess {
                    wifiFragment.startActivityForResult(
                        AnkoInternals.createIntent(
                            wifiFragment.requireActivity(),
                            ClearOptActivityXX::class.java,
                            arrayOf()
                        ), 999
                    )
                }
            }
            4 -> {
                AnkoInternals.internalStartActivity(
                    wifiFragment.requireActivity(),
                    WifiPasswordActivityFXL::class.java,
                    arrayOf()
                )
            }
            5 -> AnkoInternals.internalStartActivity(
                wifiFragment.requireActivity(),
                DiaryFragmentST::class.java,
                arrayOf()
            )
            6 -> wifiFragment.requireActivity()
                .apply {
                    // The spread operator passes the fragment's permissionExternal array as
                    // varargs, and AutomaticCleanActivity opens only from inside the callback.
                    requestPermissions(*wifiFragment.permissionExternal) {
                        AnkoInternals.internalStartActivity(
                            wifiFragment.requireActivity(),
                            AutomaticCleanActivity::class.java,
                            arrayOf()
                        )
                    }
                }
        }
    }
}
