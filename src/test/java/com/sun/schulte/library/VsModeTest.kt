/*
 * Robolectric tests of the two-player grid screen and its settings screen. The numbers helper
 * reads each grid's data list from its adapter. The shared tapNumber helper taps cells by the
 * number they hold. The first test fixes the grid size through SchulteSPUtil before launch. The
 * second sets a ceiling through the settings wheel, then steps the size up and down, checking each
 * refusal toast.
 */
package com.sun.schulte.library

import android.support.v7.widget.RecyclerView
import android.view.View
import com.sun.schulte.library.activity.schulte.SchulteVSModelActivity
import com.sun.schulte.library.activity.schulte.SchulteVsModelSettingActivity
import com.sun.schulte.library.adapter.SchulteVSItemAdapter
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxui.view.RxRulerWheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class VsModeTest {

    private fun numbers(grid: RecyclerView) = (grid.adapter as SchulteVSItemAdapter).dataList

    @Test
    fun firstPlayerToFinishIsNamedTheWinnerAndBothGetANewGrid() {
        // Storing 3 here gives a 3 by 3 grid, so each player has the 9 numbers the test expects.
        SchulteSPUtil.instance.putInt(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_AUTO_NUMBER, 3)
        val activity = Robolectric.buildActivity(SchulteVSModelActivity::class.java).setup().get()
        val top = activity.findViewById<RecyclerView>(R.id.recycler_view_top)
        val bottom = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val topNumbers = numbers(top)
        val bottomNumbers = numbers(bottom)
        assertEquals(9, topNumbers.size)

        // The top player stops at 8, so only the bottom player finishes.
        for (number in 1..8) tapNumber(top, topNumbers, number)
        for (number in 1..9) tapNumber(bottom, bottomNumbers, number)
        assertEquals("下方玩家获胜！", ShadowToast.getTextOfLatestToast())
        // A new list object, and a next number back at 1, show that the top grid was reset after
        // the win.
        assertNotSame(topNumbers, numbers(top))
        assertEquals(1, (top.adapter as SchulteVSItemAdapter).currentNumber)
    }

    @Test
    fun sizeStaysWithinTwoAndTheCeilingPickedInSettings() {
        val settings = Robolectric.buildActivity(SchulteVsModelSettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.chellenge_setting_limit).performClick()
        settings.findViewById<View>(R.id.ensure_cancel).performClick()
        // Cancelling must hide the picker that the limit row opened.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.bottom_container).visibility)
        settings.findViewById<View>(R.id.chellenge_setting_limit).performClick()
        // Wheel position 2 is expected to be saved as the string 4.
        settings.findViewById<RxRulerWheelView>(R.id.wheelview).selectedPosition = 2
        settings.findViewById<View>(R.id.ensure_select).performClick()
        assertEquals("4", SchulteSPUtil.instance.getString(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_LIMIT, ""))

        val activity = Robolectric.buildActivity(SchulteVSModelActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.iv_time_add).performClick()
        assertEquals(5, activity.currentDimension)
        // One add tap leaves the size at 5 and shows the ceiling toast.
        assertEquals("表格列数上限已达上限", ShadowToast.getTextOfLatestToast())
        // Four taps from 5 end at 2, with the refusal as the latest toast, which marks 2 as the
        // floor.
        repeat(4) { activity.findViewById<View>(R.id.iv_time_subtract).performClick() }
        assertEquals(2, activity.currentDimension)
        assertEquals("表格列数不能减少", ShadowToast.getTextOfLatestToast())
        // A fresh launch starts at 2, so the last size is kept between launches.
        assertEquals(2, Robolectric.buildActivity(SchulteVSModelActivity::class.java).setup().get().currentDimension)
    }
}
