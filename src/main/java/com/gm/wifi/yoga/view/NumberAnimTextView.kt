/*
 * A count-up text view. setValueRange posts a Runnable that builds a ValueAnimator, and each frame
 * writes start + (end - start) × fraction, rounded, through super.setText. Frames go through super
 * because the overridden setText cancels the animator and the posted Runnable.
 */
package com.gm.wifi.yoga.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Counts from one number to another over [duration] ms and ends on the target, followed by the
 * postfix; as many decimals as the longer of the two strings has, two at most. A text that is set
 * on the view from outside ends the count-up.
 */
class NumberAnimTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var duration = 1000L
    private var postfix = ""
    private var animator: ValueAnimator? = null
    private var pending: Runnable? = null

    fun setDuration(duration: Int) {
        this.duration = duration.toLong()
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun animateNumber(from: String, to: String) = setValueRange(from, to)

    /** Starts counting once the caller's settings (duration, postfix) are in. */
    fun setValueRange(from: String, to: String) {
        // Both strings must be plain decimals; anything else throws NumberFormatException before
        // the old count is stopped.
        val start = BigDecimal(from)
        val end = BigDecimal(to)
        // From 0 to 12.5 shows one decimal place. A scale of 3, as in 1.234, is capped at 2.
        val scale = maxOf(start.scale(), end.scale(), 0).coerceAtMost(2)
        // Stops any earlier count, so the new range replaces it instead of two animators writing
        // in turn.
        stopCounting()
        pending = Runnable {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                // The duration is read when the Runnable runs, so a change made after this call
                // but before the post still applies.
                duration = this@NumberAnimTextView.duration
                addUpdateListener {
                    val value = start + (end - start) * BigDecimal(it.animatedFraction.toDouble())
                    super.setText(value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfix, BufferType.NORMAL)
                }
                start()
            }
        }
        post(pending)
    }

    private fun stopCounting() {
        animator?.cancel()
        removeCallbacks(pending)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        stopCounting()
        super.setText(text, type)
    }
}
