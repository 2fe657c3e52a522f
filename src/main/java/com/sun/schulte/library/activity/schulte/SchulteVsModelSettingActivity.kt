/*
 * Lets the user set two versus-mode options and stores them in SchulteSPUtil under the companion
 * keys. The switch saves its boolean as soon as it changes. The limit row opens a bottom picker
 * whose ruler wheel lists the strings from generateSelectData, and only the confirm button saves
 * the picked string and shows it in the row. initView runs last in onCreate and fills the switch
 * and row from stored values, falling back to true and "10".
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

class SchulteVsModelSettingActivity : AppCompatActivity() {

    var challengeSettingNumber: SwitchCompat? = null
    var challengeSettingLimit: TextView? = null
    var challengeBottomContainer: LinearLayout? = null
    var challengeEnsureSelect: TextView? = null
    var challengeCancelSelect: TextView? = null
    var mWheelview: RxRulerWheelView? = null

    companion object {
        val SP_CHALLENGE_VS_SETTING_NUMBER = "challenge_vs_setting_number"
        val SP_CHALLENGE_VS_SETTING_LIMIT = "challenge_vs_setting_limit"
        val SP_CHALLENGE_VS_SETTING_AUTO_NUMBER = "challenge_vs_setting_auto_number"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vs_mode_setting)

        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "舒尔特设置"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // Each field is nullable, so a view absent from the layout leaves it null and the safe
        // calls below skip its setup.
        challengeSettingNumber = findViewById(R.id.chellenge_setting_number)
        challengeSettingLimit = findViewById(R.id.chellenge_setting_limit)
        challengeBottomContainer = findViewById(R.id.bottom_container)
        challengeEnsureSelect = findViewById(R.id.ensure_select)
        challengeCancelSelect = findViewById(R.id.ensure_cancel)

        val limitContainer = findViewById<View>(R.id.chellenge_setting_limit_container)
        mWheelview = findViewById(R.id.wheelview)
        // The confirm handler later indexes a freshly built list rather than this one; the two
        // match because generateSelectData always yields the same 19 strings in the same order.
        mWheelview?.items = generateSelectData()


        // If initView later changes the checked state, this listener fires and writes back the
        // value that was just read.
        challengeSettingNumber?.setOnCheckedChangeListener { _, isChecked ->
            SchulteSPUtil.instance.putBoolean(SP_CHALLENGE_VS_SETTING_NUMBER, isChecked)
        }

        challengeSettingLimit?.setOnClickListener {
            challengeBottomContainer?.visibility = View.VISIBLE
        }

        challengeEnsureSelect?.setOnClickListener {
            challengeBottomContainer?.visibility = View.GONE
            val numberLists = generateSelectData()
            // Position p maps to the string p + 2: position 0 gives "2", position 8 gives "10" and
            // position 18 gives "20".
            val position = findViewById<RxRulerWheelView>(R.id.wheelview).selectedPosition
            val limitNumber = numberLists[position]
            // Stored as a string so that the getString call in initView reads it back unchanged.
            SchulteSPUtil.instance.putString(SP_CHALLENGE_VS_SETTING_LIMIT, limitNumber)
            challengeSettingLimit?.text = limitNumber
        }

        // Cancel hides the picker without saving, so the wheel position is discarded.
        challengeCancelSelect?.setOnClickListener {
            challengeBottomContainer?.visibility = View.GONE
        }

        findViewById<RxRulerWheelView>(R.id.wheelview).setOnWheelItemSelectedListener(object : RxRulerWheelView.OnWheelItemSelectedListener {
            override fun onWheelItemSelected(wheelView: RxRulerWheelView?, position: Int) {
            }

            override fun onWheelItemChanged(wheelView: RxRulerWheelView?, position: Int) {
            }
        })

        initView()
    }

    private fun initView() {
        // The switch defaults to on when nothing has been stored yet.
        challengeSettingNumber?.isChecked = SchulteSPUtil.instance.getBoolean(SP_CHALLENGE_VS_SETTING_NUMBER, true)
        val limitNumber = SchulteSPUtil.instance.getString(SP_CHALLENGE_VS_SETTING_LIMIT, "10")
        // An empty stored string leaves the row showing its layout text instead of a blank.
        if (!TextUtils.isEmpty(limitNumber)) {
            challengeSettingLimit?.text = limitNumber
        }
    }

    // Selectable limits "2".."20" shown on the ruler wheel
    private fun generateSelectData(): MutableList<String> {
        val itemList = mutableListOf<String>()
        for (i in 2..20) {
            itemList.add(i.toString())
        }
        return itemList
    }
}
