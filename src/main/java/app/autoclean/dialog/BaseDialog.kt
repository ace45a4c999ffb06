/*
 * Base for the app's dialogs. onCreate applies the subclass's layout, clears the window
 * background, and sizes the window to a fraction of the screen width with content height. It then
 * calls init, so subclasses can look up views there. onStart plays the optional enter animation on
 * the window's decor view, and dismiss plays the optional exit animation before the real
 * dismissal.
 */
package app.autoclean.dialog

import android.animation.AnimatorListenerAdapter
import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import com.gm.wifi.yoga.R

/**
 * A centred dialog of the given layout, [setWidthScale] of the screen wide, with optional enter
 * and exit animations on its content.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.mDialog) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes = window!!.attributes
        // For example, a scale of 0.8 on a 1080-pixel-wide screen gives a window 864 pixels wide.
        attributes.width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = attributes
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply {
            setTarget(window!!.decorView)
            start()
        }
    }

    override fun dismiss() {
        val exit = setExitAnim() ?: return super.dismiss()
        exit.setTarget(window!!.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
