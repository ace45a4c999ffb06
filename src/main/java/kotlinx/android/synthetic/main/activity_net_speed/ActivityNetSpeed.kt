// The views of activity_net_speed, as the Kotlin synthetic import names them (no compiler plugin
// makes them in a Maven build).
package kotlinx.android.synthetic.main.activity_net_speed

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.view.NumberAnimTextView

/**
 * Each property runs findViewById on every access, so nothing is cached and a new content view is
 * picked up.
 */
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.rl_main_top: LinearLayout get() = findViewById(R.id.rl_main_top)
val Activity.tv_start: TextView get() = findViewById(R.id.tv_start)
val Activity.iv_history: ImageView get() = findViewById(R.id.iv_history)
val Activity.tv_wifi_name: TextView get() = findViewById(R.id.tv_wifi_name)
val Activity.tv_speed: TextView get() = findViewById(R.id.tv_speed)
/**
 * These three are typed as NumberAnimTextView, so the layout must use that class for these ids or
 * the cast fails.
 */
val Activity.tv_down_speed: NumberAnimTextView get() = findViewById(R.id.tv_down_speed)
val Activity.tv_up_speed: NumberAnimTextView get() = findViewById(R.id.tv_up_speed)
val Activity.tv_nds: NumberAnimTextView get() = findViewById(R.id.tv_nds)
