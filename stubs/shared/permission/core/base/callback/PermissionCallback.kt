// Stand-in for a permission library's callback (shared.permission.core.base.callback).
package shared.permission.core.base.callback

import shared.permission.core.base.model.Permission

interface PermissionCallback {
    fun onAllPermissionOk(permissions: Array<out Permission>)
    fun onPermissionDenied(permissions: Array<out Permission>)
}
