/*
 * Robolectric tests of the WiFi-password list screen and its editor, with the JSON array stored
 * under "password_list" in MmkvUtil as the state that both screens share. The helpers write that
 * array with Gson, open the list activity and lay out its RecyclerView so that rows exist as
 * children, open the editor with a "password_id" extra, and save by tapping the save button and
 * answering the confirmation. Each test then reads the array back to check ids, names and types.
 * Entries must be stored before the screen that reads them is built, because each build reads
 * storage as it is at that moment.
 */
package com.gm.wifi.yoga.ui.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.answerLatestAlert
import com.gm.wifi.yoga.bean.PasswordInfo
import com.gm.wifi.yoga.layOut
import com.gm.wifi.yoga.tap
import com.gm.wifi.yoga.util.MmkvUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WifiPasswordTest {

    /**
     * Password and remarks come from the id, so id 2 gives "pw2" and "r2". Type 1 is what the edit
     * test expects to show as iv_type_jt selected.
     */
    private fun entry(id: Int, name: String) = PasswordInfo().also {
        it.id = id; it.name = name; it.password = "pw$id"; it.remarks = "r$id"; it.type = 1
    }

    /**
     * The whole list is written as one JSON array, replacing what was stored before. The cap test
     * relies on this to drop back from 30 entries to three.
     */
    private fun store(vararg entries: PasswordInfo) = MmkvUtil.set("password_list", Gson().toJson(entries.toList()))

    /**
     * The TypeToken carries the element type, so Gson builds PasswordInfo objects rather than
     * maps.
     */
    private fun stored(): List<PasswordInfo> = Gson().fromJson(
        MmkvUtil.getString("password_list"), object : TypeToken<List<PasswordInfo>>() {}.type
    )

    /**
     * Each call builds a new activity, so a second call shows storage as it is at that point.
     */
    private fun openList(): Pair<WifiPasswordActivityFXL, RecyclerView> {
        val activity = Robolectric.buildActivity(WifiPasswordActivityFXL::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView has no child rows until it is measured and laid out, so getChildAt needs
        // this call first.
        layOut(recycler)
        return activity to recycler
    }

    /**
     * The index counts laid-out children, so it is only valid for rows that exist after layOut.
     */
    private fun row(recycler: RecyclerView, i: Int, id: Int): View = recycler.getChildAt(i).findViewById(id)

    /**
     * An id of -1 opens the editor for a new entry, which is what the add button sends. An
     * existing id opens that entry for editing.
     */
    private fun openEditor(id: Int): AddWifiPasswordActivityFXL {
        val intent = Intent(RuntimeEnvironment.getApplication(), AddWifiPasswordActivityFXL::class.java)
            .putExtra("password_id", id)
        return Robolectric.buildActivity(AddWifiPasswordActivityFXL::class.java, intent).setup().get()
    }

    private fun fill(editor: Activity, remarks: String, name: String, password: String) {
        editor.findViewById<EditText>(R.id.et_remarks).setText(remarks)
        editor.findViewById<EditText>(R.id.et_name).setText(name)
        editor.findViewById<EditText>(R.id.et_password).setText(password)
    }

    private fun save(editor: Activity) {
        tap(editor.findViewById(R.id.tv_add_password))
        answerLatestAlert(true)
    }

    @Test
    fun listShowsStoredEntriesOrEmptyView() {
        // With nothing stored, the RecyclerView holds the tv_empty view instead of rows.
        val (_, empty) = openList()
        assertNotNull(empty.findViewById(R.id.tv_empty))

        store(entry(1, "Home"), entry(2, "Office"))
        val (_, recycler) = openList()
        assertEquals(2, recycler.childCount)
        // Rows keep storage order, so index 1 is "Office", the second entry stored.
        assertEquals("Office", (row(recycler, 1, R.id.tv_password_name) as TextView).text.toString())
        assertEquals("pw2", (row(recycler, 1, R.id.tv_password_password) as TextView).text.toString())
    }

    @Test
    fun addOpensEditorThatSavesNewEntryAndListReloads() {
        val (list, recycler) = openList()
        tap(list.findViewById(R.id.tv_password_add))
        val started = shadowOf(list).nextStartedActivityForResult
        // The add button starts the editor for a result with request code 999 and password_id -1.
        assertEquals(999, started.requestCode)
        assertEquals(-1, started.intent.getIntExtra("password_id", 0))

        // The activity is built by hand from the recorded intent, because Robolectric only records
        // a started activity and does not launch it.
        val editor = Robolectric.buildActivity(AddWifiPasswordActivityFXL::class.java, started.intent).setup().get()
        fill(editor, "cafe", "CafeNet", "secret")
        // Picking a place asks for its own confirmation. iv_type_sc is then selected, and it is
        // stored as type 2.
        tap(editor.findViewById(R.id.iv_type_sc))
        answerLatestAlert(true)
        assertTrue(editor.findViewById<ImageView>(R.id.iv_type_sc).isSelected)
        save(editor)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(editor.isFinishing)
        // In an empty list, the first new entry gets id 1.
        assertEquals(1, stored().single().id)
        assertEquals(2, stored().single().type)

        // Delivering RESULT_OK makes the list reload from storage, and the new entry appears as
        // row 0 after the next layout.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)
        layOut(recycler)
        assertEquals("CafeNet", (row(recycler, 0, R.id.tv_password_name) as TextView).text.toString())
    }

    @Test
    fun editOpensPrefilledEditorAndSavesInPlace() {
        // Ids 3 and 7 are not contiguous, so the test shows the editor is keyed by id, not
        // position. Row 1 sends 7, and after saving the ids stay [3, 7] with only the second entry
        // renamed.
        store(entry(3, "Home"), entry(7, "Office"))
        val (list, recycler) = openList()
        tap(row(recycler, 1, R.id.tv_password_edit))
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(7, started.intent.getIntExtra("password_id", 0))

        val editor = Robolectric.buildActivity(AddWifiPasswordActivityFXL::class.java, started.intent).setup().get()
        assertEquals("Office", editor.findViewById<EditText>(R.id.et_name).text.toString())
        assertTrue(editor.findViewById<ImageView>(R.id.iv_type_jt).isSelected)
        editor.findViewById<EditText>(R.id.et_name).setText("Office 5G")
        save(editor)
        assertEquals(listOf(3, 7), stored().map { it.id })
        assertEquals("Office 5G", stored()[1].name)
    }

    @Test
    fun deleteAsksNamingEntryAndOnlyConfirmRemoves() {
        store(entry(1, "Home"), entry(2, "Office"))
        val (_, recycler) = openList()
        // The delete dialog's title contains the entry's name. Cancel keeps both entries; only
        // btn_sure removes the tapped one, and the list shrinks after the next layout.
        tap(row(recycler, 0, R.id.tv_password_delete))
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_dialog_title).text.contains("Home"))
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(2, stored().size)

        tap(row(recycler, 0, R.id.tv_password_delete))
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_sure).performClick()
        assertEquals(listOf("Office"), stored().map { it.name })
        layOut(recycler)
        assertEquals(1, recycler.childCount)
    }

    @Test
    fun copyPutsNameOrPasswordOnClipboard() {
        store(entry(1, "Home"))
        val (list, recycler) = openList()
        val clipboard = list.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Tapping the name or the password copies that text. Each tap replaces the clipboard's
        // primary clip.
        tap(row(recycler, 0, R.id.tv_password_name))
        assertEquals("Home", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        tap(row(recycler, 0, R.id.tv_password_password))
        assertEquals("pw1", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun editorChecksFieldsInOrderThenPlace() {
        // Each save reports only the first missing item, in the order remarks, name, password,
        // place. Filling that field with "x" moves the check to the next one, and the key is still
        // unwritten after all four failures.
        val editor = openEditor(-1)
        val expected = listOf("请输入备注", "请输入wifi名称", "请输入wifi密码", "请选择wifi地点")
        val fields = listOf(R.id.et_remarks, R.id.et_name, R.id.et_password)
        for ((i, message) in expected.withIndex()) {
            save(editor)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            if (i < fields.size) editor.findViewById<EditText>(fields[i]).setText("x")
        }
        assertTrue(MmkvUtil.getString("password_list") == null)
    }

    @Test
    fun thirtyCapAppliesToAddingOnlyAndIdsFollowLargest() {
        // Thirty entries with ids 1 to 30 reach the cap. Adding is refused and the size stays 30,
        // but editing id 30 still saves.
        store(*Array(30) { entry(it + 1, "n$it") })
        val adder = openEditor(-1)
        fill(adder, "r", "n", "p")
        tap(adder.findViewById(R.id.iv_type_qt))
        answerLatestAlert(true)
        save(adder)
        assertEquals("最多添加30个", ShadowToast.getTextOfLatestToast())
        assertEquals(30, stored().size)

        val edited = openEditor(30)
        fill(edited, "r", "renamed", "p")
        save(edited)
        assertEquals("renamed", stored().last().name)

        // A new id is the largest stored id plus one, not the count plus one. Ids 1, 4 and 2 lead
        // to 5, which is appended at the end.
        store(entry(1, "a"), entry(4, "b"), entry(2, "c"))
        val next = openEditor(-1)
        fill(next, "r", "d", "p")
        tap(next.findViewById(R.id.iv_type_gs))
        answerLatestAlert(true)
        save(next)
        assertEquals(listOf(1, 4, 2, 5), stored().map { it.id })
    }
}
