// Stand-in for a shared app library's sign-in gate (shared.lib.app.common.ext): sign-in is not
// rebuilt here, so the block runs at once.
package shared.lib.app.common.ext

import android.app.Activity

inline fun Activity.checkLogin(block: () -> Unit) = block()
