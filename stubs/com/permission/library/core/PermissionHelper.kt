// Stand-in for a permission library's helper (com.permission.library.core), which no registry
// here serves: asks the resumed screen's runtime permissions (through the requester of
// vendor.permission.core) and tells the callback whether all were granted.
package com.permission.library.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.permission.library.core.config.PermissionConfig
import shared.permission.core.base.callback.PermissionCallback
import shared.permission.core.base.model.Permission
import vendor.permission.core.PermissionRequester

class PermissionHelper private constructor() {

    private var resumed: FragmentActivity? = null

    /** Follows the app's screens, so that requests go to the one in front. */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumed = activity as? FragmentActivity
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (resumed === activity) resumed = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun requestPermission(config: PermissionConfig, callback: PermissionCallback) {
        val activity = resumed ?: return
        PermissionRequester(activity).request(*config.permissions).toList().subscribe { results ->
            val permissions = results.map {
                Permission(it.name, it.isGranted, ActivityCompat.shouldShowRequestPermissionRationale(activity, it.name))
            }.toTypedArray()
            if (permissions.all { it.granted }) callback.onAllPermissionOk(permissions)
            else callback.onPermissionDenied(permissions.filter { !it.granted }.toTypedArray())
        }
    }

    companion object {
        private val helper = PermissionHelper()

        @JvmStatic
        fun getInstance() = helper
    }
}
