/*
 * Runs a timed Schulte-table challenge on a square grid of numbers built by NumberGenerateUtil and
 * shown through SchulteChallengeItemAdapter. Settings read from SchulteSPUtil shape each round:
 * the time limit, whether the grid size is remembered, whether each start rebuilds the grid, and
 * the column ceiling. The start button plays a 3-2-1-GO animation, then hides the size buttons and
 * posts TimerRunnable on the shared companion handler, and that runnable counts currentTime down
 * while writing it into timerTextView. Finishing the grid (adapter onComplete) or running out of
 * time calls showStartViewAction and stores a SchulteDaoEntity result through GreenDaoManager.
 */
package com.sun.schulte.library.activity.schulte

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.sun.schulte.library.R
import com.sun.schulte.library.adapter.SchulteChallengeItemAdapter
import com.sun.schulte.library.bean.SchulteDaoEntity
import com.sun.schulte.library.greendao.GreenDaoManager
import com.sun.schulte.library.utils.NumberGenerateUtil
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxtool.view.RxToast

class SchulteChallengeModelActivity() : AppCompatActivity() {

    var recyclerView: RecyclerView? = null
    var adapter: SchulteChallengeItemAdapter? = null
    var countDownLinearLayout: RelativeLayout? = null
    var countDownTextView: TextView? = null
    /**
     * Last number reported by the adapter's onClickNumber; the start sequence compares it with
     * dimension squared to detect a fully finished grid, e.g. 25 on a 5x5 grid.
     */
    var currentClickNumber: Int = 0
    var timeContainer: LinearLayout? = null
    var timerStartImageView: ImageView? = null
    var timerStopImageView: ImageView? = null
    var timerAddImageView: ImageView? = null
    var timerSubtractImageView: ImageView? = null

    /**
     * Replaced by a fresh instance on every start, after the old one is removed from the handler;
     * every stop path removes whatever instance this field holds at that moment.
     */
    var runnable: TimerRunnable? = TimerRunnable()

    /**
     * Mirrors the refresh setting: when true, each start rebuilds the grid and showStartViewAction
     * resets currentTime to the full limit.
     */
    var isRefresh: Boolean = true
    /**
     * Column ceiling for the add button, reloaded in onResume from the limit setting (default
     * "10").
     */
    var limitNumber: Int = 10
    /**
     * When true, the grid size is restored in onCreate and saved on every refrshView call.
     */
    var autoSaveDimension: Boolean = true

