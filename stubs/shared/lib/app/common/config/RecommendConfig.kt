// Stand-in for a shared app library's config (shared.lib.app.common.config), which no registry
// here serves: the personalised-recommendation switch of the settings, kept across launches.
package shared.lib.app.common.config

import android.app.ActivityThread
import android.content.Context

class RecommendConfig private constructor() {

    private val prefs get() = ActivityThread.currentApplication().getSharedPreferences("source_config", Context.MODE_PRIVATE)

    var isSwitchOn: Boolean
        get() = prefs.getBoolean("switch_on", true)
        set(value) = prefs.edit().putBoolean("switch_on", value).apply()

    companion object {
        private val config = RecommendConfig()

        @JvmStatic
        fun getInstance() = config
    }
}
