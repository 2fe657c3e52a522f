/*
 * Settings screen for the standard Schulte mode that reads and writes its options through
 * SchulteSPUtil. Each of the four switches writes its Boolean under its own key the moment it
 * changes. The time limit is picked on a ruler wheel inside a bottom panel, and it is saved as a
 * string only when the user confirms. onCreate binds views and attaches listeners first, then
 * initView loads the stored values into them.
 */
package com.sun.schulte.library.activity.schulte

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sun.schulte.library.R
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxui.view.RxRulerWheelView

class SchulteStardandModelSettingActivity : AppCompatActivity() {

    /**
     * These are null until onCreate binds them, so every access uses safe calls.
     */
    var challengeSettingVibrate: SwitchCompat? = null
    var challengeSettingSound: SwitchCompat? = null
    var challengeSettingNumber: SwitchCompat? = null
    var challengeSettingRefresh: SwitchCompat? = null
    var challengeSettingLimit: TextView? = null
    var mWheelview: RxRulerWheelView? = null
    var challengeBottomContainer: LinearLayout? = null
    var challengeEnsureSelect: TextView? = null
    var challengeCancelSelect: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_standard_mode_setting)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "舒尔特设置"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        challengeSettingVibrate = findViewById(R.id.chellenge_setting_vibrate)
        challengeSettingSound = findViewById(R.id.chellenge_setting_sound)
        challengeSettingRefresh = findViewById(R.id.chellenge_setting_refresh)
        challengeSettingNumber = findViewById(R.id.chellenge_setting_number)
        challengeSettingLimit = findViewById(R.id.chellenge_setting_limit)
        challengeBottomContainer = findViewById(R.id.bottom_container)
        challengeEnsureSelect = findViewById(R.id.ensure_select)
        challengeCancelSelect = findViewById(R.id.ensure_cancel)

        val challengeSettingLimitContainer: View? = findViewById(R.id.chellenge_setting_limit_container)

        mWheelview = findViewById(R.id.wheelview)
        // The wheel shows "6" through "20" in order, so a wheel position maps to the same index in
        // generateSelectData.
        mWheelview?.setItems(generateSelectData())

        challengeSettingVibrate?.setOnCheckedChangeListener { _, isChecked ->
            SchulteSPUtil.instance
                    .putBoolean(SP_STANDARD_SETTING_VIBRATE, isChecked)
        }

        challengeSettingSound?.setOnCheckedChangeListener { _, isChecked ->
            SchulteSPUtil.instance
                    .putBoolean(SP_STANDARD_SETTING_SOUND, isChecked)
        }

        challengeSettingRefresh?.setOnCheckedChangeListener { _, isChecked ->
            SchulteSPUtil.instance
                    .putBoolean(SP_STANDARD_SETTING_REFRSSH, isChecked)
        }

        challengeSettingNumber?.setOnCheckedChangeListener { _, isChecked ->
            SchulteSPUtil.instance
                    .putBoolean(SP_STANDARD_SETTING_NUMBER, isChecked)
        }

        // Tapping the limit row only reveals the picker panel; the confirm and cancel buttons are
        // what hide it again.
        challengeSettingLimitContainer?.setOnClickListener {
            challengeBottomContainer?.visibility = View.VISIBLE
        }

        challengeEnsureSelect?.setOnClickListener {
            challengeBottomContainer?.visibility = View.GONE
            val selectData = generateSelectData()
            // The list is rebuilt here in the same order the wheel was given, so position 4
            // selects "10".
            val selectIndex = findViewById<RxRulerWheelView>(R.id.wheelview).getSelectedPosition()
            val selectText = selectData[selectIndex]

            // The value is stored as text, not a number, which matches the getString read in
            // initView.
            SchulteSPUtil.instance
                    .putString(SP_STANDARD_SETTING_LIMIT, selectText)

            challengeSettingLimit?.text = selectText
        }
        challengeCancelSelect?.setOnClickListener {
            challengeBottomContainer?.visibility = View.GONE
        }
        // Consume clicks on the picker panel so they don't reach the views below it
        challengeBottomContainer?.setOnClickListener { }

        findViewById<RxRulerWheelView>(R.id.wheelview).setOnWheelItemSelectedListener(object : RxRulerWheelView.OnWheelItemSelectedListener {
            override fun onWheelItemChanged(wheelView: RxRulerWheelView?, position: Int) {
            }

            override fun onWheelItemSelected(wheelView: RxRulerWheelView?, position: Int) {
            }

        })



        // This runs after the switch listeners are attached. Setting isChecked here fires them, so
        // each stored value (true when absent) is written back under its key.
        initView()
    }

    private fun initView() {
        challengeSettingVibrate?.isChecked = SchulteSPUtil.instance
                .getBoolean(SP_STANDARD_SETTING_VIBRATE, true)
        challengeSettingSound?.isChecked = SchulteSPUtil.instance
                .getBoolean(SP_STANDARD_SETTING_SOUND, true)
        challengeSettingNumber?.isChecked = SchulteSPUtil.instance
                .getBoolean(SP_STANDARD_SETTING_NUMBER, true)
        challengeSettingRefresh?.isChecked = SchulteSPUtil.instance
                .getBoolean(SP_STANDARD_SETTING_REFRSSH, true)

        // "10" is returned when no limit has been saved yet, so a first launch shows 10.
        val limit = SchulteSPUtil.instance
                .getString(SP_STANDARD_SETTING_LIMIT, "10")
        // A stored empty string leaves whatever text the layout already gives the limit label.
        if (!TextUtils.isEmpty(limit)) {
            challengeSettingLimit?.text = limit
        }
    }


    /**
     * Builds the picker labels from the inclusive range 6..20, which gives 15 entries from "6" to
     * "20".
     */
    private fun generateSelectData(): List<String> {
        val data: MutableList<String> = mutableListOf()

        (6..20).forEach { data.add(it.toString()) }
        return data
    }

    /**
     * Preference keys under which this screen stores its settings in SchulteSPUtil. The refresh
     * switch uses SP_STANDARD_SETTING_REFRSSH, with the name spelled as it stands.
     */
    companion object {
        val SP_STANDARD_SETTING_VIBRATE = "stardand_setting_vibrate"
        val SP_STANDARD_SETTING_SOUND = "stardand_setting_sound"
        val SP_STANDARD_SETTING_NUMBER = "stardand_setting_number"
        val SP_STANDARD_SETTING_AUTO_NUMBER = "stardand_setting_auto_number"
        val SP_STANDARD_SETTING_REFRSSH = "stardand_setting_refresh"
        val SP_STANDARD_SETTING_LIMIT = "stardand_setting_limit"
    }

}
