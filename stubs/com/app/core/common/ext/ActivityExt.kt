// Stand-in for a core library's activity helpers (com.app.core.common.ext), which no registry here
// serves.
package com.app.core.common.ext

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

/** Runs the block when a network is connected; otherwise says there is none. */
@Suppress("DEPRECATION")
fun Activity.withNetworkAccess(block: () -> Unit) {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (manager.activeNetworkInfo?.isConnected == true) block()
    else Toast.makeText(this, "当前无网络，请连接网络", Toast.LENGTH_SHORT).show()
}

/** Runs the block once all the permissions are granted (asking for the missing ones). */
fun androidx.fragment.app.FragmentActivity.requestPermissions(vararg permissions: String, block: () -> Unit) {
    vendor.permission.core.PermissionRequester(this).request(*permissions).toList()
        .subscribe { results -> if (results.all { it.isGranted }) block() }
}
