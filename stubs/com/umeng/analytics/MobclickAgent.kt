// Stand-in for the analytics SDK's event call (com.umeng.analytics), which no registry here
// serves: events are not sent anywhere.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {

    /**
     * The Umeng SDK's onEvent counts the event for its statistics; this empty body ignores both
     * arguments.
     */
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {}
}
