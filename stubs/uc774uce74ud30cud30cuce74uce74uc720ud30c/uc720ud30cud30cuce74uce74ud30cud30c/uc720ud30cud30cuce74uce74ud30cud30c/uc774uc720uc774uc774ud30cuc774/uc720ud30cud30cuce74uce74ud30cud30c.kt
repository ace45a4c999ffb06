// Stand-in for an obfuscated activity starter that MainActivity imports (no registry serves it):
// starts the given activity with the given extras.
package uc774uce74ud30cud30cuce74uce74uc720ud30c.uc720ud30cud30cuce74uce74ud30cud30c.uc720ud30cud30cuce74uce74ud30cud30c.uc774uc720uc774uc774ud30cuc774

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

object uc720ud30cud30cuce74uce74ud30cud30c {

    @JvmStatic
    fun 카유이파카(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        AnkoInternals.internalStartActivity(context, activity, params)
}
