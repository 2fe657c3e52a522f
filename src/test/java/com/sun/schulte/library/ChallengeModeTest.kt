/*
 * Plays the challenge mode through the real screens and checks the results. It covers what a
 * finished grid saves, what a timeout or a stop saves, how the countdown follows the real clock,
 * the limits on grid size, and what the settings screen stores. Rounds begin in startRound, and
 * records are read back through records, which filters the saved challenge rows for a 5 by 5 grid.
 */
package com.sun.schulte.library

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sun.schulte.library.activity.schulte.SchulteChallengeModelActivity
import com.sun.schulte.library.activity.schulte.SchulteChallengeModelSettingActivity
import com.sun.schulte.library.activity.schulte.SchulteStatisticsActivity
import com.sun.schulte.library.adapter.SchulteChallengeItemAdapter
import com.sun.schulte.library.bean.SchulteDaoEntity
import com.sun.schulte.library.greendao.GreenDaoManager
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxui.view.RxRulerWheelView
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(AppTestRunner::class)
class ChallengeModeTest {

    /**
     * Opens the challenge screen, taps start and idles 4500 ms. The grid must accept taps before
     * any test that plays a round goes on.
     */
    private fun startRound(): SchulteChallengeModelActivity {
        val activity = Robolectric.buildActivity(SchulteChallengeModelActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.iv_time_start).performClick()
        idle(4500)
        assertTrue(SchulteChallengeModelActivity.isClickable)
        return activity
    }

    /**
     * The 5 here matches the default 5 by 5 grid, which the 25 taps below also rely on. Rows of
     * other sizes or other completion types are dropped.
     */
    private fun records(complete: Int) = GreenDaoManager.instance
            .queryTypeSchulteDataByRow(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 5)!!.filter { it.completeType == complete }

    @Test
    fun finishingTheGridStoresACompleteRecordWithTheTimeTaken() {
        val activity = startRound()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val numbers = (grid.adapter as SchulteChallengeItemAdapter).dataList
        for (number in 1..25) {
            idle(100)
            tapNumber(grid, numbers, number)
        }
        val complete = records(SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE)
        assertEquals(1, complete.size)
        // Twenty-five taps 100 ms apart take 2500 ms, so the stored time must fall between 2500
        // and 3000. The message prints the actual value when the check fails.
        assertTrue("" + complete[0].completeTime, complete[0].completeTime in 2500..3000)
        // Binds a new holder at position 0 and reads its text colour, which must be green once the
        // grid is finished.
        assertEquals(activity.getColor(R.color.green), (grid.adapter as SchulteChallengeItemAdapter).let {
            val holder = it.createViewHolder(grid, 0)
            it.bindViewHolder(holder, 0)
            holder.schulterNumber!!.currentTextColor
        })
    }

    @Test
    fun runningOutOfTimeStoresANotCompleteRecordAndStopStoresNone() {
        // The time limit is stored as a string in seconds. Two seconds keeps the timeout well
        // inside the 10 s idle below.
        SchulteSPUtil.instance.putString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, "2")
        val activity = startRound()
        activity.findViewById<View>(R.id.iv_time_stop).performClick()
        idle(3000)
        // After stop, 3000 ms pass, which is longer than the 2 s limit, and still no record
        // exists. So a stopped round writes nothing, even once its time would have run out.
        assertEquals(0L, GreenDaoManager.instance.querySchulteTotalCount())

        activity.findViewById<View>(R.id.iv_time_start).performClick()
        idle(10000)
        val notComplete = records(SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_NO_COMPLETE)
        assertEquals(1, notComplete.size)
        // A 2 s limit is saved as 2000 ms for an unfinished round, which is the full allowance
        // rather than the 10 s that were idled.
        assertEquals(2000L, notComplete[0].completeTime)
        assertEquals(false, SchulteChallengeModelActivity.isClickable)
    }

    @Test
    fun aLateTickCountsDownTheTimeThatReallyPassed() {
        startRound()
        val before = SchulteChallengeModelActivity.currentTime
        // Moves the clock 1000 ms without running the queued ticks, so the next tick must subtract
        // the whole real gap. The 1050 upper bound leaves room for the 20 ms idle.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        idle(20)
        assertTrue("" + (before - SchulteChallengeModelActivity.currentTime), before - SchulteChallengeModelActivity.currentTime in 1000..1050)
    }

    @Test
    fun sizeButtonsStopAtTheCeilingAndAtTwo() {
        SchulteSPUtil.instance.putInt(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_AUTO_NUMBER, 9)
        val activity = Robolectric.buildActivity(SchulteChallengeModelActivity::class.java).setup().get()
        // Starting from 9, the first add reaches 10 and the second is refused with the ceiling
        // toast.
        repeat(2) { activity.findViewById<View>(R.id.iv_time_add).performClick() }
        assertEquals(10, SchulteChallengeModelActivity.currentDimension)
        assertEquals("表格列数上限已达上限", ShadowToast.getTextOfLatestToast())
        // From 10, eight subtracts reach 2 and the ninth is refused with the "cannot reduce"
        // toast.
        repeat(9) { activity.findViewById<View>(R.id.iv_time_subtract).performClick() }
        assertEquals(2, SchulteChallengeModelActivity.currentDimension)
        assertEquals("表格列数不能减少", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.iv_statistics_setting).performClick()
        val statistics = shadowOf(activity).nextStartedActivity
        assertEquals(SchulteStatisticsActivity::class.java.name, statistics.component!!.className)
        // The statistics screen gets the current size and the mode type as extras.
        assertEquals(2, statistics.getIntExtra("current_dimension", 0))
        assertEquals(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, statistics.getStringExtra("schulte_type"))
    }

    @Test
    fun settingsKeepTheWheelCeilingAndTheTypedTimeLimitButRefuseAnEmptyOne() {
        val activity = Robolectric.buildActivity(SchulteChallengeModelSettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.chellenge_setting_limit_container).performClick()
        // Wheel position 0 is stored as the ceiling "6". The standard test's position 14 saving
        // "20" fits the same count upward from 6.
        activity.findViewById<RxRulerWheelView>(R.id.wheelview).selectedPosition = 0
        activity.findViewById<View>(R.id.ensure_select).performClick()
        assertEquals("6", SchulteSPUtil.instance.getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_LIMIT, ""))

        activity.findViewById<View>(R.id.chellenge_setting_time_limit_container).performClick()
        var dialog = ShadowDialog.getLatestDialog() as RxDialogEditSureCancel
        // Confirming an empty field shows the refusal toast and stores nothing. The read below
        // then falls back to its "10" default.
        dialog.sureView.performClick()
        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast())
        assertEquals("10", SchulteSPUtil.instance.getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, "10"))

        activity.findViewById<View>(R.id.chellenge_setting_time_limit_container).performClick()
        dialog = ShadowDialog.getLatestDialog() as RxDialogEditSureCancel
        dialog.editText.setText("30")
        dialog.sureView.performClick()
        // A typed 30 is stored as "30", and the row label shows it with an s suffix.
        assertEquals("30", SchulteSPUtil.instance.getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, ""))
        assertEquals("30s", activity.findViewById<TextView>(R.id.chellenge_setting_time_limit).text.toString())
    }
}
