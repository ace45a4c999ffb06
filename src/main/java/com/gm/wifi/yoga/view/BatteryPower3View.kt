/*
 * Draws a battery from the view's size alone. The outline takes 92% of the width, a terminal nub
 * fills the remaining width, and the fill length is progress percent of the inner width.
 */
package com.gm.wifi.yoga.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A battery outline filled to the given percent. */
class BatteryPower3View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var progress = 0
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setProgress(progress: Int) {
        // Values are clamped, so 150 draws a full battery and -5 an empty one.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = width / 20f
        val body = width * 0.92f
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = Color.DKGRAY
        canvas.drawRect(stroke / 2, stroke / 2, body - stroke / 2, height - stroke / 2, paint)
        paint.style = Paint.Style.FILL
        canvas.drawRect(body, height * 0.3f, width.toFloat(), height * 0.7f, paint)
        paint.color = if (progress <= 20) Color.RED else Color.rgb(67, 160, 71)
        // At a width of 200 the stroke is 10 and the body 184, so 50% fills from 10 to 92.
        canvas.drawRect(stroke, stroke, stroke + (body - 2 * stroke) * progress / 100f, height - stroke, paint)
    }
}
