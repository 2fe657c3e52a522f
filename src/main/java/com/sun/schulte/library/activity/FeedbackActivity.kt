/*
 * Shows a feedback screen whose toolbar up arrow acts as Back and whose contact button hands a
 * prefilled email draft, with subject and body set, to an app that handles mailto addresses.
 */
package com.sun.schulte.library.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import com.sun.schulte.library.R

class FeedbackActivity:AppCompatActivity (){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "意见反馈"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Routing the navigation click to onBackPressed makes the up arrow behave exactly like the
        // system Back key.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener({ v -> onBackPressed() })
        findViewById<View>(R.id.connect_immediate).setOnClickListener {
            try {
                var intent = Intent(Intent.ACTION_SENDTO)
                intent.setData(Uri.parse("mailto:support@feedback.example"))

                intent.putExtra(Intent.EXTRA_SUBJECT, "测试TITLE")
                intent.putExtra(Intent.EXTRA_TEXT, "这是内容")
                startActivity(intent)
            } catch (e: Exception) {
                Log.e("FeedbackActivity", e.message)
            }
        }
    }
}
