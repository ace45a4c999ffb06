// Stand-in for a shared app library's agreement flag (shared.lib.app.common.config), which no
// registry here serves: whether the user agreed to the user agreement and privacy policy, kept
// across launches.
package shared.lib.app.common.config

import android.app.ActivityThread
import android.content.Context

object AgreementConfig {

    private val prefs get() = ActivityThread.currentApplication().getSharedPreferences("agreement_config", Context.MODE_PRIVATE)

    var agreed: Boolean
        get() = prefs.getBoolean("agreed", false)
        set(value) = prefs.edit().putBoolean("agreed", value).apply()
}
