/*
 * Builds the home screen, where each of three views opens a mode activity and a vertical scrolling
 * view shows tips from a stored JSON config. onCreateView reads the config saved under
 * sp_homepage_tip and parses it into HomepageTipBean. When stopTime is zero it gets a one-day
 * expiry and is saved back, and the tips are shown only while that expiry lies in the future. The
 * tip view is assigned in onCreateView, and onResume and onPause start and stop its scrolling.
 */
package com.sun.schulte.library.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.sun.schulte.library.R
import com.sun.schulte.library.activity.schulte.SchulteChallengeModelActivity
import com.sun.schulte.library.activity.schulte.SchulteStandardModeActivity
import com.sun.schulte.library.activity.schulte.SchulteVSModelActivity
import com.sun.schulte.library.bean.HomepageTipBean
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxtool.RxImageTool
import com.vondear.rxui.view.RxTextViewVertical

class MainFragment : Fragment() {

    /**
     * Set only in onCreateView, so reading it earlier throws.
     */
    lateinit var homepageTip: RxTextViewVertical
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_main, container, false)
        view.findViewById<View>(R.id.stardard_model).setOnClickListener { val intent = Intent(context, SchulteStandardModeActivity::class.java)
            startActivity(intent) }
        homepageTip = view.findViewById(R.id.homepage_tip)
        // The empty default means no saved config, and the whole tip block is skipped.
        val localConfig: String = SchulteSPUtil.instance.getString("sp_homepage_tip", "")
        if (!TextUtils.isEmpty(localConfig)) {
            try {
                val configBean: HomepageTipBean = JSON.parseObject(localConfig, HomepageTipBean::class.java)
//                    configBean.stopTime == 0 赋默认值一天时间
                if ((configBean.stopTime == 0L)) {
                    // 24 * 3600 * 1000 = 86,400,000 ms, which fits in an Int and is added to the
                    // Long current time.
                    configBean.stopTime = System.currentTimeMillis() + 24 * 3600 * 1000
                    // Saving the filled-in expiry means later launches keep the same deadline
                    // instead of pushing it a day forward each time.
                    SchulteSPUtil.instance.putString("sp_homepage_tip", configBean.toString())
                }
                // With stopTime set to now + 86,400,000, tips show for one day and then this check
                // fails, leaving the view without text.
                if (configBean.stopTime > System.currentTimeMillis()) {
                    val titleList: ArrayList<String> = ArrayList<String>()
                    // The tips field is itself a JSON array of strings nested inside the config,
                    // so it needs a second parse.
                    val list: List<String> = JSON.parseArray(configBean.tips, String::class.java)
                    titleList.addAll(list.toMutableList())
                    homepageTip.setTextList(titleList)
                    homepageTip.setText(RxImageTool.dp2px(6f).toFloat(), 5, context!!.getColor(R.color.brown))

                }
            } catch (e: Exception) {
                Log.i("MainFragment", e.message)
            }
        }
        // These timings are applied whether or not tips were loaded.
        homepageTip.setTextStillTime(3000)
        homepageTip.setAnimTime(300)

        homepageTip.setOnItemClickListener(object : RxTextViewVertical.OnItemClickListener {
            override fun onItemClick(index: Int) {

            }
        })
        view.findViewById<View>(R.id.challenge_model).setOnClickListener { val intent: Intent = Intent(context, SchulteChallengeModelActivity::class.java)
            startActivity(intent) }
        view.findViewById<View>(R.id.vs_model).setOnClickListener { val intent: Intent = Intent(context, SchulteVSModelActivity::class.java)
            startActivity(intent) }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Scrolling runs only while the fragment is resumed and is paired with stopAutoScroll in
        // onPause.
        homepageTip.startAutoScroll();
    }

    override fun onPause() {
        super.onPause()
        homepageTip.stopAutoScroll();
    }
}
