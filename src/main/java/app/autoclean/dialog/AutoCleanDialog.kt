/*
 * Lets the user pick the hour and minute of the automatic clean and turn it on or off. BaseDialog
 * calls init once the layout is set. init wires the confirm button and the switch, then
 * initPickers seeds the five date fields from the current clock and fills the hour and minute
 * pickers. The pickers' listeners overwrite hour and minute as the user scrolls. The confirm
 * button turns the fields into a seconds timestamp with makeTimestamp, hands it to onClickListen
 * and dismisses. The switch is read from and written to the autoCleanIsOpen setting on its own.
 */
package app.autoclean.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.autoclean.ext.setOnClick
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.view.datapicker.PickerView
import java.util.Calendar
import java.util.Date

class AutoCleanDialog(mContext: Context) : BaseDialog(mContext) {

    interface OnClickAgreeListener {
        fun onClickAgree(time:Long)
    }

    /**
     * Set by the caller before the confirm button is pressed; while it is null the chosen time is
     * dropped and the dialog still closes.
     */
    var onClickListen:OnClickAgreeListener? = null

    /**
     * Parts of the chosen time, all filled by initPickers from the current clock; month is
     * 1-based, and only hour and minute change afterwards through the pickers.
     */
    var year = 0
    var month = 0
    var day = 0
    var hour = 0
    var minute = 0
    override fun init() {

        setOnClick(findViewById<TextView>(R.id.tv_sure)) {
            // Year, month and day stay at the dialog's opening date because only hour and minute
            // have pickers, so an earlier hour gives a time already passed today.
            val time = makeTimestamp(year,month,day,hour,minute)
            onClickListen?.onClickAgree(time)
            dismiss()
        }


        // Starts from the stored setting, and the click handler flips this local copy, so the icon
        // and the stored value stay in step across repeated taps.
        var isOpen = MmkvUtil.getBoolean("autoCleanIsOpen")
        findViewById<AppCompatImageView>(R.id.im_open).setImageResource(if (isOpen) R.mipmap.open else R.mipmap.close)
        println("当前的开关是否开启" +isOpen)
        setOnClick(findViewById<AppCompatImageView>(R.id.im_open)) {
            isOpen = !isOpen
            findViewById<AppCompatImageView>(R.id.im_open).setImageResource(if (isOpen) R.mipmap.open else R.mipmap.close)
            // The switch is saved at once and does not wait for the confirm button.
            MmkvUtil.set("autoCleanIsOpen",isOpen)
        }
        initPickers()
    }


    // Unix timestamp in seconds for the given date parts; unset parts stay at their cleared values
    fun makeTimestamp(year: Int?, month: Int?, day: Int?,hour: Int?,minute: Int?): Long {
        // The calendar uses the device's default time zone, so the same fields give a different
        // instant on a device set to another zone.
        val cal = Calendar.getInstance()
        // Clearing first zeroes the seconds and milliseconds too, so the result falls on a whole
        // minute instead of carrying the current clock's seconds.
        cal.clear()
        if (year != null) {
            cal[Calendar.YEAR] = year
        }
        if (month != null) {
            // Callers pass a 1-based month while Calendar counts from 0, so 3 becomes MARCH.
            cal[Calendar.MONTH] = month - 1
        }
        if (day != null) {
            cal[Calendar.DATE] = day
        }
        if (hour != null) {
            cal[Calendar.HOUR_OF_DAY] = hour
        }
        if (minute != null) {
            cal[Calendar.MINUTE] = minute
        }
        // Dividing by 1000 is exact here because the milliseconds were cleared.
        return Date(cal.timeInMillis).time / 1000
    }


    /**
     * Left-pads with zeros to at least n characters and never trims: pad(7, 2) gives "07", while
     * pad(123, 2) stays "123".
     */
    fun pad(num: Int, n: Int): String {
        var str = num.toString()
        while (str.length < n) {
            str = "0$str"
        }
        return str
    }

    /**
     * Returns length consecutive two-digit labels counting up from start, e.g. range(24, 0) gives
     * "00" up to "23", the form the selection listeners parse back.
     */
    private fun range(length: Int, start: Int): List<String> {
        val list: MutableList<String> = ArrayList()
        for (i in 0 until length) {
            list.add(pad(i + start, 2))
        }
        return list
    }

    /**
     * Must run after the layout is set because it looks up the pickers, which is why init calls it
     * last.
     */
    private fun initPickers() {

        val calendar = Calendar.getInstance()

        // 年月日时分，无秒
        year = Calendar.getInstance()[Calendar.YEAR]
        // Stored 1-based to match the subtraction in makeTimestamp.
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DAY_OF_MONTH]
        hour = calendar[Calendar.HOUR_OF_DAY]

        findViewById<PickerView>(R.id.pv_hour).setData(range(24, 0))
        // The selection must equal a listed string exactly, so it is padded like range, e.g. 7
        // becomes "07".
        findViewById<PickerView>(R.id.pv_hour).setSelectedItem(pad(hour, 2))
        minute =  calendar[Calendar.MINUTE]

        findViewById<PickerView>(R.id.pv_minute).setData(range(60, 0))
        findViewById<PickerView>(R.id.pv_minute).setSelectedItem(pad(minute, 2))

        // Every listed label is made of digits, so parseInt turns "07" into 7 here.
        findViewById<PickerView>(R.id.pv_hour).setOnItemSelectListener { _, text ->
            hour = Integer.parseInt(text)
        }
        findViewById<PickerView>(R.id.pv_minute).setOnItemSelectListener { _, text ->
            minute = Integer.parseInt(text)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_autoclean
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
