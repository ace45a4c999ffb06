/*
 * A tap throttle. Each view keeps its own last-tap time in its click lambda, and a tap closer than
 * INTERVAL to the last accepted one is dropped.
 */
package com.gm.wifi.yoga.util

import android.os.SystemClock
import android.view.View

object RxUtils {

    private const val INTERVAL = 1000L

    /** Passes a tap on to the event unless the last one was less than a second ago. */
    fun doubleClick(view: View, event: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= INTERVAL) {
                last = now
                event.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
