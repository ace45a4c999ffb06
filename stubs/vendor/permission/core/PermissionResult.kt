// Stand-in for a permission library (vendor.permission.core), which no registry here serves: the
// result of a runtime-permission request.
package vendor.permission.core

class PermissionResult(val name: String, val isGranted: Boolean)
