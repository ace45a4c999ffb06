// Stand-in for a permission library's request config (com.permission.library.core.config).
package com.permission.library.core.config

class PermissionConfig private constructor(val permissions: Array<out String>) {

    companion object {
        @JvmStatic
        fun of(vararg permissions: String) = PermissionConfig(permissions)
    }
}
