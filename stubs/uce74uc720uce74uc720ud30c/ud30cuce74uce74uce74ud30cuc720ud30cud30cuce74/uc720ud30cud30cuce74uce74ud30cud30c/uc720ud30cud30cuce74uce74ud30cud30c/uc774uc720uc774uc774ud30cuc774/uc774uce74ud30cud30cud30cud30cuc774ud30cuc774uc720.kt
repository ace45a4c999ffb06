// Stand-in for an obfuscated file manager that MainActivity imports (no registry serves it):
// 카유이파카(context) gives the manager, 이카파파파파이파이유(1) lists the .apk files in shared storage,
// 유파파카카파파(path) deletes one.
package uce74uc720uce74uc720ud30c.ud30cuce74uce74uce74ud30cuc720ud30cud30cuce74.uc720ud30cud30cuce74uce74ud30cud30c.uc720ud30cud30cuce74uce74ud30cud30c.uc774uc720uc774uc774ud30cuc774

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Environment
import java.io.File

class uc774uce74ud30cud30cud30cud30cuc774ud30cuc774uc720 private constructor(private val context: Context) {

    /** A found file: 이카파파파파이파이유() name, 카유이파카() path, 파카카카파유파파카() size, 유파파카카파파() icon. */
    class FileItem(private val file: File, private val icon: Drawable?) {
        fun 이카파파파파이파이유(): String = file.name
        fun 카유이파카(): String = file.path
        fun 파카카카파유파파카(): Long = file.length()
        fun 유파파카카파파(): Drawable? = icon
    }

    /** Type 1: the .apk files in shared storage. */
    fun 이카파파파파이파이유(type: Int): List<FileItem> {
        if (type != 1) return emptyList()
        val pm = context.packageManager
        return Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.name.endsWith(".apk", true) }
            .map { FileItem(it, pm.getPackageArchiveInfo(it.path, PackageManager.GET_ACTIVITIES)?.applicationInfo?.loadIcon(pm)) }
            .toList()
    }

    fun 유파파카카파파(path: String): Boolean = File(path).delete()

    companion object {
        @JvmStatic
        fun 카유이파카(context: Context) = uc774uce74ud30cud30cud30cud30cuc774ud30cuc774uc720(context.applicationContext)
    }
}
