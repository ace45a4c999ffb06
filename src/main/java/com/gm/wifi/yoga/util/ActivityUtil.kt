/*
 * Holds activities added through getInstance() until they are removed. popAllActivity finishes
 * every one of them and empties the list.
 */
package com.gm.wifi.yoga.util

import android.app.Activity

class ActivityUtil private constructor() {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun popAllActivity() {
        // The loop walks a copy, so removeActivity calls made while finishing cannot disturb it.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = ActivityUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
