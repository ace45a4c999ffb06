/*
 * Writes a new diary entry, or shows a stored one that can then be edited or deleted; the choice
 * rests on whether the bean handed to actionStart has id 0. actionStart puts the bean and an
 * optional callback in companion fields, and initData reads them back, so actionStart must run
 * before each launch. The background, weather and feel pickers each keep the chosen bean in a
 * field, and the matching toSelect method repaints its row from it. The save icon works as a
 * switch: in write mode it checks the fields and stores through toAddDiary, and in view mode it
 * opens a menu to delete or unlock editing. Both back paths go through toDialog.
 */
package com.gm.wifi.yoga.ui.diary

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.util.ObjectUtils
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.StatusBarUtil

import util.activity.action.run.ext.runIfValid
import util.activity.action.run.ext.runOnActivity

@SuppressLint("SetTextI18n")
class WriteDiaryActivityST : JSBaseActivity() {
    /**
     * The companion fields are static, so they outlast a finished screen until the next
     * actionStart overwrites them, and any launch reads whatever bean is there at that moment.
     */
    companion object {
        var editDiaryInterface: EditDiaryInterface? = null
        var diaryBean: WriteRecordSTBean? = null


        fun actionStart(
            activity: Activity,
            diaryBean: WriteRecordSTBean,
            edi: EditDiaryInterface? = null
        ) {
            // The bean is stored before startActivity, so it is in place when initData runs.
            WriteDiaryActivityST.diaryBean = diaryBean
            WriteDiaryActivityST.editDiaryInterface = edi
            activity.startActivity(
                Intent(
                    activity, WriteDiaryActivityST::class.java
                )
            )
        }
    }

    /**
     * Copied from the bean in initData; it drives the date label and is written back onto the bean
     * on save.
     */
    private var time: IntArray? = null
    /**
     * Set only by the edit menu and never cleared; together with a bean id of 0 it decides write
     * mode in tosave and toDialog.
     */
    private var isEdit = false
    /**
     * Stays 0 until initData sets it to a fresh counter value or to the stored bean's id.
     */
    private var diaryId = 0
    private var title: String? = ""
    var content: String? = ""

    private var mWeatherBean: WeatherSTBean? = null
    private var mFeelBean: FeelSTBean? = null
    private var mImageBean: ImageSTBean? = null


    override fun setLayoutId(): Int {
        return R.layout.activity_write_diary
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlWriteTop = findViewById<RelativeLayout>(R.id.rl_write_top)
        StatusBarUtil.setPaddingSmart(this, rlWriteTop)
        StatusBarUtil.darkMode(this, true)

        // Both flags are written as true each time this screen opens.
        MmkvUtil.set("isFirst", true)
        MmkvUtil.set("isFirst4", true)

        findViewById<TextView>(R.id.tv_title).text = "日记详情页"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            toDialog()
        }

