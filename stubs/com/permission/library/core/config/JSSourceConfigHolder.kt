// Stand-in for a permission library's request config (com.permission.library.core.config).
package com.permission.library.core.config

class JSSourceConfigHolder private constructor(val permissions: Array<out String>) {

    companion object {
        @JvmStatic
        fun of(vararg permissions: String) = JSSourceConfigHolder(permissions)
    }
}
