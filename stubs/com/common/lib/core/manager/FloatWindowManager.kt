// Stand-in for a common library's float-window manager (com.common.lib.core.manager), which no
// registry here serves: the junk total (MB) is what the junk manager finds when it is read, and
// cleaning, which sets it to 0, deletes the files that were found.
package com.common.lib.core.manager

import com.app.core.common.junk.JunkManager

class FloatWindowManager private constructor() {

    var rubbishSize: Double
        get() = JunkManager.getInstance().junkSize
        set(value) {
            if (value == 0.0) JunkManager.getInstance().clean()
        }

    companion object {
        private val manager by lazy { FloatWindowManager() }

        @JvmStatic
        fun getInstance() = manager
    }
}