    /**
     * Kept in the companion because TimerRunnable is a nested, not inner, class and can reach the
     * clock, the text view and the handler only through these static fields; isClickable is turned
     * on only when the GO animation ends and off on stop and destroy.
     */
    companion object {
        var isClickable: Boolean = false
        var timerTextView: TextView? = null
        var currentDimension: Int = 5
        var currentTimeLimit: Long = 10000L
        /**
         * Remaining time in milliseconds; the setting is stored as a seconds string, so "10" gives
         * 10000, and a non-integer string makes toInt throw NumberFormatException.
         */
        var currentTime: Long = SchulteSPUtil.instance.
                getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, "10").toInt() * 1000L
        /**
         * The no-argument Handler binds to the Looper of the thread that first touches the
         * companion; the timer ticks are posted to it.
         */
        var handler: Handler? = Handler()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_challenge_mode)

        recyclerView = findViewById(R.id.recycler_view)
        timerTextView = findViewById(R.id.tv_time)
        timeContainer = findViewById(R.id.time_container)
        timerStartImageView = findViewById(R.id.iv_time_start)
        timerStopImageView = findViewById(R.id.iv_time_stop)
        timerAddImageView = findViewById(R.id.iv_time_add)
        timerSubtractImageView = findViewById(R.id.iv_time_subtract)
        countDownLinearLayout = findViewById(R.id.count_down_container)
        countDownTextView = findViewById(R.id.count_down_tv)

        // With size memory on, the last saved dimension is restored (default 5); with it off every
        // launch starts at 5.
        autoSaveDimension = SchulteSPUtil.instance.
                getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_NUMBER, true)
        if (autoSaveDimension) {
            currentDimension = SchulteSPUtil.instance.
                    getInt(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_AUTO_NUMBER, 5)
        } else {
            currentDimension = 5
        }
        // The seconds setting is converted to milliseconds, e.g. "30" gives 30000.
        currentTimeLimit = SchulteSPUtil.instance.
                getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, "10").toLong() * 1000L

        // The first runnable also needs the timeout callback, because onDestroy and the stop paths
        // remove it even before any start.
        runnable?.showStart({ showStartViewAction() })

        refrshView(currentDimension)

        // The statistics screen is opened for the current grid size and the challenge type only.
        findViewById<View>(R.id.iv_statistics_setting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@SchulteChallengeModelActivity, SchulteStatisticsActivity::class.java)
                intent.putExtra("current_dimension", currentDimension)
                intent.putExtra("schulte_type", SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE)
                startActivity(intent)
            }
        })
        findViewById<View>(R.id.iv_time_setting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@SchulteChallengeModelActivity, SchulteChallengeModelSettingActivity::class.java)
                startActivity(intent)
            }
        })
        timerAddImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The add button is capped at limitNumber: with the default 10, a 10-column grid
                // shows a toast and stays unchanged.
                if (currentDimension >= limitNumber) {
                    RxToast.info(this@SchulteChallengeModelActivity ,"表格列数上限已达上限", Toast.LENGTH_SHORT, true).show()
                    return
                }
                // The timer text is cleared before the grid is rebuilt one column larger.
                timerTextView?.text = "0.00"
                refrshView(currentDimension + 1)
            }
        })
        timerSubtractImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Two columns is the floor, so a 2x2 grid cannot shrink further.
                if (currentDimension <= 2) {
                    RxToast.info(this@SchulteChallengeModelActivity , "表格列数不能减少", Toast.LENGTH_SHORT, true).show()
                    return
                }
                timerTextView?.text = "0.00"
                refrshView(currentDimension - 1)
            }
        })
        // Each countdown step is a one-second scale animation started from the previous step's
        // onAnimationEnd, showing 3, 2, 1 and GO in turn, so play is enabled about four seconds
        // after the tap.
        timerStartImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                countDownLinearLayout?.visibility = View.VISIBLE
                countDownTextView?.text = "3"
                var ani1 = ObjectAnimator.ofFloat(countDownTextView, "scaleX", 0.5f, 2.0f)
                var ani2 = ObjectAnimator.ofFloat(countDownTextView, "scaleY", 0.5f, 2.0f)
                var animatorSet2 = AnimatorSet()
                animatorSet2.play(ani1).with(ani2) //两个动画同时开始
                animatorSet2.duration = 1000
                animatorSet2.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        countDownTextView?.text = "2"
                        var ani1 = ObjectAnimator.ofFloat(countDownTextView, "scaleX", 0.5f, 2.0f)
                        var ani2 = ObjectAnimator.ofFloat(countDownTextView, "scaleY", 0.5f, 2.0f)
                        var animatorSet2 = AnimatorSet()
                        animatorSet2.play(ani1).with(ani2) //两个动画同时开始
                        animatorSet2.duration = 1000
                        animatorSet2.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                countDownTextView?.text = "1"
                                var ani1 = ObjectAnimator.ofFloat(countDownTextView, "scaleX", 0.5f, 2.0f)
                                var ani2 = ObjectAnimator.ofFloat(countDownTextView, "scaleY", 0.5f, 2.0f)
                                var animatorSet2 = AnimatorSet()
                                animatorSet2.play(ani1).with(ani2) //两个动画同时开始
                                animatorSet2.duration = 1000
                                animatorSet2.addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator?) {
                                        super.onAnimationEnd(animation)
                                        countDownTextView?.text = "GO!"
                                        var ani1 = ObjectAnimator.ofFloat(countDownTextView, "scaleX", 0.5f, 2.0f)
                                        var ani2 = ObjectAnimator.ofFloat(countDownTextView, "scaleY", 0.5f, 2.0f)
                                        var animatorSet2 = AnimatorSet()
                                        animatorSet2.play(ani1).with(ani2) //两个动画同时开始
                                        animatorSet2.duration = 1000
                                        animatorSet2.addListener(object : AnimatorListenerAdapter() {
                                            override fun onAnimationEnd(animation: Animator?) {
                                                super.onAnimationEnd(animation)
                                                // After GO the overlay disappears, taps are enabled
                                                // and the size buttons shrink away in 50 ms before
                                                // the start button shrinks over 200 ms.
                                                countDownLinearLayout?.visibility = View.GONE
                                                isClickable = true

                                                scaleHideView(timerAddImageView)
                                                scaleHideView(timerSubtractImageView)

                                                var objectAnimation = ObjectAnimator.ofFloat(timerStartImageView, "scaleX", 0f)
                                                var objectAnimation1 = ObjectAnimator.ofFloat(timerStartImageView, "scaleY", 0f)
                                                var animatorSet = AnimatorSet()
                                                animatorSet.play(objectAnimation).with(objectAnimation1)
                                                animatorSet.duration = 200
                                                animatorSet.addListener(object : AnimatorListenerAdapter() {
                                                    override fun onAnimationEnd(animation: Animator?) {
                                                        super.onAnimationEnd(animation)
                                                        // The old runnable is removed before the new one is
                                                        // created so that only one tick chain runs, and the
                                                        // new instance gets the timeout callback again.
                                                        handler?.removeCallbacks(runnable)
                                                        runnable = TimerRunnable()
                                                        runnable?.showStart({showStartViewAction()})
                                                        handler?.post(runnable)
                                                        // The reset happens after post but still before the
                                                        // first tick, because this callback is on the main
                                                        // thread and the posted run executes only after it
                                                        // returns.
                                                        currentTime = currentTimeLimit
                                                        // The grid is rebuilt when refresh is on or when the
                                                        // last grid was fully clicked (5 x 5 == 25);
                                                        // otherwise the same grid is kept for the next
                                                        // attempt.
                                                        if (isRefresh || currentDimension * currentDimension == currentClickNumber ) {
                                                            timerTextView?.text = "0.00"
                                                            refrshView(currentDimension)
                                                        }

                                                        timerStopImageView?.visibility = View.VISIBLE
                                                        timerStartImageView?.visibility = View.GONE
                                                        timerAddImageView?.visibility = View.GONE
                                                        timerSubtractImageView?.visibility = View.GONE

                                                        // The time container slides down by its own height;
                                                        // showStartViewAction slides it back from that
                                                        // height to 0.
                                                        val objectAnimator3 = ObjectAnimator.ofFloat(timeContainer, "translationY",
                                                                0f, timeContainer!!.getHeight().toFloat())
                                                        objectAnimator3.duration = 200
                                                        objectAnimator3.start()

                                                        var objectAnimation = ObjectAnimator.ofFloat(timerStopImageView, "scaleX", 0f, 1f)
                                                        var objectAnimation1 = ObjectAnimator.ofFloat(timerStopImageView, "scaleY", 0f, 1f)
                                                        var animatorSet = AnimatorSet()
                                                        animatorSet.play(objectAnimation).with(objectAnimation1)
                                                        animatorSet.duration = 200
                                                        animatorSet.start()
                                                    }
                                                })
                                                animatorSet.start()
                                            }
                                        })
                                        animatorSet2.start()

                                    }
                                })
                                animatorSet2.start()

                            }
                        })
                        animatorSet2.start()

                    }
                })
                animatorSet2.start()

            }
        })
        // Stopping by hand takes the same path as finishing or timing out, but stores no result.
        timerStopImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showStartViewAction()
            }
        })
    }

    /**
     * Rebuilds the board for the given size: it sets currentDimension, saves it when size memory
     * is on, makes the RecyclerView a square as wide as the screen and attaches a new adapter.
     * Cells are screen width divided by dimension, e.g. 1080 / 5 = 216 px; integer division drops
     * the remainder, so 1080 / 7 gives 154 px cells.
     */
    fun refrshView(dimension: Int) {
        currentDimension = dimension
        if (autoSaveDimension) {
            SchulteSPUtil.instance.
                    putInt(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_AUTO_NUMBER, currentDimension)
        }
        var layoutParas = recyclerView?.layoutParams
        layoutParas?.width = getScreenWidth()
        layoutParas?.height = getScreenWidth()
        recyclerView?.layoutParams = layoutParas
        adapter = SchulteChallengeItemAdapter(object: SchulteChallengeItemAdapter.OnSchulteItemListener{
            override fun onClickNumber(number: Int) {
                currentClickNumber = number
            }

            // showStartViewAction resets currentTime only inside its 200 ms animation end, so the
            // record below still reads the remaining time; completeTime is the elapsed time, e.g.
            // 10000 - 3700 = 6300 ms.
            override fun onComplete() {
                showStartViewAction()
                val schulteDaoEntity = SchulteDaoEntity()
                schulteDaoEntity.userName = "VIP"
                schulteDaoEntity.userId = 111
                schulteDaoEntity.schulteRow = currentDimension
                schulteDaoEntity.schulteType = SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE
                schulteDaoEntity.refreshType = SchulteDaoEntity.SCHULTER_REFRESH_TYPE_REFRESH
                schulteDaoEntity.completeType = SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE
                schulteDaoEntity.completeTime = currentTimeLimit - currentTime
                schulteDaoEntity.timestamp = System.currentTimeMillis()
                GreenDaoManager.instance.insertSchulteData(schulteDaoEntity)
            }
        })
        // The span count equals the dimension, so the numbers wrap into dimension rows of
        // dimension cells.
        recyclerView!!.setLayoutManager(GridLayoutManager(this, currentDimension))
        recyclerView?.setAdapter(adapter)
        adapter?.refreshData(NumberGenerateUtil.generateNumberList(currentDimension), getScreenWidth() / currentDimension)
    }

    /**
     * Returns the screen to its ready state: taps are disabled at once and the size buttons scale
     * in over 400 ms. The stop button shrinks over 200 ms, and only when that ends is the timer
     * stopped and the start button brought back, so the tick chain may still run during those 200
     * ms.
     */
    private fun showStartViewAction() {
        isClickable = false

        scaleShowView(timerAddImageView)
        scaleShowView(timerSubtractImageView)

        var objectAnimation = ObjectAnimator.ofFloat(timerStopImageView, "scaleX", 0f)
        var objectAnimation1 = ObjectAnimator.ofFloat(timerStopImageView, "scaleY", 0f)
        var animatorSet = AnimatorSet()
        animatorSet.play(objectAnimation).with(objectAnimation1)
        animatorSet.duration = 200
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // With refresh off, currentTime is left as is here; the start sequence still
                // resets it to the full limit before the next run.
                if (isRefresh) {
                    currentTime = currentTimeLimit
                }

                // Each tick re-posts itself, so removing the pending callback ends the chain.
                handler?.removeCallbacks(runnable)
                timerStartImageView?.visibility = View.VISIBLE
                timerStopImageView?.visibility = View.GONE
                timerAddImageView?.visibility = View.VISIBLE
                timerSubtractImageView?.visibility = View.VISIBLE

                // The container slides back from its own height to its resting position, undoing
                // the slide made when the timer started.
                val objectAnimator3 = ObjectAnimator.ofFloat(timeContainer, "translationY",
                        timeContainer!!.getHeight().toFloat(), 0f)
                objectAnimator3.duration = 200
                objectAnimator3.start()

                var objectAnimation = ObjectAnimator.ofFloat(timerStartImageView, "scaleX", 0f, 1f)
                var objectAnimation1 = ObjectAnimator.ofFloat(timerStartImageView, "scaleY", 0f, 1f)
                var animatorSet = AnimatorSet()
                animatorSet.play(objectAnimation).with(objectAnimation1)
                animatorSet.duration = 200
                animatorSet.start()
            }
        })
        animatorSet.start()
    }

    /**
     * Scales a view from nothing to full size over 400 ms.
     */
    private fun scaleShowView(view: View?) {
        var objectAnimation = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        var objectAnimation1 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
        var animatorSet = AnimatorSet()
        animatorSet.play(objectAnimation).with(objectAnimation1)
        animatorSet.duration = 400
        animatorSet.start()
    }

    /**
     * Shrinks a view from its current scale to zero over 50 ms, quickly enough to finish before
     * the start button's 200 ms shrink.
     */
    private fun scaleHideView(view: View?) {
        var objectAnimationx = ObjectAnimator.ofFloat(view, "scaleX", 0f)
        var objectAnimationy = ObjectAnimator.ofFloat(view, "scaleY", 0f)
        var animatorSetTimer = AnimatorSet()
        animatorSetTimer.play(objectAnimationx).with(objectAnimationy)
        animatorSetTimer.duration = 50
        animatorSetTimer.start()
    }


    /**
     * Returns the display width in pixels, which sets both the square grid size and the cell size
     * in refrshView.
     */
    fun getScreenWidth(): Int {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * Settings may have changed on the settings screen, so the time limit, size memory and column
     * ceiling are reloaded on every resume.
     */
    override fun onResume() {
        super.onResume()
        var refreshStatus = SchulteSPUtil.instance.
                getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_REFRSSH, true)
        currentTimeLimit = SchulteSPUtil.instance.
                getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, "10").toLong() * 1000L

        autoSaveDimension = SchulteSPUtil.instance.
                getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_NUMBER, true)

        // isRefresh still holds the previous value here, since it is overwritten only after this
        // check; a changed refresh setting resets the screen and rebuilds the grid.
        if (isRefresh != refreshStatus) {
            showStartViewAction()
            refrshView(currentDimension)
            // The 400 ms delay outlasts the 200 ms stop animation whose end removes the runnable,
            // so a pending tick cannot overwrite the cleared text.
            Handler(Looper.getMainLooper()).postDelayed({
                timerTextView?.text = "0.00"
                currentTime = currentTimeLimit
            }, 400L)
        }
        isRefresh = refreshStatus
        // The ceiling is stored as a string; a non-integer value makes toInt throw.
        limitNumber = SchulteSPUtil.instance.
                getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_LIMIT, "10").toInt()
    }

    /**
     * The handler lives in the companion and outlives this activity, so the tick chain must be
     * removed here or it keeps running; the static text view is let go so that it doesn't keep
     * this activity alive.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacks(runnable)
        isClickable = false
        timerTextView = null
    }

    /**
     * Counts down the companion's currentTime by the clock time since the previous tick, about
     * every 21 ms, and renders it into timerTextView; startShow defaults to a no-op until
     * showStart supplies the activity's reset action.
     */
    class TimerRunnable: Runnable {
        var startShow: () -> Unit = {

        }
        var lastTick = SystemClock.elapsedRealtime()
        fun showStart(start: () -> Unit) {
            startShow = start
        }

        /**
         * Each run subtracts the time that really passed, so late ticks don't slow the countdown,
         * and re-posts itself with the same delay.
         */
        override fun run() {
            val now = SystemClock.elapsedRealtime()
            currentTime -= now - lastTick
            lastTick = now
            // On timeout the callback resets the UI, a not-completed record with the full limit as
            // its time is stored, and the early return skips the re-post, which ends the chain.
            if (currentTime < 0) {
                startShow()

                val schulteDaoEntity = SchulteDaoEntity()
                schulteDaoEntity.userName = "VIP"
                schulteDaoEntity.userId = 111
                schulteDaoEntity.schulteRow = currentDimension
                schulteDaoEntity.schulteType = SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE
                schulteDaoEntity.refreshType = SchulteDaoEntity.SCHULTER_REFRESH_TYPE_REFRESH
                schulteDaoEntity.completeType = SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_NO_COMPLETE
                schulteDaoEntity.completeTime = currentTimeLimit
                schulteDaoEntity.timestamp = System.currentTimeMillis()
                GreenDaoManager.instance.insertSchulteData(schulteDaoEntity)
                return
            }
            // Prints whole seconds, then the tenths and hundredths digits: 3745 ms becomes 3, 7
            // and 4, shown as "3.74".
            Handler(Looper.getMainLooper()).post(Runnable {
                timerTextView?.text = "" + currentTime / 1000 + "." + (currentTime % 1000) / 100 + (currentTime % 1000) % 100 / 10
            })
            handler?.postDelayed(this, 21)
        }
    }
}
