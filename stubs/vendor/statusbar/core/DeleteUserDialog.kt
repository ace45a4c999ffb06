// Stand-in for the status-bar library's entry (vendor.statusbar.core), which no registry here
// serves: show() gives the status bar dark icons and puts nothing over the screen.
package vendor.statusbar.core

import android.app.Activity

class DeleteUserDialog private constructor(private val activity: Activity) {

    private var cancelable = true

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun show() = StatusBarStyle.of(activity).setEnabled(true).commit()

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity) = DeleteUserDialog(activity)
    }
}
