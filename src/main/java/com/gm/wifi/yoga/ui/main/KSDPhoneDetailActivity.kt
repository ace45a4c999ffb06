/*
 * Gathers device details and shows them on one screen: battery state, model and OS version,
 * storage and RAM, screen size, camera megapixels, network type with IP and mask, CPU instruction
 * set and core count. initView drives it all; it wires two observers on a KSDBatteryViewModel for
 * battery data and then fills each remaining TextView once from the helper methods.
 * getNetworkState also writes the ip and mast fields, so it has to run before those two views are
 * filled. Camera sizes are read only once the camera permission is granted, and a stored
 * "isCameraRequest" flag remembers a refusal so the prompt is not shown again.
 */
package com.gm.wifi.yoga.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.viewmodel.KSDBatteryViewModel
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.DecimalFormat
import java.util.Collections
import vendor.statusbar.core.DeleteUserDialog
import vendor.permission.core.PermissionResult
import vendor.permission.core.PermissionRequester
import vendor.module.core.core.dialog.PermissionDialog
import io.reactivex.functions.Consumer

class KSDPhoneDetailActivity : JSBaseActivity() {

    /**
     * 根据子网掩码位数转换为子网掩码
     */
    private fun calcMaskByPrefixLength(length: Int): String {
        val mask = -0x1 shl 32 - length
        val maskParts = IntArray(4)
        for (partsNum in 0 until 4) {
            // partsNum 0 takes the lowest byte and stores it last, so maskParts ends up ordered
            // from the most significant byte to the least.
            maskParts[3 - partsNum] = mask shr partsNum * 8 and 0xff
        }
        var result = "" + maskParts[0]
        for (partsNum in 1 until 4) {
            result = result + "." + maskParts[partsNum]
        }
        return result
    }

