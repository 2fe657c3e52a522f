/*
 * Sets up two grids in one layout that are played at the same time, with no countdown and no
 * timer. refrshView rebuilds both grids through showGrid. Each grid's onComplete names its player
 * in a toast and calls refrshView, so a win also resets the other player's grid. Resizing goes
 * through the shared SchulteStandardModeActivity.resize, bounded by the VS limit setting. The size
 * is saved under the VS settings' own keys, apart from standard mode.
 */
package com.sun.schulte.library.activity.schulte

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.widget.Toast

import com.sun.schulte.library.R
import com.sun.schulte.library.adapter.SchulteVSItemAdapter
import com.sun.schulte.library.utils.NumberGenerateUtil
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxtool.view.RxToast

/**
 * Two players, each tapping their own grid on their own half of the screen; the first to finish
 * wins and both get a new grid. No records are stored.
 */
class SchulteVSModelActivity : AppCompatActivity() {

    var topRecyclerView: RecyclerView? = null
    var bottomRecyclerView: RecyclerView? = null
    /**
     * Column count, always shared by both grids.
     */
    var currentDimension: Int = 5
    var limitNumber: Int = 10
    var autoSaveDimension: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_vs_mode)
        topRecyclerView = findViewById(R.id.recycler_view_top)
        bottomRecyclerView = findViewById(R.id.recycler_view)

        // Read before the first refrshView, because that call saves the size only while this flag
        // is on.
        autoSaveDimension = SchulteSPUtil.instance.getBoolean(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_NUMBER, true)
        currentDimension = if (autoSaveDimension) {
            SchulteSPUtil.instance.getInt(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_AUTO_NUMBER, 5)
        } else {
            5
        }
        refrshView(currentDimension)

        findViewById<View>(R.id.iv_time_setting).setOnClickListener {
            startActivity(Intent(this, SchulteVsModelSettingActivity::class.java))
        }
        findViewById<View>(R.id.iv_time_add).setOnClickListener {
            SchulteStandardModeActivity.resize(this, currentDimension, limitNumber, 1) { refrshView(it) }
        }
        findViewById<View>(R.id.iv_time_subtract).setOnClickListener {
            SchulteStandardModeActivity.resize(this, currentDimension, limitNumber, -1) { refrshView(it) }
        }
    }

    /**
     * Gives both players a new grid of the given size, remembering the size while that setting is on.
     */
    fun refrshView(dimension: Int) {
        currentDimension = dimension
        if (autoSaveDimension) {
            SchulteSPUtil.instance.putInt(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_AUTO_NUMBER, currentDimension)
        }
        // Each label is captured by its grid's onComplete closure and used in the win toast.
        showGrid(topRecyclerView, "上方玩家")
        showGrid(bottomRecyclerView, "下方玩家")
    }

    /**
     * Cells are as wide as the screen and as high as its half, divided by the size.
     */
    private fun showGrid(recyclerView: RecyclerView?, player: String) {
        val adapter = SchulteVSItemAdapter(object : SchulteVSItemAdapter.OnSchulteItemListener {
            // Progress is not tracked in this mode, so individual clicks need no handling.
            override fun onClickNumber(number: Int) {
            }

            override fun onComplete() {
                RxToast.info(this@SchulteVSModelActivity, player + "获胜！", Toast.LENGTH_SHORT, true).show()
                // Both grids are rebuilt, so the losing player's progress is dropped.
                refrshView(currentDimension)
            }
        })
        recyclerView?.layoutManager = GridLayoutManager(this, currentDimension)
        recyclerView?.adapter = adapter
        val metrics = resources.displayMetrics
        // Cells fit half the screen height: on a 1080×1920 px screen with 5 columns, each cell is
        // 216 px wide and 192 px high.
        adapter.refreshData(NumberGenerateUtil.generateNumberList(currentDimension).toMutableList(),
                metrics.widthPixels / currentDimension, metrics.heightPixels / 2 / currentDimension)
    }

    override fun onResume() {
        super.onResume()
        autoSaveDimension = SchulteSPUtil.instance.getBoolean(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_NUMBER, true)
        // Only the flag and the limit are read again; the current size stays as it is. The limit
        // is parsed from a string, and toInt throws on a non-numeric value.
        limitNumber = SchulteSPUtil.instance.getString(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_LIMIT, "10").toInt()
    }
}
