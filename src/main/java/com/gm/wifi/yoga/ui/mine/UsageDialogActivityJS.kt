/*
 * Shows this activity as a full-width sheet pinned to the bottom of the screen and plays the frame
 * animation of its image view until the activity is destroyed.
 */
package com.gm.wifi.yoga.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.gm.wifi.yoga.R

class UsageDialogActivityJS : AppCompatActivity() {

    private var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_dialog)
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
        val iv_usage_anim = findViewById<ImageView>(R.id.iv_usage_anim)
        // The layout must give this view an AnimationDrawable as its image, or the cast throws.
        val background = iv_usage_anim.drawable as AnimationDrawable
        this.drawable = background
        background.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animation is stopped on destroy only if it is still running; the field stays null if
        // onCreate failed before it was set.
        drawable?.apply {
            if (isRunning) {
                stop()
            }
        }
    }
}
