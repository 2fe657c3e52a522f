/*
 * Robolectric tests that write Schulte records through GreenDaoManager and check what two screens
 * show. One screen is SchulteStatisticsActivity, launched for one mode and grid size. The other is
 * the statistics page of HomeActivity's pager. The store helper builds one entity per call and
 * fixes its duration, so a row's text can be matched exactly. The statistics helper launches the
 * statistics activity with its two extras and returns the set-up instance.
 */
package com.sun.schulte.library

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.sun.schulte.library.activity.HomeActivity
import com.sun.schulte.library.activity.schulte.SchulteStatisticsActivity
import com.sun.schulte.library.bean.SchulteDaoEntity
import com.sun.schulte.library.greendao.GreenDaoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class StatisticsTest {

    private fun store(type: String, row: Int, complete: Int, time: Long) {
        GreenDaoManager.instance.insertSchulteData(SchulteDaoEntity().apply {
            schulteType = type
            schulteRow = row
            completeType = complete
            // Every stored record takes 3745 regardless of the arguments, which is why the list
            // row is expected to begin with 3.74s.
            completeTime = 3745
            timestamp = time
        })
    }

    private fun statistics(type: String, dimension: Int): SchulteStatisticsActivity {
        // The screen reads the mode from schulte_type and the grid size from current_dimension.
        val intent = Intent(RuntimeEnvironment.getApplication(), SchulteStatisticsActivity::class.java)
                .putExtra("current_dimension", dimension).putExtra("schulte_type", type)
        return Robolectric.buildActivity(SchulteStatisticsActivity::class.java, intent).setup().get()
    }

    @Test
    fun screenListsTheRecordsOfOneModeAndSizeOrSaysThereAreNone() {
        // Only this challenge record matches challenge and size 5; the standard record of the same
        // size must stay out of that list.
        store(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 5, SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_NO_COMPLETE, System.currentTimeMillis())
        store(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, 5, SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE, System.currentTimeMillis())

        val list = statistics(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 5).findViewById<ListView>(R.id.statistics_list)
        assertEquals(1, list.adapter.count)
        // The row pairs the formatted time with the text for the not-completed state, separated by
        // four spaces.
        assertTrue(list.adapter.getItem(0).toString().startsWith("3.74s    未完成"))

        // No challenge record of size 6 exists, so the list is empty and the statistics_empty view
        // must be visible.
        val empty = statistics(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 6)
        assertEquals(0, empty.findViewById<ListView>(R.id.statistics_list).adapter.count)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.statistics_empty).visibility)
    }

    @Test
    fun tabCountsAllAndTodayPerModeWhenShown() {
        // The home screen is built before any record is stored, so the counts can only be right if
        // the page reads the database when it is shown.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val now = System.currentTimeMillis()
        store(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, 5, SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE, now)
        store(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 5, SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE, now)
        // This record is dated two days back, so it counts toward all records but not toward
        // today. That gives totals of 3 and 2, standard 1 and 1, challenge 2 and 1, summed over
        // both sizes.
        store(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 6, SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE, now - 2 * 24 * 3600 * 1000L)

        // Switching to page 1 is what brings the statistics text up to date.
        home.findViewById<ViewPager>(R.id.fragment_vp).currentItem = 1
        assertEquals("全部记录：3    今日：2\n标准模式：1    今日：1\n挑战模式：2    今日：1",
                home.findViewById<TextView>(R.id.statistics_content).text.toString())
    }
}
