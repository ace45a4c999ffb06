/*
 * Queries the device's PackageManager to answer app-related questions: whether something handles a
 * specific custom URI, what icon an APK file on disk has, and which installed apps qualify for
 * listing. getAppListSize, getRandomApp and isOpenGetAppListPermission apply the same filter to
 * getInstalledPackages. That filter skips apps with FLAG_SYSTEM, three hardcoded package names
 * (one equal to this code's own package) and apps whose label is empty. The first two turn each
 * remaining app into a CustomItemData with a randomly generated byte size. The count path
 * deduplicates through uniqList, while the random path shuffles and truncates, and no state is
 * kept between calls.
 */
package com.gm.wifi.yoga.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri

import com.gm.wifi.yoga.bean.CustomItemData

class AppListUtils {

    companion object {

        /**
         * 是否安装了支付宝
         */
        @JvmStatic
        fun isAliPayInstalled(context: Context): Boolean {
            val uri: Uri? = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // resolveActivity returns null when no activity can handle this VIEW intent, so a
            // non-null component means some installed app accepts the URI.
            val componentName: ComponentName? = intent.resolveActivity(context.packageManager)
            return componentName != null
        }


        /**
         * 获取apk文件的图标
         */
        fun getApkIcon(context: Context, path: String?): Drawable? {
            val pm: PackageManager = context.packageManager
            // Parses the archive without installing it; a null result, such as an unreadable path
            // or a file that is not an APK, makes the method return null.
            val info: PackageInfo? = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
            if (info != null) {
                val applicationInfo: ApplicationInfo = info.applicationInfo
                // Pointing both source paths at the archive file makes loadIcon resolve the icon
                // from that file.
                applicationInfo.publicSourceDir = path
                applicationInfo.sourceDir = path
                return try {
                    // An OutOfMemoryError while decoding the icon is caught and returned as a null
                    // icon.
                    applicationInfo.loadIcon(pm)
                } catch (e: OutOfMemoryError) {
                    null
                }
            }
            return null
        }


        /**
         * 获取已安装的非系统应用数量
         */
        fun getAppListSize(context: Context): Int {
            val list = arrayListOf<CustomItemData>()
            var pm = context.packageManager
            var pinfo = pm.getInstalledPackages(0)
            var packageInfo: PackageInfo?
            var i = 0
            var isSys: Boolean
            while (i < pinfo.size) {
                packageInfo = pinfo[i]
                // System apps are skipped before their label and icon are loaded.
                isSys = packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
                if (isSys) {
                    i++
                    continue
                }
                val name = packageInfo.applicationInfo.loadLabel(context.packageManager).toString()
                val packe = packageInfo.applicationInfo.packageName
                val icon = packageInfo.applicationInfo.loadIcon(context.packageManager)
                // Excludes the three listed package names from the result.
                if ("com.gm.wifi.yoga" != packe && "com.cmic.mmnes" != packe && packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0 && "com.ly.clear.woodpecker" != packe) {
                    if (icon != null) {
                        if (name != null) {
                            if (name.isEmpty()) {
                                i++
                                continue
                            } else {
                                // Size is a random whole number from 0 to 10 plus 0.45, in MiB,
                                // truncated to bytes; e.g. a draw of 3 gives 3.45 * 1048576 =
                                // 3617587.2, stored as 3617587.
                                val data: CustomItemData = CustomItemData(
                                    name,
                                    "",
                                    (((0..10).random() + 0.45) * 1024 * 1024).toLong(),
                                    true,
                                    icon,
                                    1
                                )
                                list.add(data)
                            }
                        }
                    }
                }
                i++
            }
            // Returns the count after uniqList, which collapses items that are equal under
            // CustomItemData's equals and hashCode.
            return uniqList(list).size
        }


        /**
         * App List 获取随机处理过后的
         */
        fun getRandomApp(context: Context, size: Int): List<CustomItemData> {
            val list = arrayListOf<CustomItemData>()
            var pm = context.packageManager
            var pinfo = pm.getInstalledPackages(0)
            var packageInfo: PackageInfo?
            var i = 0
            var isSys: Boolean
            while (i < pinfo.size) {
                packageInfo = pinfo[i]
                isSys = packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
                if (isSys) {
                    i++
                    continue
                }
                val name = packageInfo.applicationInfo.loadLabel(context.packageManager).toString()
                val packe = packageInfo.applicationInfo.packageName
                val icon = packageInfo.applicationInfo.loadIcon(context.packageManager)
                if ("com.gm.wifi.yoga" != packe && "com.cmic.mmnes" != packe && packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0 && "com.ly.clear.woodpecker" != packe) {
                    if (icon != null) {
                        if (name != null) {
                            if (name.isEmpty()) {
                                i++
                                continue
                            } else {
                                // Here the offset is 1.5, so sizes run from 1.5 to 11.5 MiB; e.g.
                                // a draw of 0 gives 1572864 bytes.
                                val data: CustomItemData = CustomItemData(
                                    name,
                                    "",
                                    (((0..10).random() + 1.5) * 1024 * 1024).toLong(),
                                    true,
                                    icon,
                                    1
                                )
                                list.add(data)
                            }
                        }
                    }
                }
                i++
            }
            // Randomizes the order and keeps the first size items; a size above the list length
            // returns every item, and a negative size makes take throw IllegalArgumentException.
            return list.shuffled().take(size)
        }


        /**
         * 去除list中的重复值
         */
        fun uniqList(list: MutableList<CustomItemData>): MutableList<CustomItemData> {
            // The result follows HashSet iteration order, not the input order.
            val set = HashSet<CustomItemData>(list)
            val newList = arrayListOf<CustomItemData>()
            newList.addAll(set)
            return newList
        }


        /**
         * 判断有没有权限获取到APP List
         */
        fun isOpenGetAppListPermission(context: Context): Boolean {
            val pm = context.packageManager
            // Returns true at the first package that passes the shared filter; a list holding only
            // system, excluded or unlabeled apps yields false.
            val pinfo = pm.getInstalledPackages(0)
            pinfo.forEach {
                val isSys = it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
                if (isSys) {
                    // return@forEach only ends the current lambda call, so it acts as continue.
                    return@forEach
                }
                val name = it.applicationInfo.loadLabel(context.packageManager).toString()
                val packe = it.applicationInfo.packageName
                val icon = it.applicationInfo.loadIcon(context.packageManager)
                val excludedPackage = "com.ly.clear.woodpecker"
                val isLimitPermission =
                    "com.gm.wifi.yoga" != packe && "com.cmic.mmnes" != packe && it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0 && excludedPackage != packe
                if (isLimitPermission) {
                    if (icon != null) {
                        if (name != null) {
                            if (!name.isEmpty()) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }
}
