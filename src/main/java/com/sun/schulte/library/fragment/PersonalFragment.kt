/*
 * Wires up the personal tab's buttons when its view is created. Feedback opens FeedbackActivity,
 * upgrade asks UpgradeManager to fetch the config for the hosting activity, and clear deletes
 * every record through GreenDaoManager. The last-message row is made visible only when a stored
 * message parses and has not expired. That check runs only in onCreateView, so a message that
 * expires while the view exists stays shown.
 */
package com.sun.schulte.library.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.sun.schulte.library.R
import com.sun.schulte.library.activity.FeedbackActivity
import com.sun.schulte.library.bean.LastMessageBean
import com.sun.schulte.library.greendao.GreenDaoManager
import com.sun.schulte.library.utils.SchulteSPUtil
import com.sun.schulte.library.utils.upgrade.UpgradeManager
import com.vondear.rxtool.view.RxToast

/**
 * The personal tab: feedback, check for update, clear records and the last pushed message.
 */
class PersonalFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_personal, container, false)
        view.findViewById<View>(R.id.personal_feedback).setOnClickListener {
            startActivity(Intent(context, FeedbackActivity::class.java))
        }
        view.findViewById<View>(R.id.personal_upgrade).setOnClickListener {
            // activity!! throws if the fragment has no activity at the moment of the tap.
            UpgradeManager.get().fetchConfig(activity!!, true)
        }
        view.findViewById<View>(R.id.personal_clear).setOnClickListener {
            GreenDaoManager.instance.delete_all_data()
            RxToast.showToast(context!!, "记录已清除", Toast.LENGTH_SHORT)
        }
        // The last message shows by the homepage tips' rules: no stop_time gives a day from now,
        // written back; an expired or broken one shows nothing.
        val localMessage = SchulteSPUtil.instance.getString("sp_last_message", "")
        // An empty or missing stored message skips the whole block.
        if (!TextUtils.isEmpty(localMessage)) {
            try {
                val messageBean = JSON.parseObject(localMessage, LastMessageBean::class.java)
                if (messageBean.stopTime == 0L) {
                    // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an Int; adding it to the
                    // Long time gives a Long.
                    messageBean.stopTime = System.currentTimeMillis() + 24 * 3600 * 1000
                    // Writing the message back fixes its expiry, so later views count the day from
                    // the first showing instead of pushing it forward each time.
                    SchulteSPUtil.instance.putString("sp_last_message", JSON.toJSONString(messageBean))
                }
                if (messageBean.stopTime > System.currentTimeMillis()) {
                    val messageView = view.findViewById<View>(R.id.personal_last_message)
                    messageView.visibility = View.VISIBLE
                    messageView.setOnClickListener {
                        // The stored URL is opened by whatever app handles ACTION_VIEW for it.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(messageBean.messageUrl)))
                    }
                }
            } catch (e: Exception) {
                // Any parse or read failure is only logged, and the row keeps its visibility from
                // the layout.
                Log.i("PersonalFragment", e.message)
            }
        }
        return view
    }
}
