/*
 * Runs one timed round on a single grid. onCreate reads the saved size and builds the grid through
 * refrshView. The start button plays the countdown chain, and the last step of countDown opens the
 * companion isClickable flag and posts timerRunnable on the main-thread handler. Every round ends
 * in stopRound, which is reached from the stop button, the adapter's onComplete and onDestroy;
 * only onComplete also inserts a record through GreenDaoManager. Settings are read from
 * SchulteSPUtil in onCreate and read again in onResume, so changes made on the settings screen
 * apply when the user comes back.
 */
package com.sun.schulte.library.activity.schulte

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.sun.schulte.library.R
import com.sun.schulte.library.adapter.SchulteItemAdapter
import com.sun.schulte.library.bean.SchulteDaoEntity
import com.sun.schulte.library.greendao.GreenDaoManager
import com.sun.schulte.library.utils.NumberGenerateUtil
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxtool.view.RxToast

/**
 * Standard mode: the grid is tapped in order after the 3-2-1-GO countdown while the timer counts
 * up; a finished grid stores a complete record of the standard type with the time taken.
 */
class SchulteStandardModeActivity : AppCompatActivity() {

    var recyclerView: RecyclerView? = null
    var adapter: SchulteItemAdapter? = null
    var timerTextView: TextView? = null
    var countDownContainer: View? = null
    var countDownTextView: TextView? = null
    /**
     * Column count of the grid. The grid holds currentDimension squared numbers, which is 25 by
     * default.
     */
    var currentDimension: Int = 5
    /**
     * Last number passed to the adapter's onClickNumber. The start button compares it with
     * currentDimension squared to tell whether the shown grid was finished.
     */
    var currentClickNumber: Int = 0
    /**
     * Holds elapsedRealtime from the moment the countdown ended. Both the timer and stopRound
     * subtract it, so a change to the wall clock during a round does not affect the time.
     */
    var startTime: Long = 0L
    /**
     * When true, every tap on start builds a fresh grid; onResume reads it again each time.
     */
    var isRefresh: Boolean = true
    /**
     * Upper bound on columns for the add button, loaded in onResume.
     */
    var limitNumber: Int = 10
    /**
     * While true, each refrshView writes the size back, so the next launch reopens at that size.
     */
    var autoSaveDimension: Boolean = true
    /**
     * Bound to the main looper, so timerRunnable runs on the UI thread and may write
     * timerTextView.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Re-posts itself every 21 ms while a round runs, showing the time since start.
     */
    val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            timerTextView?.text = formatTime(SystemClock.elapsedRealtime() - startTime)
            // Re-posting from inside run keeps the loop going until stopRound removes the
            // callback.
            handler.postDelayed(this, 21)
        }
    }

    /**
     * Companion members are static, so isClickable is one flag for the whole process, not one per
     * activity.
     */
    companion object {
        /**
         * Turned on when the countdown ends, off when a round ends; SchulteItemAdapter reads it.
         */
        var isClickable: Boolean = false

        /**
         * Whole seconds, then hundredths: 3745 ms gives "3.74".
         */
        fun formatTime(time: Long): String {
            // The hundredths digit is cut off, not rounded: 12 ms gives "0.01", 9 ms gives "0.00",
            // and 65432 ms gives "65.43".
            return "" + time / 1000 + "." + (time % 1000) / 100 + (time % 1000) % 100 / 10
        }

        /**
         * Rebuilds the grid one column larger or smaller, refused with a toast at the ceiling and
         * at two columns; the VS screen shares it.
         */
        fun resize(activity: Activity, dimension: Int, limit: Int, step: Int, refresh: (Int) -> Unit) {
            // The ceiling test uses >=. With limit 10, dimension 10 refuses +1, while dimension 3
            // with step -1 calls refresh(2) and dimension 2 refuses -1.
            if (step > 0 && dimension >= limit) {
                RxToast.info(activity, "表格列数上限已达上限", Toast.LENGTH_SHORT, true).show()
            } else if (step < 0 && dimension <= 2) {
                RxToast.info(activity, "表格列数不能减少", Toast.LENGTH_SHORT, true).show()
            } else {
                // Both callers pass refrshView here, which rebuilds the grid at the new size and
                // saves that size.
                refresh(dimension + step)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because a window feature cannot be requested once the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_challenge_mode)

        recyclerView = findViewById(R.id.recycler_view)
        timerTextView = findViewById(R.id.tv_time)
        countDownContainer = findViewById(R.id.count_down_container)
        countDownTextView = findViewById(R.id.count_down_tv)

        // The flag is read before the first refrshView, because refrshView writes the size back
        // only while this flag is on.
        autoSaveDimension = SchulteSPUtil.instance.getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_NUMBER, true)
        // With the setting off, every launch starts at 5 columns.
        currentDimension = if (autoSaveDimension) {
            SchulteSPUtil.instance.getInt(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_AUTO_NUMBER, 5)
        } else {
            5
        }
        refrshView(currentDimension)

        findViewById<View>(R.id.iv_statistics_setting).setOnClickListener {
            val intent = Intent(this, SchulteStatisticsActivity::class.java)
            // These extras let the statistics screen show only this mode at the size currently
            // shown.
            intent.putExtra("current_dimension", currentDimension)
            intent.putExtra("schulte_type", SchulteDaoEntity.SCHULTER_TYPE_STANDARD)
            startActivity(intent)
        }
        findViewById<View>(R.id.iv_time_setting).setOnClickListener {
            startActivity(Intent(this, SchulteStardandModelSettingActivity::class.java))
        }
        findViewById<View>(R.id.iv_time_add).setOnClickListener {
            resize(this, currentDimension, limitNumber, 1) { refrshView(it) }
        }
        findViewById<View>(R.id.iv_time_subtract).setOnClickListener {
            resize(this, currentDimension, limitNumber, -1) { refrshView(it) }
        }
        findViewById<View>(R.id.iv_time_start).setOnClickListener {
            // A new grid is built when the refresh setting is on or the last grid was finished;
            // otherwise the unfinished grid is kept and played again.
            if (isRefresh || currentDimension * currentDimension == currentClickNumber) {
                refrshView(currentDimension)
            }
            // The overlay stays visible until countDown runs out of texts.
            countDownContainer?.visibility = View.VISIBLE
            countDown(listOf("3", "2", "1", "GO!"))
        }
        findViewById<View>(R.id.iv_time_stop).setOnClickListener { stopRound() }
    }

    /**
     * Shows each text for a one-second scale animation, then starts the round.
     */
    private fun countDown(texts: List<String>) {
        // Base case of the recursion. Four texts give four one-second animations, so play starts
        // about four seconds after the tap.
        if (texts.isEmpty()) {
            countDownContainer?.visibility = View.GONE
            showPlaying(true)
            isClickable = true
            // startTime is taken only now, so the countdown seconds are not counted in the result.
            startTime = SystemClock.elapsedRealtime()
            handler.post(timerRunnable)
            return
        }
        countDownTextView?.text = texts[0]
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(ObjectAnimator.ofFloat(countDownTextView, "scaleX", 0.5f, 2.0f),
                ObjectAnimator.ofFloat(countDownTextView, "scaleY", 0.5f, 2.0f))
        animatorSet.duration = 1000
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // Each animation's end calls countDown with the rest of the list, which chains the
                // steps one after another.
                countDown(texts.drop(1))
            }
        })
        animatorSet.start()
    }

    /**
     * While a round is playing only the stop button shows; otherwise start and the size buttons.
     */
    private fun showPlaying(playing: Boolean) {
        val idle = if (playing) View.GONE else View.VISIBLE
        findViewById<View>(R.id.iv_time_start).visibility = idle
        findViewById<View>(R.id.iv_time_add).visibility = idle
        findViewById<View>(R.id.iv_time_subtract).visibility = idle
        findViewById<View>(R.id.iv_time_stop).visibility = if (playing) View.VISIBLE else View.GONE
    }

    private fun stopRound(): Long {
        // The callback is removed first so that no further tick runs. Otherwise a tick could
        // overwrite the final time that onComplete writes right after this call.
        handler.removeCallbacks(timerRunnable)
        isClickable = false
        showPlaying(false)
        return SystemClock.elapsedRealtime() - startTime
    }

    /**
     * Builds a new grid of the given size, remembering the size while that setting is on.
     */
    fun refrshView(dimension: Int) {
        // Switching the grid clears the click progress and resets the clock display.
        currentDimension = dimension
        currentClickNumber = 0
        timerTextView?.text = "0.00"
        if (autoSaveDimension) {
            SchulteSPUtil.instance.putInt(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_AUTO_NUMBER, currentDimension)
        }
        // The grid is a square as wide as the screen, and each cell gets width / dimension pixels:
        // 1080 px with 5 columns gives 216 px cells.
        val width = resources.displayMetrics.widthPixels
        recyclerView?.layoutParams?.height = width
        adapter = SchulteItemAdapter(object : SchulteItemAdapter.OnSchulteItemListener {
            override fun onClickNumber(number: Int) {
                currentClickNumber = number
            }

            override fun onComplete() {
                // The clock is stopped before the record is built, so completeTime covers the time
                // from the countdown's end to the adapter's completion call.
                val completeTime = stopRound()
                timerTextView?.text = formatTime(completeTime)
                GreenDaoManager.instance.insertSchulteData(SchulteDaoEntity().apply {
                    // The same fixed user name and id are written on every record.
                    userName = "VIP"
                    userId = 111
                    schulteRow = currentDimension
                    schulteType = SchulteDaoEntity.SCHULTER_TYPE_STANDARD
                    refreshType = SchulteDaoEntity.SCHULTER_REFRESH_TYPE_REFRESH
                    completeType = SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE
                    this.completeTime = completeTime
                    timestamp = System.currentTimeMillis()
                })
            }
        })
        // The span count equals the size, so the numbers wrap into dimension rows.
        recyclerView?.layoutManager = GridLayoutManager(this, currentDimension)
        recyclerView?.adapter = adapter
        // The generated list is copied into a mutable list before it is handed to the new adapter
        // together with the cell width.
        adapter?.refreshData(NumberGenerateUtil.generateNumberList(currentDimension).toMutableList(), width / currentDimension)
    }

    override fun onResume() {
        super.onResume()
        // Settings are read again here so that edits on the settings screen apply on return. The
        // limit is stored as a string, and toInt throws on a non-numeric value.
        isRefresh = SchulteSPUtil.instance.getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_REFRSSH, true)
        autoSaveDimension = SchulteSPUtil.instance.getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_NUMBER, true)
        limitNumber = SchulteSPUtil.instance.getString(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_LIMIT, "10").toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the timer loop, so the handler stops posting to this activity once it is destroyed.
        stopRound()
    }
}
