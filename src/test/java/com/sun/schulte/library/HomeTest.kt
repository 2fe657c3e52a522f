/*
 * Drives the home screen and its neighbours through clicks and stored settings. It checks that
 * tabs and pages stay in step, the timing and expiry of rotating tips, which screen each mode
 * button opens, and the actions on the personal tab. It also covers the last-message row and the
 * feedback mail. Tips and messages are fed in as JSON strings in shared preferences before the
 * screen is built, because the screen reads them when it starts.
 */
package com.sun.schulte.library

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.sun.schulte.library.activity.FeedbackActivity
import com.sun.schulte.library.activity.HomeActivity
import com.sun.schulte.library.activity.schulte.SchulteChallengeModelActivity
import com.sun.schulte.library.activity.schulte.SchulteStandardModeActivity
import com.sun.schulte.library.activity.schulte.SchulteVSModelActivity
import com.sun.schulte.library.bean.SchulteDaoEntity
import com.sun.schulte.library.greendao.GreenDaoManager
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxui.view.RxTextViewVertical
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class HomeTest {

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Builds a new home screen and switches it to the personal tab before returning it.
     */
    private fun personalTab() = home().apply { findViewById<View>(R.id.personal_tab).performClick() }

    /**
     * Each call consumes the next recorded start, and returns null when nothing has been started
     * since the previous call.
     */
    private fun nextStarted(home: HomeActivity) = shadowOf(home).nextStartedActivity?.component?.className

    /**
     * Reads the text of the view the vertical tip scroller is showing at the moment.
     */
    private fun shownTip(home: HomeActivity) =
            (home.findViewById<RxTextViewVertical>(R.id.homepage_tip).currentView as TextView).text.toString()

    @Test
    fun tabsAndPagesFollowEachOther() {
        val home = home()
        val pager = home.findViewById<ViewPager>(R.id.fragment_vp)
        home.findViewById<RadioButton>(R.id.statistics_tab).performClick()
        assertEquals(1, pager.currentItem)
        // Setting the page in code must also check the matching radio button, so tabs and pages
        // are kept in step in both directions.
        pager.currentItem = 2
        assertTrue(home.findViewById<RadioButton>(R.id.personal_tab).isChecked)
    }

    @Test
    fun tipsTakeTurnsUntilTheirStopTimeAndAnEndlessOneGetsADay() {
        // The value of tips is itself a JSON-encoded string that holds an array of three tips, and
        // stop_time is absent.
        SchulteSPUtil.instance.putString("sp_homepage_tip", "{\"tips\":\"[\\\"专注\\\",\\\"放松\\\",\\\"扫视\\\"]\"}")
        val home = home()
        // Tips change every 3000 ms and wrap back to the first one after the third.
        for (tip in listOf("专注", "放松", "扫视", "专注")) {
            assertEquals(tip, shownTip(home))
            idle(3000)
        }
        val stopTime = JSON.parseObject(SchulteSPUtil.instance.getString("sp_homepage_tip", "")).getLongValue("stop_time")
        // With no stop_time given, one is written back as now plus 24 h (86,400,000 ms), checked
        // to within a minute.
        assertEquals((System.currentTimeMillis() + 24 * 3600 * 1000).toDouble(), stopTime.toDouble(), 60000.0)

        // A stop_time of 1 lies long past, so no tip is shown.
        SchulteSPUtil.instance.putString("sp_homepage_tip", "{\"tips\":\"[\\\"专注\\\"]\",\"stop_time\":1}")
        assertEquals("", shownTip(home()))
        // Tips that are not an encoded array also show nothing.
        SchulteSPUtil.instance.putString("sp_homepage_tip", "{\"tips\":\"专注\"}")
        assertEquals("", shownTip(home()))
    }

    @Test
    fun modeButtonsOpenTheirGames() {
        val home = home()
        home.findViewById<View>(R.id.stardard_model).performClick()
        assertEquals(SchulteStandardModeActivity::class.java.name, nextStarted(home))
        home.findViewById<View>(R.id.challenge_model).performClick()
        assertEquals(SchulteChallengeModelActivity::class.java.name, nextStarted(home))
        home.findViewById<View>(R.id.vs_model).performClick()
        assertEquals(SchulteVSModelActivity::class.java.name, nextStarted(home))
    }

    @Test
    fun personalTabOffersFeedbackUpdateCheckAndClearingRecords() {
        // One stored record gives the clear action something to delete.
        GreenDaoManager.instance.insertSchulteData(SchulteDaoEntity())
        val home = personalTab()
        home.findViewById<View>(R.id.personal_feedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, nextStarted(home))
        home.findViewById<View>(R.id.personal_upgrade).performClick()
        // No newer version is configured in this test, so the update check only shows the
        // up-to-date toast.
        assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast())
        home.findViewById<View>(R.id.personal_clear).performClick()
        assertEquals(0L, GreenDaoManager.instance.querySchulteTotalCount())
        // Clearing also hides the last-message row.
        assertEquals(View.GONE, home.findViewById<View>(R.id.personal_last_message).visibility)
    }

    @Test
    fun lastMessageShowsUntilItsStopTimeAndOpensItsPage() {
        // With no stop_time the row is shown, and tapping it opens the stored URL with
        // ACTION_VIEW.
        SchulteSPUtil.instance.putString("sp_last_message", "{\"message_url\":\"https://example.org/news\"}")
        var home = personalTab()
        home.findViewById<View>(R.id.personal_last_message).performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/news", opened.dataString)

        SchulteSPUtil.instance.putString("sp_last_message", "{\"message_url\":\"https://example.org/news\",\"stop_time\":1}")
        home = personalTab()
        assertEquals(View.GONE, home.findViewById<View>(R.id.personal_last_message).visibility)
    }

    @Test
    fun feedbackSendsAMailAndSurvivesWhenNoMailAppIsThere() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<View>(R.id.connect_immediate).performClick()
        val mail = shadowOf(feedback).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@feedback.example", mail.dataString)

        // From here on, Robolectric throws ActivityNotFoundException when no activity matches an
        // intent. The second click must absorb that, leaving no started intent behind.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        feedback.findViewById<View>(R.id.connect_immediate).performClick()
        assertNull(shadowOf(feedback).nextStartedActivity)
    }
}
