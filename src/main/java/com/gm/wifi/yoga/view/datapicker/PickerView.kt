/*
 * Shows a list of strings as a wheel and turns touch movement into a new selection. onTouchEvent
 * adds each finger movement to offset, a pixel shift of the whole list, and on release adds a
 * fling term and calls settle. settle turns offset into whole rows, moves selected by that many
 * rows, resets offset to zero and reports the chosen string. onDraw places every row from selected
 * and offset together, so the two must always change as a pair. setData and setSelectedItem set
 * selected directly and do not call the listener.
 */
package com.gm.wifi.yoga.view.datapicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A wheel of strings, five rows high; a drag or fling moves it, and the row that ends in the
 * middle is selected and reported.
 */
class PickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var data: List<String> = emptyList()
    private var selected = 0
    /**
     * Pixel shift of all rows since the last settle. A positive value moves rows down, which
     * brings earlier items toward the middle.
     */
    private var offset = 0f
    private var lastY = 0f
    /**
     * Created on the first event of a gesture and recycled on up or cancel, so each gesture has
     * its own tracker.
     */
    private var tracker: VelocityTracker? = null
    private var listener: ((PickerView, String) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /**
     * Read from the current height on every use, so it is zero before layout; settle returns early
     * in that case.
     */
    private val rowHeight get() = height / 5f

    fun setData(list: List<String>) {
        data = list
        selected = 0
        invalidate()
    }

    fun setSelectedItem(text: String) {
        // An unknown text leaves the selection as it was. When the text appears more than once,
        // the first match wins.
        data.indexOf(text).takeIf { it >= 0 }?.let { selected = it }
        invalidate()
    }

    fun setOnItemSelectListener(listener: (PickerView, String) -> Unit) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (tracker == null) tracker = VelocityTracker.obtain()
        tracker!!.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // With units of 1000 the velocity is in pixels per second. For example, 2500 px/s
                // adds 500 px, which with 200 px rows is 2.5 rows and rounds to 3 in settle.
                tracker!!.computeCurrentVelocity(1000)
                val velocity = tracker!!.yVelocity
                // A fling carries on for a fifth of a second at its speed.
                if (abs(velocity) > 1000) offset += velocity / 5
                tracker!!.recycle()
                tracker = null
                settle()
            }
        }
        return true
    }

    private fun settle() {
        if (data.isEmpty() || rowHeight <= 0) return
        // Example: selected 4, rowHeight 200 and offset 450 give 450/200 = 2.25, which rounds to
        // 2, so selected becomes 2. coerceIn stops a long fling at the first or last item.
        selected = (selected - (offset / rowHeight).roundToInt()).coerceIn(0, data.size - 1)
        offset = 0f
        invalidate()
        // Runs on every release, including a plain tap that leaves the selection unchanged.
        listener?.invoke(this, data[selected])
    }

    override fun onDraw(canvas: Canvas) {
        // Text height is half a row.
        paint.textSize = rowHeight * 0.5f
        for (i in data.indices) {
            // When i equals selected and offset is 0, the row sits exactly at the vertical middle.
            // Rows lying more than one row past either edge are skipped.
            val y = height / 2f + (i - selected) * rowHeight + offset
            if (y < -rowHeight || y > height + rowHeight) continue
            // A row is centred when it is within half a row of the middle, so during a drag the
            // highlight moves to whichever row is nearest.
            val centred = abs(y - height / 2f) < rowHeight / 2
            paint.color = if (centred) Color.rgb(47, 111, 232) else Color.GRAY
            // Adding a third of the text size lowers the baseline so the glyphs sit roughly
            // centred on y.
            canvas.drawText(data[i], width / 2f, y + paint.textSize / 3, paint)
        }
    }
}
