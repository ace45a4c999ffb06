/*
 * The Wi-Fi list runs through getWifiList, which reads wifiLoca, filters and sorts the scan
 * results into WifiListAdapter, and sets currConnectInfo and the header text. It runs on view
 * creation, after LocationPermissionCallback sets wifiLoca, on connectChange, and from the
 * receiver. registerReceiver installs that receiver once and onDestroyView removes it. Tap
 * handlers are small classes that receive this fragment and use its public members, and
 * onActivityResult updates the shared banner adapter.
 */
package com.gm.wifi.yoga.ui.main

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.adapter.WifiListAdapter
import com.gm.wifi.yoga.bean.BannerBean
import com.gm.wifi.yoga.ui.mine.UsageDialogActivityJS
import com.gm.wifi.yoga.util.AppListUtils
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.view.viewpager.BannerImageAdapter
import com.gm.wifi.yoga.view.viewpager.BannerViewPager
import com.gm.wifi.yoga.wificore.WifiInfo
import com.youth.banner.Banner
import wifikit.core.base.base.connect.NetworkUtils

/** The Wi-Fi home: the current network, the scanned ones, and the entries to the tools. */
class WifiFragmentJS : Fragment(), ConnectListener {

    var currClickInfo: WifiInfo? = null
    /**
     * The connected entry of the last list, or null; every getWifiList call rewrites it.
     */
    var currConnectInfo: WifiInfo? = null
    /**
     * Set when the view is created and again by LocationPermissionCallback. While it is false,
     * getWifiList shows an empty list and the permission prompt.
     */
    var wifiLoca = false
    val permissionExternal = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private val adapter = WifiListAdapter()
    /**
     * The bottom banner's click position is used as an index into this same list, so both banners
     * must keep being given this one list.
     */
    private val banners = mutableListOf(
        BannerBean(1, R.mipmap.bg_banner_speed, "网络测速"), BannerBean(2, R.mipmap.bg_banner_clean, "垃圾清理"),
        BannerBean(3, R.mipmap.bg_banner_optimize, "手机优化"), BannerBean(4, R.mipmap.bg_banner_password, "WiFi密码本"),
        BannerBean(5, R.mipmap.bg_banner_diary, "心情日记"), BannerBean(6, R.mipmap.bg_banner_autoclean, "定时清理")
    )
    val bannerAdapter = BannerImageAdapter(banners)
    private var receiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wifi_js, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Checked each time the view is created, so a grant made in system settings shows once the
        // view is rebuilt.
        wifiLoca = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        val list = view.findViewById<RecyclerView>(R.id.rv_wifi)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val itemListener = WifiItemChildClickListener(this)
        // The unchecked cast gives onItemChildClick the BaseQuickAdapter<Any, BaseViewHolder> type
        // it takes; the element type is not checked at run time.
        adapter.setOnItemChildClickListener { a, v, position ->
            @Suppress("UNCHECKED_CAST")
            itemListener.onItemChildClick(a as BaseQuickAdapter<Any, BaseViewHolder>, v, position)
        }
        adapter.setOnItemClickListener { _, _, position -> WifiDetailActivityJS.actionStart(requireActivity(), adapter.data[position], this) }
        // Each doubleClick drops a repeat tap that comes within a second. Each listener gets this
        // fragment so it can reach the fragment's fields and methods.
        RxUtils.doubleClick(view.findViewById(R.id.ll_current), WifiEventClickListener(this))
        RxUtils.doubleClick(view.findViewById(R.id.iv_setting), EventClickListener(this))
        RxUtils.doubleClick(view.findViewById(R.id.tv_safe_speed), LocationCheckClickListener(this))
        RxUtils.doubleClick(view.findViewById(R.id.tv_location_permission), LocationPermissionClickListener(this))
        initBanners(view)
        getWifiList()
    }

    /** The top banner and the endless bottom one open the same features, through [ItemClickHandler]. */
    private fun initBanners(view: View) {
        // One handler serves both banners, so a feature opens the same way from either one.
        val handler = ItemClickHandler(this)
        bannerAdapter.clickListener = handler
        view.findViewById<Banner<BannerBean, BannerImageAdapter>>(R.id.banner_top).setAdapter(bannerAdapter)
        val bottom = view.findViewById<BannerViewPager>(R.id.banner_bottom)
        // The reported position is turned into the bean's viewType, which is the value the handler
        // takes.
        bottom.clickListener = BannerViewPager.OnBannerClickListener { handler(banners[it].viewType) }
        bottom.initBanners(banners, true).setMargins(10, 30).show()
        // Each pair is a view id and the activity that view opens. A new tool needs a pair here
        // and a view with that id in the layout.
        val tools = listOf(
            R.id.tv_phone_speed to PhoneSpeedActivity::class.java, R.id.tv_phone_cooling to MainPhoneCoolingActivity::class.java,
            R.id.tv_charging_history to KSDChargingHistoryActivity::class.java, R.id.tv_phone_detail to KSDPhoneDetailActivity::class.java
        )
        for ((id, screen) in tools) view.findViewById<View>(id).setOnClickListener { openTool(screen) }
    }

    /** Opens a tool; the speed-up needs the app list, so without it the app's settings open with a guide over them. */
    private fun openTool(screen: Class<out android.app.Activity>) {
        // Only the speed-up screen is gated. The check runs again on every tap, so access granted
        // later lets the next tap through.
        if (screen == PhoneSpeedActivity::class.java && !AppListUtils.isOpenGetAppListPermission(requireContext())) {
            startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.parse("package:${requireContext().packageName}")))
            startActivity(Intent(requireContext(), UsageDialogActivityJS::class.java))
            return
        }
        startActivity(Intent(requireContext(), screen))
    }

    /**
     * Back from the cleaner or the optimiser: after a finished clean (RESULT_OK) the cleaning slide
     * shows it is done; the optimisation slide shows the new score.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 999 is handled. RESULT_OK sets stage 2, and any result code refreshes
        // the adapter.
        if (requestCode == 999) {
            if (resultCode == android.app.Activity.RESULT_OK) bannerAdapter.stage = 2
            bannerAdapter.refresh()
        }
    }

    /** Lists the scanned networks, the connected one first, when location is allowed. */
    @Suppress("DEPRECATION")
    fun getWifiList() {
        // A callback that arrives after onDestroyView finds no view and does nothing.
        val view = view ?: return
        view.findViewById<View>(R.id.tv_location_permission).visibility = if (wifiLoca) View.GONE else View.VISIBLE
        val list = if (!wifiLoca) emptyList() else {
            val wifi = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val current = NetworkUtils.currentSsid().removeSurrounding("\"")
            // Networks with an empty or null SSID are dropped, and a repeated name keeps its first
            // result, so scans named A, A, B give two rows.
            wifi.scanResults.filter { !it.SSID.isNullOrEmpty() }.distinctBy { it.SSID }
                .map { WifiInfo.from(it, it.SSID == current) }
                .sortedWith(compareByDescending<WifiInfo> { it.isConnected }.thenByDescending { it.strength })
        }
        // Null when location is off or when the connected network is missing from the scan.
        currConnectInfo = list.firstOrNull { it.isConnected }
        view.findViewById<TextView>(R.id.tv_current_name).text = currConnectInfo?.ssid ?: "未连接WiFi"
        adapter.setNewInstance(list.toMutableList())
    }

    /** Listens, once, for the end of a connection attempt: then the loading stops and the list reloads. */
    fun registerReceiver() {
        if (receiver != null) return
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                @Suppress("DEPRECATION")
                val state = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)?.detailedState
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.DISCONNECTED ||
                    state == NetworkInfo.DetailedState.FAILED
                ) {
                    view?.findViewById<View>(R.id.pb_loading)?.visibility = View.GONE
                    // onReceive runs on the main thread, so the reload may touch views.
                    getWifiList()
                }
            }
        }
        // Registered on the activity, which is also where onDestroyView unregisters it.
        requireActivity().registerReceiver(receiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
    }

    /**
     * Shows the indicator that only the receiver from registerReceiver hides again.
     */
    fun loading() {
        view?.findViewById<View>(R.id.pb_loading)?.visibility = View.VISIBLE
    }

    /**
     * Any state change reloads the whole list; state and ssid are not used.
     */
    override fun connectChange(state: String, ssid: String) = getWifiList()

    override fun onDestroyView() {
        // Clearing the field lets a rebuilt view register again.
        receiver?.let { requireActivity().unregisterReceiver(it) }
        receiver = null
        super.onDestroyView()
    }
}
