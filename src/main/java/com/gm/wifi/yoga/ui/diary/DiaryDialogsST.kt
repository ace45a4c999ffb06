/*
 * Option pickers and an edit menu for diaries, all built on BaseDialog without animations and at
 * 0.8 of the screen width. DiaryOptionDialogST fills a three-column grid from the subclass's
 * adapter. A tap calls onSelect with the tapped item and then dismisses, and each subclass
 * forwards that item to the listener set through its setter, if any. EditDiarySTDialog instead
 * dismisses first and then calls onEdit or onDelete.
 */
package com.gm.wifi.yoga.ui.diary

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.autoclean.dialog.BaseDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R

/** A grid of choices under a title; a tap hands the choice on and closes. */
abstract class DiaryOptionDialogST<T : Any>(context: Context, private val title: String) : BaseDialog(context) {

    /**
     * Called once from init, and the adapter must already hold its items, since nothing else fills
     * it.
     */
    abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    /**
     * Runs before dismiss, so the listener gets the choice while the dialog is still showing.
     */
    abstract fun onSelect(bean: T)

    override fun getContentViewId() = R.layout.dialog_diary_options

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale() = 0.8f

    override fun init() {
        findViewById<TextView>(R.id.tv_option_title).text = title
        val adapter = createAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            onSelect(adapter.data[position])
            dismiss()
        }
        val recycler = findViewById<RecyclerView>(R.id.rv_options)
        recycler.layoutManager = GridLayoutManager(context, 3)
        recycler.adapter = adapter
    }
}

class AddWeatherDialogST(context: Context) : DiaryOptionDialogST<WeatherSTBean>(context, "选择天气") {

    /**
     * Only the latest listener is kept; with none set, a choice just closes the dialog.
     */
    private var lisenter: OnSelectClickListence? = null

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    /**
     * Passes a copy of the shared weather list, so changes to the adapter's data never alter
     * DiaryOptionsST.
     */
    override fun createAdapter() = object : BaseQuickAdapter<WeatherSTBean, BaseViewHolder>(
        R.layout.item_feel, DiaryOptionsST.weathers.toMutableList()
    ) {
        override fun convert(holder: BaseViewHolder, item: WeatherSTBean) {
            holder.setText(R.id.tv_feel, item.name)
            holder.setImageResource(R.id.iv_weather, item.iconId)
        }
    }

    override fun onSelect(bean: WeatherSTBean) {
        lisenter?.select(bean)
    }

    interface OnSelectClickListence {
        fun select(bean: WeatherSTBean)
    }
}

class AddFeelDialogST(context: Context) : DiaryOptionDialogST<FeelSTBean>(context, "选择心情") {

    private var lisenter: OnSelectClickListence? = null

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    /**
     * Fills the adapter with a copy of the shared mood list.
     */
    override fun createAdapter() = DiaryFeelSTAdapter().apply { setNewInstance(DiaryOptionsST.feels.toMutableList()) }

    override fun onSelect(bean: FeelSTBean) {
        lisenter?.select(bean)
    }

    interface OnSelectClickListence {
        fun select(bean: FeelSTBean)
    }
}

class SelectBGDialogST(context: Context) : DiaryOptionDialogST<ImageSTBean>(context, "选择图片") {

    private var lisenter: OnSelectClickListence? = null

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    override fun createAdapter() = DiarySTAdapter().apply { setNewInstance(DiaryOptionsST.images.toMutableList()) }

    override fun onSelect(bean: ImageSTBean) {
        lisenter?.select(bean)
    }

    interface OnSelectClickListence {
        fun select(bean: ImageSTBean)
    }
}

/** Offers to edit or delete a saved diary. */
class EditDiarySTDialog(context: Context) : BaseDialog(context) {

    /**
     * Null until set, and while it is null, taps on edit or delete only close the dialog.
     */
    private var listener: OnSelectClickListener? = null

    fun setOnSelectClickListener(listener: OnSelectClickListener) {
        this.listener = listener
    }

    override fun getContentViewId() = R.layout.dialog_edit_diary

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale() = 0.8f

    override fun init() {
        // Dismissing before the callback means the listener can open another screen or dialog
        // without this one still on top.
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            dismiss()
            listener?.onEdit()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            dismiss()
            listener?.onDelete()
        }
    }

    interface OnSelectClickListener {
        fun onDelete()
        fun onEdit()
    }
}
