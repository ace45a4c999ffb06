/*
 * Supplies the pages of a banner carousel: each BannerBean's viewType picks which of six card
 * variants onBindView draws into the one shared layout, and a tap on a card's button reports that
 * view type through clickListener. The stage setter and refresh post their notify calls onto a
 * Handler, so the rebind runs on a later message instead of inside the caller. Holders are reused
 * across positions, so a view's visibility, text size and color carry over until a branch sets
 * them again.
 */
package com.gm.wifi.yoga.view.viewpager

import android.annotation.SuppressLint
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.core.common.junk.JunkManager
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.BannerBean
import com.gm.wifi.yoga.ui.main.WifiDetailActivityJS
import com.gm.wifi.yoga.ui.netspeed.NetSpeedHistoryUtils
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.view.NumberAnimTextView
import com.youth.banner.adapter.BannerAdapter
import kotlin.random.Random
import org.jetbrains.anko.textColorResource

/**
 * The wrapped list is handed straight to BannerAdapter, which supplies items through getRealData.
 */
class BannerImageAdapter(imageUrls: MutableList<BannerBean>) :
    BannerAdapter<BannerBean, BannerImageAdapter.BannerViewHolder>(imageUrls) {

    /**
     * Receives the tapped card's view type (1 to 6 in the handled cases), not its adapter
     * position.
     */
    var clickListener: ((Int) -> Unit)? = null

    /**
     * On the cleaning card, 1 means show the pending junk size; any other value shows 0.00 with a
     * finished label.
     */
    var stage = 1
        set(value) {
            field = value
            // Handler() binds to the calling thread's Looper, so the setter needs a thread that
            // has one; only adapter position 1 is redrawn, so the cleaning card updates only when
            // it sits there.
            Handler().post {
                notifyItemChanged(1)
            }
        }

    /**
     * The view type comes from the bean itself, so holder.itemViewType in onBindView matches
     * data.viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return getRealData(position).viewType
    }

    /**
     * Every view type inflates the same layout; the variants differ only in what onBindView sets.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_banner_image, parent, false)
        return BannerViewHolder(view)
    }

    /**
     * 刷新页面
     */
    fun refresh() {
        // Posting defers the full rebind until the current message has finished.
        Handler().post {
            notifyDataSetChanged()
        }
    }



    @SuppressLint("SetTextI18n")
    override fun onBindView(holder: BannerViewHolder, data: BannerBean, position: Int, size: Int) {
        when (holder.itemViewType) {
            1 -> {
                // 网络测速
                holder.bannerLayout.setBackgroundResource(R.mipmap.bg_banner_speed)
                holder.wifiNameText.visibility = View.VISIBLE
                // A null WiFi info or an empty ssid both show the placeholder text.
                if (WifiDetailActivityJS.mWifiInfo?.ssid.isNullOrEmpty()) {
                    holder.wifiNameText.text = "未知"
                } else {
                    holder.wifiNameText.text = WifiDetailActivityJS.mWifiInfo!!.ssid
                }
                val historyList = NetSpeedHistoryUtils.getHistoryList()
                // Shows the downSpeed string of the first history entry; a null or empty history
                // shows 0.00.
                if (historyList.isNullOrEmpty()) {
                    holder.parameterText.text = "0.00"
                } else {
                    val bean = historyList[0]
                    holder.parameterText.text = bean.downSpeed
                }
                holder.parameterLayout.visibility = View.VISIBLE
                holder.parameterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f)
                holder.parameterText.textColorResource = R.color.banner_text_light
                holder.unitGbText.visibility = View.GONE
                holder.unitFenText.visibility = View.GONE
                holder.unitSpeedText.text = "Mbps"
                holder.unitSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                holder.unitSpeedText.textColorResource = R.color.banner_text_light
                holder.buttonText.text = "开始测速"
            }

            2 -> {
                // 垃圾清理
                holder.bannerLayout.setBackgroundResource(R.mipmap.bg_banner_clean)
                holder.parameterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                holder.parameterText.textColorResource = R.color.banner_text_dark
                holder.wifiNameText.visibility = View.GONE
                holder.parameterLayout.visibility = View.VISIBLE
                holder.unitSpeedText.visibility = View.VISIBLE
                holder.unitSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                holder.unitSpeedText.textColorResource = R.color.banner_text_dark
                holder.unitGbText.visibility = View.VISIBLE
                holder.unitFenText.visibility = View.GONE
                // stage is read at bind time, so it takes effect only after the notify posted by
                // its setter.
                if (stage == 1) {
                    holder.parameterText.text = JunkManager.getInstance().junkSize.toString()
                    holder.unitSpeedText.text = "垃圾待清理"
                    holder.buttonText.text = "立即清理"
                } else {
                    holder.parameterText.text = "0.00"
                    holder.unitSpeedText.text = "已完成"
                    holder.buttonText.text = "立即清理"
                }
            }

            3 -> {
                // 手机优化
                holder.bannerLayout.setBackgroundResource(R.mipmap.bg_banner_optimize)
                holder.wifiNameText.visibility = View.GONE
                holder.parameterLayout.visibility = View.VISIBLE
                // 60 * 10 * 1000 is 600000 ms, ten minutes; inside that window after
                // clear_opt_time, the stored score is reused so the card shows the same number on
                // every rebind.
                if (System.currentTimeMillis() - MmkvUtil.getLong("clear_opt_time") <= 60 * 10 * 1000
                ) {
                    holder.parameterText.text =
                        MmkvUtil.getInt("clear_opt_score").toString()
                } else {
                    // nextInt(15) gives 0 to 14, so the score is 65 to 79; it is saved, but
                    // clear_opt_time is not touched here.
                    val scoreNumber = Random.nextInt(15) + 65
                    MmkvUtil.set("clear_opt_score", scoreNumber)
                    holder.parameterText.text = scoreNumber.toString()
                }
                holder.parameterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f)
                holder.parameterText.textColorResource = R.color.banner_text_dark
                holder.unitGbText.visibility = View.GONE
                holder.unitFenText.visibility = View.VISIBLE
                holder.unitSpeedText.visibility = View.VISIBLE
                holder.unitSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                holder.unitSpeedText.textColorResource = R.color.banner_text_dark
                holder.unitSpeedText.text = "手机安全可继续优化"
                holder.buttonText.text = "立即优化"
            }

            // Types 4 to 6 hide the WiFi name, the parameter block and the unit text, leaving only
            // the background and the button label.
            4 -> {
                holder.bannerLayout.setBackgroundResource(R.mipmap.bg_banner_password)
                holder.wifiNameText.visibility = View.GONE
                holder.parameterLayout.visibility = View.GONE
                holder.unitSpeedText.visibility = View.GONE
                holder.buttonText.text = "立即查看"
            }

            5 -> {
                holder.bannerLayout.setBackgroundResource(R.mipmap.bg_banner_diary)
                holder.wifiNameText.visibility = View.GONE
                holder.parameterLayout.visibility = View.GONE
                holder.unitSpeedText.visibility = View.GONE
                holder.buttonText.text = "开始写日记"
            }

            6 -> {
                holder.bannerLayout.setBackgroundResource(R.mipmap.bg_banner_autoclean)
                holder.wifiNameText.visibility = View.GONE
                holder.parameterLayout.visibility = View.GONE
                holder.unitSpeedText.visibility = View.GONE
                holder.buttonText.text = "定时清理"
            }
        }
        // The listener is set again on every bind, so a recycled holder reports its current type;
        // types outside 1 to 6 skip every branch but still get this listener.
        holder.buttonText.setOnClickListener {
            clickListener?.invoke(holder.itemViewType)
        }
    }

    /**
     * Looks up each child view once per inflated item, so binding doesn't repeat findViewById
     * calls.
     */
    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bannerLayout: LinearLayout = itemView.findViewById(R.id.ll_home_banner_all)
        val wifiNameText: TextView = itemView.findViewById(R.id.tv_home_banner_wifi_name)
        val parameterLayout: RelativeLayout = itemView.findViewById(R.id.rl_home_banner_parameter_all)
        val parameterText: NumberAnimTextView = itemView.findViewById(R.id.tv_home_banner_parameter)
        val unitGbText: TextView = itemView.findViewById(R.id.tv_unit_gb)
        val unitFenText: TextView = itemView.findViewById(R.id.tv_unit_fen)
        val unitSpeedText: TextView = itemView.findViewById(R.id.tv_unit_speed)
        val buttonText: TextView = itemView.findViewById(R.id.tv_home_banner_button)
    }

}
