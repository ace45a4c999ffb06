/*
 * Drives the diary screens through Robolectric: the today page, the writer activity and the
 * calendar list. It checks their texts and dialogs, and what ends up stored through DiarySTUtils
 * and the diary_id counter in MmkvUtil. The writer takes its input from two static fields,
 * diaryBean and editDiaryInterface, so they must be set before the activity is built; open keeps
 * that order. Option pickers work by clicking an opener view and then tapping a row in the latest
 * dialog's rv_options list. Entries saved earlier in a test stay in place for its later steps, and
 * the id assertions rely on that.
 */
package com.gm.wifi.yoga.ui.diary

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.tap
import com.gm.wifi.yoga.tapItem
import com.gm.wifi.yoga.ui.diary.calcore.utils.CalendarSTUtil
import com.gm.wifi.yoga.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DiaryTest {

    /**
     * Read once per test instance as an int array indexed year, month, day, with a one-based
     * month; the expected date texts are built from it.
     */
    private val today = CalendarSTUtil.getCurrentDate()

    /**
     * setup() runs onCreate, which reads the statics, so they are assigned first; passing null for
     * edi leaves no callback from an earlier open.
     */
    private fun open(bean: WriteRecordSTBean, edi: EditDiaryInterface? = null): WriteDiaryActivityST {
        WriteDiaryActivityST.diaryBean = bean
        WriteDiaryActivityST.editDiaryInterface = edi
        return Robolectric.buildActivity(WriteDiaryActivityST::class.java).setup().get()
    }

    /**
     * Fills both fields without saving, so a test can then try back or save with any mix of empty
     * and filled text.
     */
    private fun write(activity: WriteDiaryActivityST, title: String, content: String) {
        activity.findViewById<EditText>(R.id.et_title).setText(title)
        activity.findViewById<EditText>(R.id.et_content).setText(content)
    }

    /**
     * opener is the view whose click shows the option dialog; index is the zero-based row tapped
     * in that dialog's rv_options list.
     */
    private fun pick(activity: WriteDiaryActivityST, opener: Int, index: Int) {
        activity.findViewById<View>(opener).performClick()
        tapItem(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_options), index)
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun todayPageShowsDateOpensWriterAndCalendarAndLimitsFiveADay() {
        // DiaryFragmentST is built as an activity here, so its views are found on the activity
        // itself.
        val page = Robolectric.buildActivity(DiaryFragmentST::class.java).setup().get()
        assertEquals("${today[1]}.${today[2]}/", text(page, R.id.tv_date))
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the seven-character
        // string from its start; a Sunday picks index 0.
        val weekday = "日一二三四五六"[Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1]
        assertEquals("星期$weekday", text(page, R.id.tv_week))
        assertEquals("${today[0]}年${today[1]}月${today[2]}日", text(page, R.id.tv_nyr))

        tap(page.findViewById(R.id.tv_write_rj))
        // nextStartedActivity removes the intent it returns, so each check uses up one launch, and
        // the null check further down proves the capped attempt launched nothing.
        assertEquals(WriteDiaryActivityST::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // contentEquals is needed because IntArray equality compares references.
        assertTrue(WriteDiaryActivityST.diaryBean!!.time!!.contentEquals(today))
        tap(page.findViewById(R.id.iv_cal))
        assertEquals(DiaryCalendarActivityST::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // Five entries dated today reach the daily cap, so the next tap only shows a toast.
        for (i in 1..5) DiarySTUtils.insertDiary(WriteRecordSTBean(id = i, time = today, title = "t$i"))
        tap(page.findViewById(R.id.tv_write_rj))
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(page).nextStartedActivity)
        tap(page.findViewById(R.id.iv_diary_back))
        assertTrue(page.isFinishing)
    }

    @Test
    fun writeChecksTitleThenContentAndSavesChoices() {
        // A bean with only a date starts a new diary; save checks the title first and the content
        // only after that, so each toast appears on its own.
        val writer = open(WriteRecordSTBean(time = today))
        tap(writer.findViewById(R.id.iv_save))
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        writer.findViewById<EditText>(R.id.et_title).setText("Walk")
        tap(writer.findViewById(R.id.iv_save))
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast())

        pick(writer, R.id.ll_select_weather, 1)
        pick(writer, R.id.ll_select_feel, 2)
        pick(writer, R.id.ll_img, 0)
        assertEquals("多云", text(writer, R.id.tv_add_weather))
        assertEquals("难过", text(writer, R.id.tv_add_feel))
        // Picking an image only reveals iv_select; the chosen icon itself is checked after saving,
        // through imageBean.
        assertEquals(View.VISIBLE, writer.findViewById<ImageView>(R.id.iv_select).visibility)

        writer.findViewById<EditText>(R.id.et_content).setText("In the park")
        tap(writer.findViewById(R.id.iv_save))
        assertTrue(writer.isFinishing)
        // single() fails if the save wrote zero entries or several. The first new diary takes id
        // 1, and the same value is stored as the diary_id counter that later saves build on.
        val saved = DiarySTUtils.getDiaryList().single()
        assertEquals(1, saved.id)
        assertEquals(1, MmkvUtil.getInt("diary_id"))
        assertEquals("多云", saved.weatherBean!!.name)
        assertEquals("难过", saved.feelBean!!.name)
        assertEquals(R.mipmap.icon_01, saved.imageBean!!.iconId)
    }

    @Test
    fun backAsksOnlyWhenTitleAndContentAreFilled() {
        // With only a title, back finishes at once; the confirm dialog appears only when both
        // fields are filled.
        val empty = open(WriteRecordSTBean(time = today))
        write(empty, "Only title", "")
        empty.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(empty.isFinishing)

        val filled = open(WriteRecordSTBean(time = today))
        write(filled, "Title", "Content")
        filled.findViewById<View>(R.id.iv_back).performClick()
        // Cancelling keeps the screen open, and a hardware back press, sent as down then up, does
        // not finish it either; only tv_out leaves.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(filled.isFinishing)
        filled.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        filled.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
        assertFalse(filled.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_out).performClick()
        assertTrue(filled.isFinishing)

        // After a process restart the static bean is gone; the screen still opens.
        WriteDiaryActivityST.diaryBean = null
        assertFalse(Robolectric.buildActivity(WriteDiaryActivityST::class.java).setup().get().isFinishing)
    }

    @Test
    fun savedDiaryIsReadOnlyUntilEditAndKeepsItsIdAndNewOnesAfterTakeFreeIds() {
        // Ids 4 and 5 are inserted directly and the counter is set to 5 by hand, matching what two
        // saves would have stored.
        DiarySTUtils.insertDiary(WriteRecordSTBean(id = 4, time = today, title = "Old", content = "Text"))
        DiarySTUtils.insertDiary(WriteRecordSTBean(id = 5, time = today, title = "Newer", content = "Text"))
        MmkvUtil.set("diary_id", 5)
        // The first list entry is the id-4 one, as the later id check confirms; a saved bean opens
        // with its fields locked.
        val viewer = open(DiarySTUtils.getDiaryList().first())
        assertFalse(viewer.findViewById<EditText>(R.id.et_title).isEnabled)
        assertFalse(viewer.findViewById<View>(R.id.ll_select_weather).isEnabled)
        // Nothing was set for weather or feel on insert, so the default options show, and that
        // default weather icon is what the edit saves.
        assertEquals("晴天", text(viewer, R.id.tv_add_weather))
        assertEquals("幸福", text(viewer, R.id.tv_add_feel))

        // In view mode the save icon opens an action dialog instead of saving; tv_edit unlocks the
        // fields, and the next save updates the entry in place.
        tap(viewer.findViewById(R.id.iv_save))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_edit).performClick()
        assertTrue(viewer.findViewById<EditText>(R.id.et_title).isEnabled)
        viewer.findViewById<EditText>(R.id.et_title).setText("New")
        tap(viewer.findViewById(R.id.iv_save))
        val saved = DiarySTUtils.getDiaryList().first()
        assertEquals(4, saved.id)
        assertEquals("New", saved.title)
        assertEquals(R.mipmap.icon_011, saved.weatherBean!!.iconId)

        val writer = open(WriteRecordSTBean(time = today))
        write(writer, "Third", "Text")
        tap(writer.findViewById(R.id.iv_save))
        assertEquals(listOf("New", "Newer", "Third"), DiarySTUtils.getDiaryList().map { it.title })
    }

    @Test
    fun calendarListsDiariesAndReloadsAfterDelete() {
        // The first title is longer than a row shows: the row keeps twelve characters and appends
        // three dots, giving the expected text.
        DiarySTUtils.insertDiary(WriteRecordSTBean(id = 1, time = intArrayOf(2026, 12, 2), title = "A title of fifteen!"))
        DiarySTUtils.insertDiary(WriteRecordSTBean(id = 2, time = intArrayOf(2026, 12, 9), title = "Short"))
        MmkvUtil.set("diary_id", 2)
        val calendar = Robolectric.buildActivity(DiaryCalendarActivityST::class.java).setup().get()
        val recycler = calendar.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows exist as children only after a layout pass.
        com.gm.wifi.yoga.layOut(recycler)
        fun row(i: Int, id: Int) = recycler.getChildAt(i).findViewById<TextView>(id).text.toString()
        // Rows come newest first, so December 9 leads; that day in 2026 is a Wednesday, which the
        // month and week text shows.
        assertEquals("9", row(0, R.id.tv_day))
        assertEquals("/12月 星期三", row(0, R.id.tv_month_week))
        assertEquals("A title of f...", row(1, R.id.tv_diary))
        assertEquals("幸福", row(1, R.id.tv_mood))

        // Tapping a row hands the entry and the calendar itself, as editDiaryInterface, to the
        // writer statics, so the writer built next opens that entry without open().
        tapItem(recycler, 0)
        assertEquals(calendar, WriteDiaryActivityST.editDiaryInterface)
        val viewer = Robolectric.buildActivity(WriteDiaryActivityST::class.java).setup().get()
        tap(viewer.findViewById(R.id.iv_save))
        // Deleting closes the writer and, through the callback, reloads the calendar, so only the
        // December 2 row remains.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        assertTrue(viewer.isFinishing)
        com.gm.wifi.yoga.layOut(recycler)
        assertEquals(1, recycler.childCount)
        assertEquals("2", row(0, R.id.tv_day))

        val next = open(WriteRecordSTBean(time = today))
        write(next, "t", "c")
        tap(next.findViewById(R.id.iv_save))
        // The deleted id 2 is not reused: the counter stood at 2, so the next save takes 3.
        assertEquals(listOf(1, 3), DiarySTUtils.getDiaryList().map { it.id })
    }
}
