/*
 * Plays the standard mode through the real screen and checks its results. A round needs start and
 * a countdown before taps count, finishing stores one timed record, a wrong tap only vibrates, and
 * stop stores nothing. It also checks the grid size limits, the size remembered between screens,
 * and what the settings screen stores. Readiness is read from
 * SchulteStandardModeActivity.isClickable, which the loops poll in 10 ms idles.
 */
package com.sun.schulte.library

import android.os.SystemClock
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import com.sun.schulte.library.activity.schulte.SchulteStandardModeActivity
import com.sun.schulte.library.activity.schulte.SchulteStardandModelSettingActivity
import com.sun.schulte.library.adapter.SchulteItemAdapter
import com.sun.schulte.library.bean.SchulteDaoEntity
import com.sun.schulte.library.greendao.GreenDaoManager
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxui.view.RxRulerWheelView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class StandardModeTest {

    @Test
    fun roundPlayedToTheEndStoresOneRecordWithTheTimeTaken() {
        val activity = Robolectric.buildActivity(SchulteStandardModeActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val numbers = (grid.adapter as SchulteItemAdapter).dataList

        tapNumber(grid, numbers, 1)
        // A tap before start does not count and only shows the toast asking the user to press
        // start.
        assertEquals("请点击开始按钮，倒计时3秒后开始", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.iv_time_start).performClick()
        idle(3900)
        // At 3900 ms the grid is still not taking taps. The loop below idles in 10 ms steps until
        // it is.
        assertFalse(SchulteStandardModeActivity.isClickable)
        while (!SchulteStandardModeActivity.isClickable) idle(10)
        // The start moment is marked here so the stored time can be compared with the elapsed
        // clock.
        val began = SystemClock.elapsedRealtime()
        // The number list is read again after the countdown rather than reused from before start.
        val started = (grid.adapter as SchulteItemAdapter).dataList
        for (number in 1..25) {
            idle(100)
            tapNumber(grid, started, number)
        }
        val records = GreenDaoManager.instance.queryTypeSchulteDataByRow(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, 5)!!
        assertEquals(1, records.size)
        assertEquals(SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE, records[0].completeType)
        // Twenty-five taps at 100 ms take about 2500 ms, and the stored time must match the
        // elapsed clock within 20 ms.
        assertEquals((SystemClock.elapsedRealtime() - began).toDouble(), records[0].completeTime.toDouble(), 20.0)
        // The time label must show the stored time formatted by formatTime.
        assertEquals(SchulteStandardModeActivity.formatTime(records[0].completeTime),
                activity.findViewById<TextView>(R.id.tv_time).text.toString())
        assertFalse(SchulteStandardModeActivity.isClickable)
    }

    @Test
    fun wrongTapWithSoundAndVibrateOnNeitherCountsNorEndsTheRound() {
        val activity = Robolectric.buildActivity(SchulteStandardModeActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.iv_time_start).performClick()
        while (!SchulteStandardModeActivity.isClickable) idle(10)
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = grid.adapter as SchulteItemAdapter
        tapNumber(grid, adapter.dataList, 2)
        // With vibration on by default, a wrong tap vibrates for 200 ms. currentNumber stays at 1
        // and the round continues.
        assertEquals(200L, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(1, adapter.currentNumber)
        assertTrue(SchulteStandardModeActivity.isClickable)
        tapNumber(grid, adapter.dataList, 1)
        // The right tap moves the expected number on to 2.
        assertEquals(2, adapter.currentNumber)
    }

    @Test
    fun stopEndsTheRoundWithoutARecord() {
        val activity = Robolectric.buildActivity(SchulteStandardModeActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.iv_time_start).performClick()
        idle(5000)
        activity.findViewById<View>(R.id.iv_time_stop).performClick()
        assertFalse(SchulteStandardModeActivity.isClickable)
        // Stop makes the start button visible again, so a new round can begin.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_time_start).visibility)
        assertEquals(0L, GreenDaoManager.instance.querySchulteTotalCount())
    }

    @Test
    fun sizeStaysWithinTwoAndTheCeilingAndIsRememberedWhileOn() {
        SchulteSPUtil.instance.putString(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_LIMIT, "6")
        val activity = Robolectric.buildActivity(SchulteStandardModeActivity::class.java).setup().get()
        val add = activity.findViewById<View>(R.id.iv_time_add)
        // With the ceiling at 6, three adds end at 6, and the last refused add leaves the ceiling
        // toast.
        repeat(3) { add.performClick() }
        assertEquals(6, activity.currentDimension)
        assertEquals("表格列数上限已达上限", ShadowToast.getTextOfLatestToast())
        val subtract = activity.findViewById<View>(R.id.iv_time_subtract)
        // Five subtracts end at 2 with the "cannot reduce" toast. A 2 by 2 grid then holds 4
        // cells.
        repeat(5) { subtract.performClick() }
        assertEquals(2, activity.currentDimension)
        assertEquals("表格列数不能减少", ShadowToast.getTextOfLatestToast())
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        // A new screen opens at the remembered size 2 while the number setting is on.
        assertEquals(2, Robolectric.buildActivity(SchulteStandardModeActivity::class.java).setup().get().currentDimension)

        SchulteSPUtil.instance.putBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_NUMBER, false)
        // Once the number setting is off, a new screen ignores the remembered 2 and opens at 5.
        assertEquals(5, Robolectric.buildActivity(SchulteStandardModeActivity::class.java).setup().get().currentDimension)
    }

    @Test
    fun settingsScreenStoresSwitchesAndTheCeilingPickedOnTheWheel() {
        val activity = Robolectric.buildActivity(SchulteStardandModelSettingActivity::class.java).setup().get()
        activity.findViewById<SwitchCompat>(R.id.chellenge_setting_vibrate).performClick()
        // One click on the vibrate switch turns it off and stores false.
        assertFalse(SchulteSPUtil.instance.getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_VIBRATE, true))

        activity.findViewById<View>(R.id.chellenge_setting_limit_container).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_container).visibility)
        // Wheel position 14 saves "20", which matches the challenge screen where position 0 saves
        // "6". Confirming updates the label and hides the bottom panel again.
        activity.findViewById<RxRulerWheelView>(R.id.wheelview).selectedPosition = 14
        activity.findViewById<View>(R.id.ensure_select).performClick()
        assertEquals("20", SchulteSPUtil.instance.getString(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_LIMIT, ""))
        assertEquals("20", activity.findViewById<TextView>(R.id.chellenge_setting_limit).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_container).visibility)
    }
}
