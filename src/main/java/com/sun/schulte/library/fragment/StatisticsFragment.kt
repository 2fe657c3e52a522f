/*
 * Shows six counts in one TextView that is the root of its layout: total, standard and challenge
 * records, each counted all-time and since midnight. The text is rebuilt on every onResume and on
 * each call to refreshStatisticsStatu, and each rebuild runs six GreenDaoManager queries.
 */
package com.sun.schulte.library.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.schulte.library.R
import com.sun.schulte.library.bean.SchulteDaoEntity
import com.sun.schulte.library.greendao.GreenDaoManager
import java.util.Calendar

/**
 * The statistics tab: record counts in all and since local midnight, overall and per mode.
 */
class StatisticsFragment : Fragment() {

    private var content: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the layout's root to be a TextView; any other root type throws
        // ClassCastException.
        content = inflater.inflate(R.layout.fragment_statistics, container, false) as TextView
        return content
    }

    override fun onResume() {
        super.onResume()
        refreshStatisticsStatu()
    }

    /**
     * HomeActivity calls this whenever the tab is shown.
     */
    fun refreshStatisticsStatu() {
        // Clearing the hour, minute, second and millisecond gives the start of today in the
        // device's time zone. This is the bound passed to the ByTime queries.
        val today = Calendar.getInstance()
        today.set(Calendar.HOUR_OF_DAY, 0)
        today.set(Calendar.MINUTE, 0)
        today.set(Calendar.SECOND, 0)
        today.set(Calendar.MILLISECOND, 0)
        val since = today.timeInMillis
        val manager = GreenDaoManager.instance
        val standard = SchulteDaoEntity.SCHULTER_TYPE_STANDARD
        val challenge = SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE
        // The first count on each line is all-time and the second counts from since, for all
        // records, standard mode and challenge mode in turn.
        content?.text = "全部记录：" + manager.querySchulteTotalCount() + "    今日：" + manager.querySchulteTotalCountByTime(since) +
                "\n标准模式：" + manager.queryTypeSchulteTotalCount(standard) + "    今日：" + manager.queryTypeSchulteTotalCountByTime(standard, since) +
                "\n挑战模式：" + manager.queryTypeSchulteTotalCount(challenge) + "    今日：" + manager.queryTypeSchulteTotalCountByTime(challenge, since)
    }
}
