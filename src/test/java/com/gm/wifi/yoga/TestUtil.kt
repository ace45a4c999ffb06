/*
 * Helpers for the Robolectric UI tests. They all work on the paused main looper: they advance its
 * clock, run its pending tasks after a click or answer, and lay views out at a fixed screen size
 * so list rows exist as children.
 */
package com.gm.wifi.yoga

import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Idles the main looper in steps of [stepMs] of its clock until [done] holds or 10 s pass. */
fun idleUntil(stepMs: Long = 100, done: () -> Boolean) {
    // The deadline uses wall time, while each step moves the looper's own clock by stepMs. Work
    // off the main thread gets real time from the sleep, and delayed main-thread tasks get
    // simulated time.
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
    }
}

/** Lays a view out on a 1080 x 1920 screen. */
fun layOut(view: View) {
    view.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
    )
    view.layout(0, 0, 1080, 1920)
}

/** Lets a second pass since the last tap (RxUtils.doubleClick drops quicker ones), then taps. */
fun tap(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    view.performClick()
    // idle() runs only the tasks that are due now, so anything the click posts with a delay stays
    // queued.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Confirms (or cancels) the latest AlertDialog. */
fun answerLatestAlert(confirm: Boolean) {
    // The cast fails if the latest dialog is not an AndroidX AlertDialog.
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    dialog.getButton(if (confirm) android.content.DialogInterface.BUTTON_POSITIVE else android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps the item at [index] of a dialog's or screen's list. */
fun tapItem(recycler: androidx.recyclerview.widget.RecyclerView, index: Int) {
    layOut(recycler)
    // index counts the attached children, so it matches an adapter position only while the list is
    // at its top.
    recycler.getChildAt(index).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
