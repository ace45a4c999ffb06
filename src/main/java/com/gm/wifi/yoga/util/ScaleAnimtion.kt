/*
 * Starts an endless pulse on a view. One animator scales X and Y together from 1 to 1.1, and
 * REVERSE mode brings them back, each leg taking 800 ms.
 */
package com.gm.wifi.yoga.util

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

object ScaleAnimtion {

    /** Makes the view pulse: it grows a little and shrinks back, over and over. */
    fun animate(view: View) {
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f)
        ).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }
}
