// Stand-in for Anko (org.jetbrains.anko), which no registry here serves: the intent helpers and the
// text colour property that the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

/** Sets the text colour from a colour resource; it can't be read back. */
var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("write-only property")
    set(value) = setTextColor(context.resources.getColor(value, context.theme))
