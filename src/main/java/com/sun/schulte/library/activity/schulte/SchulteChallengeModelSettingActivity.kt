/*
 * Lets the user view and change challenge-mode settings and saves each choice through
 * SchulteSPUtil under the keys in the companion object. onCreate binds the views and attaches
 * listeners that write to storage as soon as a switch flips or a value is confirmed. It then calls
 * initView, which reads the stored values back into the views. The limit is picked on a ruler
 * wheel inside a bottom panel that is shown and hidden by changing its visibility. The time limit
 * is typed into a numeric dialog, and both values are stored as strings.
 */
package com.sun.schulte.library.activity.schulte

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.sun.schulte.library.R
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxtool.view.RxToast
import com.vondear.rxui.view.RxRulerWheelView
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel

/**
 * schulte setting activity
 */
class SchulteChallengeModelSettingActivity : AppCompatActivity() {

    /**
     * Nullable view references filled in onCreate by findViewById; every use goes through a safe
     * call.
     */
    var challengeSettingVibrate: SwitchCompat? = null
    var challengeSettingSound: SwitchCompat? = null
    var challengeSettingNumber: SwitchCompat? = null
    var challengeSettingRefresh: SwitchCompat? = null
    var challengeSettingLimit: TextView? = null
    var challengeSettingTimeLimit: TextView? = null
    var mWheelview: RxRulerWheelView? = null
    var challengeBottomContainer: LinearLayout? = null
    var challengeEnsureSelect: TextView? = null
    var challengeCancelSelect: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challeage_mode_setting)

        // The toolbar becomes the action bar, and its up arrow calls onBackPressed.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = "舒尔特设置"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        challengeSettingVibrate = findViewById(R.id.chellenge_setting_vibrate)
        challengeSettingSound = findViewById(R.id.chellenge_setting_sound)
        challengeSettingNumber = findViewById(R.id.chellenge_setting_number)
        challengeSettingRefresh = findViewById(R.id.chellenge_setting_refresh)
        challengeSettingLimit = findViewById(R.id.chellenge_setting_limit)
        challengeSettingTimeLimit = findViewById(R.id.chellenge_setting_time_limit)

        challengeBottomContainer = findViewById(R.id.bottom_container)
        challengeEnsureSelect = findViewById(R.id.ensure_select)
        challengeCancelSelect = findViewById(R.id.ensure_cancel)


        val limitContainer = findViewById<View>(R.id.chellenge_setting_limit_container)
        val limitTimeContainer = findViewById<View>(R.id.chellenge_setting_time_limit_container)


        // The wheel items are the strings "6" through "20". The confirm handler rebuilds the same
        // list and indexes it by the wheel's selected position, so the two lists must stay
        // identical.
        mWheelview = findViewById<RxRulerWheelView>(R.id.wheelview)
        mWheelview?.setItems(generateSelectData())


        // These listeners are attached before initView restores the stored states. Restoring a
        // state that differs from the layout's default fires the listener, which writes that same
        // value back.
        challengeSettingVibrate?.setOnCheckedChangeListener { buttonView, isChecked ->
            SchulteSPUtil.instance.putBoolean(SP_CHALLENGE_SETTING_VIBRATE, isChecked)
        }

        challengeSettingSound?.setOnCheckedChangeListener { buttonView, isChecked ->
            SchulteSPUtil.instance.putBoolean(SP_CHALLENGE_SETTING_SOUND, isChecked)
        }
        challengeSettingNumber?.setOnCheckedChangeListener { buttonView, isChecked ->
            SchulteSPUtil.instance.putBoolean(SP_CHALLENGE_SETTING_NUMBER, isChecked)
        }
        challengeSettingRefresh?.setOnCheckedChangeListener { buttonView, isChecked ->
            SchulteSPUtil.instance.putBoolean(SP_CHALLENGE_SETTING_REFRSSH, isChecked)
        }
        // Tapping the limit row only reveals the bottom panel; nothing is saved until the confirm
        // button is pressed.
        limitContainer?.setOnClickListener {
            challengeBottomContainer?.visibility = View.VISIBLE
        }
        limitTimeContainer?.setOnClickListener {
            // A new dialog is built on every tap, and its input is limited to the number keyboard.
            val rxDialogEditSureCancel = RxDialogEditSureCancel(this)
            val editText = rxDialogEditSureCancel.editText
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            rxDialogEditSureCancel.sureView.setOnClickListener {
                val name = rxDialogEditSureCancel.editText.text.toString()
                // Empty input shows an error toast and leaves the stored value unchanged. In both
                // branches the dialog is closed afterwards.
                if (TextUtils.isEmpty(name)) {
                    RxToast.error(this, "名称不能为空！", Toast.LENGTH_SHORT, true).show()
                } else {
                    SchulteSPUtil.instance.putString(SP_CHALLENGE_SETTING_TIME_LIMIT, name)
                    // For example, entering 30 stores "30" and shows "30s".
                    challengeSettingTimeLimit?.text = name + "s"
                }
                rxDialogEditSureCancel.cancel()
            }
            rxDialogEditSureCancel.cancelView.setOnClickListener {
                rxDialogEditSureCancel.cancel()
            }
            rxDialogEditSureCancel.show()
        }
        challengeEnsureSelect?.setOnClickListener {
            challengeBottomContainer?.visibility = View.GONE
            val list = generateSelectData()
            // For example, selected position 4 maps to list[4] = "10", which is stored and shown
            // without a suffix.
            val position = findViewById<RxRulerWheelView>(R.id.wheelview).selectedPosition
            val showText = list[position]
            SchulteSPUtil.instance.putString(SP_CHALLENGE_SETTING_LIMIT, showText)
            challengeSettingLimit?.text = showText
        }
        challengeCancelSelect?.setOnClickListener { challengeBottomContainer?.visibility = View.GONE }
        // swallow clicks so they do not reach the views underneath the bottom panel
        challengeBottomContainer?.setOnClickListener { }

        findViewById<RxRulerWheelView>(R.id.wheelview)
                .setOnWheelItemSelectedListener(object : RxRulerWheelView.OnWheelItemSelectedListener {
                    override fun onWheelItemSelected(wheelView: RxRulerWheelView?, position: Int) {
                    }

                    override fun onWheelItemChanged(wheelView: RxRulerWheelView?, position: Int) {
                    }
                })

        // Runs last, so the stored values replace whatever the layout set up.
        initView()
    }

    /**
     * Switches default to on and both limits default to "10" when nothing is stored. The time
     * limit is shown with an "s" suffix.
     */
    private fun initView() {
        challengeSettingVibrate?.isChecked = SchulteSPUtil.instance.getBoolean(SP_CHALLENGE_SETTING_VIBRATE, true)
        challengeSettingSound?.isChecked = SchulteSPUtil.instance.getBoolean(SP_CHALLENGE_SETTING_SOUND, true)
        challengeSettingNumber?.isChecked = SchulteSPUtil.instance.getBoolean(SP_CHALLENGE_SETTING_NUMBER, true)
        challengeSettingRefresh?.isChecked = SchulteSPUtil.instance.getBoolean(SP_CHALLENGE_SETTING_REFRSSH, true)
        val limitNumber = SchulteSPUtil.instance.getString(SP_CHALLENGE_SETTING_LIMIT, "10")
        if (!TextUtils.isEmpty(limitNumber)) {
            challengeSettingLimit?.text = limitNumber
        }
        val limitTimeNumber = SchulteSPUtil.instance.getString(SP_CHALLENGE_SETTING_TIME_LIMIT, "10")
        if (!TextUtils.isEmpty(limitNumber)) {
            challengeSettingTimeLimit?.text = limitTimeNumber + "s"
        }
    }

    /**
     * Builds 15 strings, "6" to "20" inclusive, as a new list on each call.
     */
    private fun generateSelectData(): MutableList<String> {
        val limitList = mutableListOf<String>()
        for (i in 6..20) {
            limitList.add(i.toString())
        }
        return limitList
    }


    /**
     * Storage keys for these settings: the switches are saved as booleans and the two limits as
     * strings.
     */
    companion object {
        /**
         * 挑战模式设置的存储键
         */
        val SP_CHALLENGE_SETTING_VIBRATE = "challenge_setting_vibrate"

        val SP_CHALLENGE_SETTING_SOUND = "challenge_setting_sound"

        val SP_CHALLENGE_SETTING_NUMBER = "challenge_setting_number"

        val SP_CHALLENGE_SETTING_AUTO_NUMBER = "challenge_setting_auto_number"

        val SP_CHALLENGE_SETTING_REFRSSH = "challenge_setting_refresh"

        val SP_CHALLENGE_SETTING_LIMIT = "challenge_setting_limit"

        val SP_CHALLENGE_SETTING_TIME_LIMIT = "challenge_setting_time_limit"
    }

}
