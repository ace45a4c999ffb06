// Stand-in for a permission library's result (shared.permission.core.base.model): whether it was
// granted, and whether the system would still ask (false once asking is no longer possible).
package shared.permission.core.base.model

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)
