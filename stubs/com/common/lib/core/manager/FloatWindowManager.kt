// Stand-in for a common library's float-window manager (com.common.lib.core.manager), which no
// registry here serves: it holds the junk total (MB) found when it was first asked, until cleaning
// sets it to 0.
package com.common.lib.core.manager

import com.app.core.common.junk.ACYH

class FloatWindowManager private constructor() {

    var rubbishSize: Double = ACYH.getInstance().junkSize

    companion object {
        private val manager by lazy { FloatWindowManager() }

        @JvmStatic
        fun getInstance() = manager
    }
}
