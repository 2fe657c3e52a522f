/*
 * Starts whichever activity the manifest marks as the launcher and checks the first screen. It
 * expects a HomeActivity, finds the tab and mode labels among the texts the user can actually see,
 * and confirms a fresh start with no stored tip and no saved records.
 */
package com.sun.schulte.library

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.schulte.library.activity.HomeActivity
import com.sun.schulte.library.greendao.GreenDaoManager
import com.sun.schulte.library.utils.SchulteSPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sun.schulte.library.AppTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as the launcher would and prints the texts of the first screen; the README's
 * start command runs this class alone.
 */
@RunWith(AppTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensHomeWithItsTabsAndModes() {
        val context = RuntimeEnvironment.getApplication()
        // The launcher is resolved from the manifest rather than named, so the test follows any
        // change of launcher activity. The !! fails at once if none is declared.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()

        val texts = ArrayList<String>()
        collectTexts(activity.window.decorView, texts)
        println("Home screen: " + texts.joinToString(" | "))

        assertTrue(activity is HomeActivity)
        assertTrue(texts.containsAll(listOf("练习", "统计", "我的", "标准模式", "挑战模式", "对战模式")))
        // An empty default here shows that nothing was stored as a homepage tip during startup.
        assertEquals("", SchulteSPUtil.instance.getString("sp_homepage_tip", ""))
        assertEquals(0L, GreenDaoManager.instance.querySchulteTotalCount())
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // A hidden view ends the walk for its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // A text view counts only if its text is non-empty and part of it lies inside the visible
        // window rect.
        if (view is TextView && view.text.isNotEmpty() && view.getGlobalVisibleRect(Rect())) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
