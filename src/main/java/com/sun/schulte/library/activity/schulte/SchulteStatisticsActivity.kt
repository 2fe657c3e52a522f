/*
 * Turns each record into one line of text: the time through
 * SchulteStandardModeActivity.formatTime, a complete or not-complete label, and the timestamp as a
 * local date and minute. The records come from GreenDaoManager in whatever order its query returns
 * them. The empty view takes the list's place when there are none.
 */
package com.sun.schulte.library.activity.schulte

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.format.DateFormat
import android.widget.ArrayAdapter
import android.widget.ListView

import com.sun.schulte.library.R
import com.sun.schulte.library.bean.SchulteDaoEntity
import com.sun.schulte.library.greendao.GreenDaoManager

/**
 * Lists the records of one mode and grid size, given by the "schulte_type" and
 * "current_dimension" extras.
 */
class SchulteStatisticsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        // Without the size extra, 5 is used. A missing type extra gives null, which is passed on
        // to the query as it is.
        val dimension = intent.getIntExtra("current_dimension", 5)
        val type = intent.getStringExtra("schulte_type")

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "" + dimension + "×" + dimension + " 成绩"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // orEmpty turns a null query result into an empty list, so neither map nor the adapter
        // receives null.
        val records = GreenDaoManager.instance.queryTypeSchulteDataByRow(type, dimension).orEmpty().map {
            SchulteStandardModeActivity.formatTime(it.completeTime) + "s    " +
                    (if (it.completeType == SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE) "完成" else "未完成") + "    " +
                    DateFormat.format("yyyy-MM-dd HH:mm", it.timestamp)
        }
        val listView = findViewById<ListView>(R.id.statistics_list)
        listView.emptyView = findViewById(R.id.statistics_empty)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, records)
    }
}