    /**
     * -1 is never a real battery level, so the first batteryInfo emission always counts as a
     * change and fills the battery views.
     */
    private var percent = -1
    private var ip = ""
    private var mast = "0.0.0.0"
    /**
     * cameraPermissions[0] is the permission checked in initView, and the whole array is what gets
     * requested.
     */
    val cameraPermissions = listOf(Manifest.permission.CAMERA).toTypedArray()

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The dialog is made non-cancelable, so back presses and outside taps do not close it; it
        // is shown after the base setup in super.
        val dialog = DeleteUserDialog.newInstance(this)
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_detail
    }

    override fun initData() {
    }

    override fun initView(state: Bundle?) {
        val button = findViewById<RelativeLayout>(R.id.rl_com_title)
        StatusBarUtil.setPaddingSmart(this, button)

        // Stores the "isFirst1" flag as true each time this screen is set up.
        MmkvUtil.set("isFirst1", true)
        val viewModel = ViewModelProviders.of(this).get(KSDBatteryViewModel::class.java)
        // The text is "已充满" when charging at level 100, "充电中" while charging below that, and "放电中"
        // when not charging.
        viewModel.chargingState.observe(this, Observer {
            if (it.isCharging) {
                // percent is written by the batteryInfo observer, which gets each broadcast
                // before the charging state does.
                if (percent == 100) {
                    findViewById<TextView>(R.id.tv_charging_state).text = "已充满"
                } else {
                    findViewById<TextView>(R.id.tv_charging_state).text = "充电中"
                }
            } else {
                findViewById<TextView>(R.id.tv_charging_state).text = "放电中"
            }
        })

        viewModel.batteryInfo.observe(this, Observer {
            // The voltage, temperature and technology views are redrawn only when the level
            // changes, so a broadcast with the same level but a new temperature leaves them as
            // they were.
            if (percent != it.level()) {
                percent = it.level()
                findViewById<TextView>(R.id.tv_voltage).text = it.voltage()
                findViewById<TextView>(R.id.tv_temp).text = it.temperature().toString() + "°C"
                findViewById<TextView>(R.id.tv_percent).text = percent.toString() + "%"
                findViewById<TextView>(R.id.tv_technology).text = it.technology()
            }
        })
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_model).text = android.os.Build.MODEL
        findViewById<TextView>(R.id.tv_system_version).text = "Android " + Build.VERSION.RELEASE
        // Converts bytes to binary gigabytes: 53,687,091,200 bytes gives 50.0. The "#.0" pattern
        // drops a leading zero, so 0.5 shows as ".5G".
        val availableGb = getAvailableInternalMemorySize() * 1.0f / (1024 * 1024 * 1024)
        findViewById<TextView>(R.id.tv_av_Memory).text = "${DecimalFormat("#.0").format(availableGb)}G"
        // Percentage of RAM in use, comparing the available memory reported by ActivityManager
        // with the MemTotal read from /proc/meminfo: a total of 4,000,000,000 and 1,000,000,000
        // available gives "75.0%".
        findViewById<TextView>(R.id.tv_used_Memory).text = "${DecimalFormat("#.0").format(((getTotalMemory() - getAvailMemory()) * 100.0f) / getTotalMemory())}%"


        setScreenSize()

        // There are three paths. With the permission granted, sizes are read at once. Without it,
        // a stored refusal shows "--" with no prompt. Otherwise the explanatory dialog decides
        // whether the system request is made.
        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            if (MmkvUtil.getBoolean("isCameraRequest")) {
                setCameraSize(false)
            } else {
                PermissionDialog(this).apply {
                    setListener(object : PermissionDialog.Listener {
                        override fun onClickAgree() {
                            checkAndRequestPermission()
                        }

                        override fun onClickRefuse() {
                            // Saving the refusal makes the next visit take the no-prompt path
                            // above.
                            MmkvUtil.set("isCameraRequest", true)
                            this@KSDPhoneDetailActivity.findViewById<TextView>(R.id.tv_camera_size).text = "--"
                        }

                    })
                }.show()
            }
        } else {
            setCameraSize()
        }

        // Must run before the next two lines, because it is what fills ip and mast.
        findViewById<TextView>(R.id.tv_network_state).text = getNetworkState(this)
        findViewById<TextView>(R.id.tv_network_ip).text = if (this.ip.isNullOrEmpty()) "0.0.0.0" else this.ip
        findViewById<TextView>(R.id.tv_network_mask).text = if (this.mast.isNullOrEmpty()) "0.0.0.0" else this.mast
        findViewById<TextView>(R.id.tv_cpu).text = getCPUABI()
        findViewById<TextView>(R.id.tv_cpu_count).text = Runtime.getRuntime().availableProcessors().toString()

        // Total RAM in decimal gigabytes with two decimals: 3,917,107,200 bytes shows "3.92G".
        findViewById<TextView>(R.id.tv_used_memory).text =  "${DecimalFormat("#.00").format(getTotalMemory() * 1.0f / (1000 * 1000 * 1000))}G"
        Log.e("123:","${getTotalMemory()} == ${getAvailableInternalMemorySize()}")
        // Both storage figures use binary gigabytes, so they match the tv_av_Memory value computed
        // above.
        findViewById<TextView>(R.id.tv_av_tot_memory).text = "${DecimalFormat("#.0").format(availableGb)}G可用; ${DecimalFormat("#.0").format(getTotalInternalMemorySize() * 1.0f / (1024 * 1024 * 1024))}G总共"

    }


    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The result arrives asynchronously. A grant fills the camera sizes. A denial only stores
        // the flag and leaves tv_camera_size unchanged until the next visit.
        PermissionRequester(this).request(*cameraPermissions)
            .subscribe(object :Consumer<PermissionResult>{
                override fun accept(t: PermissionResult) {
                    if(t.isGranted){
                        setCameraSize()
                    }else{
                        MmkvUtil.set("isCameraRequest", true)

                    }

                }

            })
    }


    /**
     * 获取CPU指令集
     */
    private fun getCPUABI(): String {
        return try {
            // Reads a single line from the getprop output. If there is no output, readLine gives
            // null, contains throws, and the catch returns "armeabi".
            val process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            val instructionSet = bufferedReader.use { it.readLine() }
            process.destroy()
            // The order of checks matters: "x86_64" contains "x86", so it reports "x86". Anything
            // unmatched falls back to "armeabi".
            if (instructionSet.contains("x86")) {
                "x86"
            } else if (instructionSet.contains("armeabi-v7a")) {
                "armeabi-v7a"
            } else if (instructionSet.contains("arm64-v8a")) {
                "arm64-v8a"
            } else {
                "armeabi"
            }

        } catch (e: Exception) {
            "armeabi"
        }

    }


    /**
     * 获取内部存储器容量,单位为byte;
     */
    fun getTotalInternalMemorySize(): Long {
        // Measures the partition behind the data directory, multiplying the block count by the
        // block size in bytes.
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val totalBlocks = stat.blockCount.toLong()
        return totalBlocks * blockSize
    }

    /**
     * 获取内部可用存储器容量,单位为byte;
     */
    fun getAvailableInternalMemorySize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        // availableBlocks counts only the blocks open to apps, so this can be smaller than the
        // free space the filesystem reports.
        val availableBlocks = stat.availableBlocks.toLong()
        return availableBlocks * blockSize
    }

    private fun setScreenSize() {
        val displayMetrics = DisplayMetrics()
        val windowManager = windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        // Pixels divided by dots per inch gives inches per axis. With 1080 px at 400 dpi and 2340
        // px at 400 dpi, the axes are 2.7 and 5.85, and the diagonal sqrt(7.29 + 34.2225) is about
        // 6.44, shown as "6.4IN".
        val x: Double = (point.x / displayMetrics.xdpi).toDouble()
        val y: Double = (point.y / displayMetrics.ydpi).toDouble()
        val screenInches: Double = Math.sqrt(x * x + y * y)
        findViewById<TextView>(R.id.tv_size).text = "${DecimalFormat("#.0").format(screenInches)}IN"
        // Written as height*width, for example "2340*1080".
        findViewById<TextView>(R.id.tv_wh).text = "${point.y}*${point.x}"


    }

    fun getCameraPixels(cameraID: Int): Int {
        // Opens the camera and releases it at the end. setCameraSize calls this once for each
        // camera id.
        val camera: Camera = Camera.open(cameraID)
        val cameraPara: Camera.Parameters = camera.parameters
        cameraPara.set("camera-id", 1)
        val picSizeList: List<Camera.Size>? = cameraPara.getSupportedPictureSizes()
        var s = 0
        if (null != picSizeList) {
            val x = IntArray(picSizeList.size)
            val y = IntArray(picSizeList.size)
            val size = picSizeList.size
            for (i in 0 until size) {
                val size1: Camera.Size = picSizeList[i]
                // Heights and widths are collected into separate arrays, and each maximum is taken
                // across the whole list on its own.
                x[i] = size1.height
                y[i] = size1.width
            }
            val x1 = getMaxNumber(x)
            val y1 = getMaxNumber(y)
            s = x1 * y1
        }
        camera.release()
        // The result is in units of 10,000 pixels: a 4000 by 3000 maximum gives 12,000,000 /
        // 10,000 = 1200, which setCameraSize divides by 100 to show 12MP. An empty or null size
        // list gives 0.
        return s / 10000
    }

    //获取数组中的最大值_
    private fun getMaxNumber(arr: IntArray): Int {
        // An empty array returns 0. Otherwise the first element seeds the running maximum, so
        // all-negative input still gives its true largest value.
        var max = 0
        for (i in arr.indices) {
            if (i == 0) {
                max = arr[i]
            } else {
                if (arr[i] > max) {
                    max = arr[i]
                }
            }
        }
        return max
    }

    /**
     * 获得android当前可用内存大小
     */
    private fun getAvailMemory(): Long {
        val memoryInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    /**
     * 获取系统总内存
     * @return 总内存大单位为B。
     */
    private fun getTotalMemory(): Long {
        val str1 = "/proc/meminfo" //系统内存信息文件
        var initial_memory: Long = 0
        try {
            val arrayOfString: Array<String>
            val localFileReader = FileReader(str1)
            val localBufferedReader: BufferedReader = BufferedReader(localFileReader, 8192)
            // The first line of /proc/meminfo looks like "MemTotal:  3825300 kB". Splitting on
            // whitespace gives the number at index 1, and multiplying by 1024 turns kB into bytes.
            val str2: String = localBufferedReader.readLine()//读取meminfo第一行，系统总内存大小
            arrayOfString = str2.split(Regex("\\s+")).toTypedArray()
            if (arrayOfString.size > 1) {
                initial_memory = arrayOfString[1].toLong() * 1024
            }
            //获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close()
        } catch (e: IOException) {
        }
        // Stays 0 when the file cannot be read or the first line has no second field.
        return initial_memory
    }


    /********相机像素**/

    private fun setCameraSize(isAgree: Boolean = true) {
        if(isAgree){
            val numberOfCameras: Int = Camera.getNumberOfCameras()
            var backCameraPixels: Int = 0
            var frontCameraPixels: Int = 0

            // If two cameras face the same way, the later id overwrites the earlier one's value.
            for (i in 0 until numberOfCameras) {
                val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraPixels = getCameraPixels(i)
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraPixels = getCameraPixels(i)
                }
            }

            // If either the back or the front camera is missing, or reports 0, the display is "--"
            // instead of a partial "NMP+0MP".
            if (backCameraPixels == 0 || frontCameraPixels == 0) {
                findViewById<TextView>(R.id.tv_camera_size).text = "--"
            } else {
                findViewById<TextView>(R.id.tv_camera_size).text = "${backCameraPixels / 100}MP+${frontCameraPixels / 100}MP"
            }
        }else{
            findViewById<TextView>(R.id.tv_camera_size).text = "--"
        }
    }

    /**
     * Returns "WiFi", "2G", "3G", "4G", "5G" or "无网络". An active network is required first; with
     * none it returns "无网络" and leaves ip and mast unchanged.
     */
    private fun getNetworkState(context: Context): String {
        val manager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        if (manager != null) {
            val activeNetworkInfo = manager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                val networkInfo = manager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI
                )
                if (networkInfo != null) {
                    val state = networkInfo.state
                    if (state != null) {
                        // A connecting Wi-Fi counts as Wi-Fi too, and its IP and netmask are taken
                        // from WifiManager in the same packed-integer form.
                        if (state === NetworkInfo.State.CONNECTED ||
                            state === NetworkInfo.State.CONNECTING
                        ) {
                            val wifiManager1: WifiManager = context
                                .getSystemService(WIFI_SERVICE) as WifiManager
                            val info: WifiInfo = wifiManager1.getConnectionInfo()
                            ip = intToIp(info.getIpAddress())
                            mast = intToIp(wifiManager1.getDhcpInfo().netmask)
                            return "WiFi"
                        }
                    }
                }
                // Reached when there is an active network but Wi-Fi is not connected or
                // connecting. The label then comes from the telephony network type, while the IP
                // comes only from the mobile connection check below.
                var networkStatus: String = "无网络"
                val wireless = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                if (wireless?.isConnected() == true) {
                    // On mobile data the IP is taken from the interface list, and the mask stays
                    // at its default.
                    ip = getLocalIpAddress()
                }
                val telManager = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                if (telManager != null) {
                    when (telManager.networkType) {
                        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_IDEN -> networkStatus =
                            "2G"
                        TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPAP -> networkStatus =
                            "3G"
                        TelephonyManager.NETWORK_TYPE_NR -> networkStatus = "5G"
                        // 19 is the LTE carrier aggregation network type
                        TelephonyManager.NETWORK_TYPE_LTE, 19 -> networkStatus = "4G"
                        else -> networkStatus = "无网络"
                    }
                }
                return networkStatus
            }
        }
        return "无网络"
    }

    private fun intToIp(paramInt: Int): String {
        return ((paramInt and 0xff).toString() + "."
                + (paramInt shr 8 and 0xff) + "." + (paramInt shr 16 and 0xff) + "."
                + (paramInt shr 24 and 0xff))
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces are listed, or "" if
     * there is none or the lookup throws.
     */
    private fun getLocalIpAddress(): String {
        try {
            for (en in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (inetAddress in Collections.list(en.inetAddresses)) {
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (ex: SocketException) {
        }
        return ""
    }

    private fun getIpAddressMaskForInterfaces(): String {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                if (intf.isUp || "eth0" == intf.displayName) {
                    for (addr in intf.interfaceAddresses) {
                        if (addr.address is Inet4Address) {
                            return calcMaskByPrefixLength(addr.networkPrefixLength.toInt())
                        }
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        return "0.0.0.0"
    }
}
