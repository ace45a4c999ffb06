// Stand-in for a file manager that MainActivity uses (com.app.core.common.file; no registry
// serves it): getInstance(context) gives the manager, getFiles(1) lists the .apk files in shared
// storage, deleteFile(path) deletes one.
package com.app.core.common.file

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Environment
import java.io.File

class FileManager private constructor(private val context: Context) {

    /** A found file: its name, path, size and icon. */
    class FileItem(private val file: File, val icon: Drawable?) {
        val name: String get() = file.name
        val path: String get() = file.path
        val size: Long get() = file.length()
    }

    /** Type 1: the .apk files in shared storage. */
    fun getFiles(type: Int): List<FileItem> {
        if (type != 1) return emptyList()
        val pm = context.packageManager
        return Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.name.endsWith(".apk", true) }
            .map { FileItem(it, pm.getPackageArchiveInfo(it.path, PackageManager.GET_ACTIVITIES)?.applicationInfo?.loadIcon(pm)) }
            .toList()
    }

    fun deleteFile(path: String): Boolean = File(path).delete()

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = FileManager(context.applicationContext)
    }
}