        // The save icon is wired through RxUtils.doubleClick and reaches tosave, which picks
        // between storing and the edit menu.
        RxUtils.doubleClick(findViewById(R.id.iv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                tosave()
            }

        })

        // Each picker only records the choice and repaints; nothing is stored until save. In view
        // mode initData disables these rows, so the dialogs open only after edit is chosen.
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener {
            runOnActivity {
                SelectBGDialogST(this).apply {
                    setOnSelectClickListence(object : SelectBGDialogST.OnSelectClickListence {
                        override fun select(bean: ImageSTBean) {
                            mImageBean = bean
                            toSelectBg()
                        }
                    })
                    show()
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener {
            runOnActivity {
                AddWeatherDialogST(this).apply {
                    setOnSelectClickListence(object : AddWeatherDialogST.OnSelectClickListence {
                        override fun select(bean: WeatherSTBean) {
                            mWeatherBean = bean
                            toSelectWeather()
                        }
                    })
                    show()
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener {
            runOnActivity {
                AddFeelDialogST(this).apply {
                    setOnSelectClickListence(object : AddFeelDialogST.OnSelectClickListence {
                        override fun select(bean: FeelSTBean) {
                            mFeelBean = bean
                            toSelectFeel()
                        }
                    })
                    show()
                }
            }
        }


    }

    private fun toAddDiary() {
        // The counter only grows: saving an edited, older diary leaves it, so a new diary never
        // takes an id that is already stored.
        setDiaryId(maxOf(getDiaryId(), diaryId))
        // The entered values are written onto the bean held in the companion, not onto a new
        // object; with no bean nothing is stored, but the callback still fires and the screen
        // still closes.
        diaryBean?.let {
            it.id = diaryId
            it.time = time

            val etTitle = findViewById<EditText>(R.id.et_title)

            it.title = etTitle.text.toString()
            val etContent = findViewById<EditText>(R.id.et_content)
            it.content = etContent.text.toString()
            it.weatherBean = mWeatherBean
            it.feelBean = mFeelBean
            it.imageBean = mImageBean
            DiarySTUtils.insertDiary(it)
        }
        // The caller hears "add" both for a new diary and for a saved edit.
        editDiaryInterface?.edit("add")
        finish()
    }

    // While writing, ask before leaving only when both title and content are filled in
    private fun toDialog() {
        // Write mode means a new bean (id 0) or one unlocked by the edit menu; in view mode back
        // closes the screen at once.
        if ((diaryBean != null && diaryBean!!.id == 0) || isEdit) {
            val etTitle = findViewById<EditText>(R.id.et_title)
            if (!ObjectUtils.isEmpty(etTitle.text.toString())) {
                val etContent = findViewById<EditText>(R.id.et_content)
                if (!ObjectUtils.isEmpty(etContent.text.toString())) {
                    // Only the dialog's out callback closes the screen here; otherwise the
                    // activity stays open with the text intact.
                    DiaryOutDialogST(this).apply {
                        setOnSelectClickListence(object : DiaryOutDialogST.OnSelectClickListence {
                            override fun out() {
                                finish()
                            }
                        })
                        show()
                    }

                } else {
                    finish()

                }
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    fun toSelectBg() {
        mImageBean?.let {
            // Clearing the row's background and hiding the default placeholder leaves only the
            // chosen picture visible; a null bean leaves the row untouched.
            val llImg = findViewById<LinearLayout>(R.id.ll_img)
            llImg.setBackgroundResource(0)
            val llDefault = findViewById<LinearLayout>(R.id.ll_default)
            llDefault.visibility = View.GONE
            val ivSelect = findViewById<ImageView>(R.id.iv_select)
            ivSelect.visibility = View.VISIBLE
            ivSelect.setImageResource(it.iconId)
        }
    }

    fun toSelectFeel() {
        mFeelBean?.let {
            val llAddFeel = findViewById<LinearLayout>(R.id.ll_select_feel)
            // The selected background, icon, name and highlight colour together mark the feel as
            // chosen; a null bean keeps the default row.
            llAddFeel.setBackgroundResource(R.drawable.bg_diary_selected)
            val ivAddFeel = findViewById<ImageView>(R.id.iv_add_feel)
            ivAddFeel.setImageResource(it.iconId)
            val tvAddFeel = findViewById<TextView>(R.id.tv_add_feel)
            tvAddFeel.text = it.name
            findViewById<TextView>(R.id.tv_add_feel).setTextColor(
                resources.getColor(
                    R.color.diary_selected
                )
            )
        }
    }

    fun toSelectWeather() {
        mWeatherBean?.let {
            // Same repaint as toSelectFeel, applied to the weather row.
            val llAddWeather = findViewById<LinearLayout>(R.id.ll_select_weather)
            llAddWeather.setBackgroundResource(R.drawable.bg_diary_selected)
            val ivAddWeather = findViewById<ImageView>(R.id.iv_add_weather)
            ivAddWeather.setImageResource(it.iconId)
            val tvAddFeel = findViewById<TextView>(R.id.tv_add_weather)
            tvAddFeel.text = it.name
            findViewById<TextView>(R.id.tv_add_weather)
                .setTextColor(resources.getColor(R.color.diary_selected))
        }
    }

    override fun initData() {
        if (diaryBean != null && diaryBean!!.id == 0) {
            // A new diary takes the next stored id
            val etSave = findViewById<ImageView>(R.id.iv_save)
            // This save icon marks write mode; the else branch sets the view-mode icon.
            etSave.setImageResource(R.mipmap.icon_diary_write)
            // For example, an empty list gives 1 whatever the counter holds; with entries and a
            // stored counter of 7 the new diary gets 8, and toAddDiary later raises the counter to
            // max(7, 8) = 8.
            if (DiarySTUtils.getDiaryList().size == 0) {
                diaryId = 1
            } else {
                diaryId = getDiaryId() + 1
            }
            time = diaryBean?.time
        } else {
            // An existing diary is shown read-only until edit is chosen
            val etSave = findViewById<ImageView>(R.id.iv_save)
            etSave.setImageResource(R.mipmap.icon_diary_view)
            // A null bean also lands in this branch, with id 0 and the default weather, feel and
            // image set below.
            diaryId = diaryBean?.id ?: 0
            time = diaryBean?.time
            title = diaryBean?.title
            content = diaryBean?.content
            // Stored diaries without a weather, feel or image show these defaults, and the
            // defaults are saved with the diary if it is edited and saved.
            mWeatherBean = diaryBean?.weatherBean
                ?: WeatherSTBean(R.mipmap.icon_011, "晴天")
            mFeelBean = diaryBean?.feelBean
                ?: FeelSTBean(R.mipmap.icon_04, "幸福")
            mImageBean = diaryBean?.imageBean
                ?: ImageSTBean(R.mipmap.icon_02)
            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText(content)
            // The three repaints run after the beans are set, since each reads its field and does
            // nothing on null.
            toSelectWeather()
            toSelectFeel()
            toSelectBg()
            // Disabling the fields and picker rows makes the screen read-only; onEdit in tosave
            // re-enables the same five views.
            val etTitle = findViewById<EditText>(R.id.et_title)
            etTitle.isEnabled = false
            val etContent = findViewById<EditText>(R.id.et_content)
            etContent.isEnabled = false
            val llImg = findViewById<LinearLayout>(R.id.ll_img)
            llImg.isEnabled = false
            val llAddWeather = findViewById<LinearLayout>(R.id.ll_select_weather)
            llAddWeather.isEnabled = false
            val llAddFeel = findViewById<LinearLayout>(R.id.ll_select_feel)
            llAddFeel.isEnabled = false
        }
        val tvDate = findViewById<TextView>(R.id.tv_date)
        // time must hold at least three entries, with index 1 as the month and 2 as the day. For
        // example, {y, 5, 12} shows as "5月12日".
        // time is null when the process was restarted and the static bean is gone.
        time?.let { tvDate.text = "${it[1]}月${it[2]}日" }
    }


    private fun tosave() {
        // Same write-mode check as toDialog.
        if ((diaryBean != null && diaryBean!!.id == 0) || isEdit) {
            runIfValid {
                val etTitle = findViewById<EditText>(R.id.et_title)
                // The title is checked before the content, so with both empty only the title
                // prompt shows.
                if (ObjectUtils.isEmpty(etTitle.text.toString())) {
                    Toast.makeText(this, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                } else {
                    val etContent = findViewById<EditText>(R.id.et_content)
                    if (ObjectUtils.isEmpty(etContent.text.toString())) {
                        Toast.makeText(this, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                    } else {
                        toAddDiary()
                    }
                }

            }
        } else {
            // In view mode the icon opens a menu instead of saving.
            runOnActivity {
                EditDiarySTDialog(this).apply {
                    setOnSelectClickListener(object : EditDiarySTDialog.OnSelectClickListener {
                        override fun onDelete() {
                            runOnActivity {
                                // The bean from the companion is the one removed, and the caller
                                // is then told "delete".
                                diaryBean?.let {
                                    DiarySTUtils.deleteDiaryList(it)
                                }
                                editDiaryInterface?.edit("delete")
                                finish()
                            }
                        }

                        override fun onEdit() {
                            runOnActivity {
                                // Once set, isEdit sends later save taps to validation and makes
                                // back ask before leaving.
                                isEdit = true
                                // The qualifier points the lookup at the activity's layout,
                                // because inside apply the dialog is also a receiver with its own
                                // findViewById.
                                val etSave = this@WriteDiaryActivityST.findViewById<ImageView>(R.id.iv_save)
                                etSave.setImageResource(R.mipmap.icon_diary_write)
                                val etTitle = this@WriteDiaryActivityST.findViewById<EditText>(R.id.et_title)
                                etTitle.isEnabled = true
                                val etContent = this@WriteDiaryActivityST.findViewById<EditText>(R.id.et_content)
                                etContent.isEnabled = true
                                val llImg = this@WriteDiaryActivityST.findViewById<LinearLayout>(R.id.ll_img)
                                llImg.isEnabled = true
                                val llAddWeather = this@WriteDiaryActivityST.findViewById<LinearLayout>(R.id.ll_select_weather)
                                llAddWeather.isEnabled = true
                                val llAddFeel = this@WriteDiaryActivityST.findViewById<LinearLayout>(R.id.ll_select_feel)
                                llAddFeel.isEnabled = true
                            }
                        }

                    })
                    show()
                }
            }
        }
    }


    /**
     * The stored diary_id counter holds the highest id handed out; initData reads it and
     * toAddDiary writes it.
     */
    fun getDiaryId() = MmkvUtil.getInt("diary_id")
    fun setDiaryId(id: Int) {
        MmkvUtil.set("diary_id", id)
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key goes to the same prompt as the on-screen back arrow, and the event
        // stops here, so the prompt alone decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toDialog()
            return true
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event)
    }


}
