/*
 * Hosts three main pages (practice, statistics and personal) in a ViewPager kept in step with a
 * bottom RadioGroup. Checking a radio button moves the pager to the child at the same index, and
 * selecting a page checks the radio button at that index, so the group's child order must match
 * the fragment list order. Every page selection also asks UpgradeManager to fetch its
 * configuration and, on the statistics page, refreshes that fragment. Activity results reaching
 * this activity are passed on to the personal fragment.
 */
package com.sun.schulte.library.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.widget.RadioButton
import android.widget.RadioGroup
import com.sun.schulte.library.R
import com.sun.schulte.library.fragment.MainFragment
import com.sun.schulte.library.fragment.PersonalFragment
import com.sun.schulte.library.fragment.StatisticsFragment
import com.sun.schulte.library.utils.upgrade.UpgradeManager

class HomeActivity : AppCompatActivity() {
    private var mViewPager: ViewPager? = null
    private var personalFragment: PersonalFragment? = null
    private var mTabRadioGroup: RadioGroup? = null

    private var mFragments: MutableList<Fragment>? = null
    private var mAdapter: FragmentPagerAdapter? = null
    private var statisticsFragment: StatisticsFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        initView()
    }

    private fun initView() {
        mViewPager = findViewById(R.id.fragment_vp)
        mTabRadioGroup = findViewById(R.id.tabs_rg)


        // setCompoundDrawables draws with the bounds already on the drawable, so each icon is
        // sized to 75x75 first; the same variable is reused for all three tabs.
        var drawableTop = resources.getDrawable(R.drawable.selector_schulte)
        drawableTop.setBounds(0, 0, 75, 75)
        findViewById<RadioButton>(R.id.schulte_tab).run {
            setCompoundDrawables(null, drawableTop, null, null)
            text = "练习"
        }

        drawableTop = resources.getDrawable(R.drawable.selector_statistics)
        drawableTop.setBounds(0, 0, 75, 75)
        findViewById<RadioButton>(R.id.statistics_tab).run {
            setCompoundDrawables(null, drawableTop, null, null)
            text = "统计"
        }

        drawableTop = resources.getDrawable(R.drawable.selector_personal)
        drawableTop.setBounds(0, 0, 75, 75)
        findViewById<RadioButton>(R.id.personal_tab).run {
            setCompoundDrawables(null, drawableTop, null, null)
            text = "我的"
        }

        // Insertion order fixes the page indices: 0 practice, 1 statistics, 2 personal.
        // onPageSelected relies on index 1 being statistics.
        mFragments = ArrayList(3)
        val mainFragment = MainFragment()
        mFragments!!.add(mainFragment)
        // Kept in a field so onPageSelected can refresh it later.
        statisticsFragment = StatisticsFragment()
        mFragments!!.add(statisticsFragment!!)
        // Kept in a field so onActivityResult can forward results to it.
        personalFragment = PersonalFragment();
        mFragments!!.add(personalFragment!!);

        val fm = supportFragmentManager
        mAdapter = MyFragmentPagerAdapter(fm, mFragments)
        mViewPager!!.adapter = mAdapter
        mViewPager!!.addOnPageChangeListener(mPageChangeListener)

        mTabRadioGroup!!.setOnCheckedChangeListener(mOnCheckedChangeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener that was attached in initView.
        mViewPager!!.removeOnPageChangeListener(mPageChangeListener)
    }

    private val mPageChangeListener = object : ViewPager.OnPageChangeListener {


        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {

            // The cast assumes every child of the group is a RadioButton, one per page and in page
            // order.
            val radioButton = mTabRadioGroup!!.getChildAt(position) as RadioButton
            radioButton.isChecked = true
            // Index 1 is the statistics fragment, so its data is refreshed each time that page is
            // shown.
            if (position == 1) {
                statisticsFragment?.refreshStatisticsStatu()
            }
            // Runs on every page change, not only the first one.
            UpgradeManager.get().fetchConfig(this@HomeActivity)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the personal fragment receives forwarded results.
        personalFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private val mOnCheckedChangeListener = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            // Maps the checked id to a page by scanning the group's children. For example,
            // checking statistics_tab, the second child, sets currentItem to 1. If no child
            // matches, the pager stays where it is.
            val count = group.childCount
            for (i in 0 until count) {
                val view = group.getChildAt(i)
                if (view.id == checkedId) {
                    mViewPager!!.currentItem = i
                    return
                }
            }
        }
    }

    /**
     * 适配器
     */
    private inner class MyFragmentPagerAdapter(fm: FragmentManager, private val mList: List<Fragment>?) : FragmentPagerAdapter(fm) {

        /**
         * Positions index straight into the activity's fragment list. A null list yields no pages,
         * because getCount returns 0.
         */
        override fun getItem(position: Int): Fragment? {
            return mList?.get(position)
        }

        override fun getCount(): Int {
            return mList?.size ?: 0
        }
    }
}
