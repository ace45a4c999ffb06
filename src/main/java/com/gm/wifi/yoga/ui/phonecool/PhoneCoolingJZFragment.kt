/*
 * On view creation the fragment binds the battery temperature from KSDBatteryViewModel to a label.
 * It ends the user apps' background processes at once. Three seconds later it shows how many
 * packages were in that list.
 */
package com.gm.wifi.yoga.ui.phonecool

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.util.ProcessUtils
import com.gm.wifi.yoga.viewmodel.KSDBatteryViewModel

/** Shows the battery temperature and cools the phone by ending the user apps' background processes. */
class PhoneCoolingJZFragment : Fragment() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_phone_cooling, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val temperature = view.findViewById<TextView>(R.id.tv_temperature)
        val state = view.findViewById<TextView>(R.id.tv_cool_state)
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and start
        // again for a new view.
        ViewModelProviders.of(this).get(KSDBatteryViewModel::class.java).batteryInfo
            .observe(viewLifecycleOwner) { temperature.text = "${it.temperature()}°C" }
        state.text = "正在降温..."
        val count = ProcessUtils.killUserApps(requireContext())
        // The count is already known before the delay starts. onDestroyView drops the pending text
        // so it never writes to a destroyed view.
        handler.postDelayed({ state.text = "降温完成，已结束${count}个后台应用" }, 3000)
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
