/*
 * Watches the application's activity lifecycle so that creating any activity asks UpgradeManager
 * to fetch its configuration, except an activity whose bare class name is WelcomeActivity. Nothing
 * happens until registerActivityLifecycleCallbacks is called with the Application. Of the
 * callbacks, only onActivityCreated does any work.
 */
package com.torsavex.zues.sdk.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.sun.schulte.library.utils.upgrade.UpgradeManager
import java.util.Timer
import java.util.TimerTask

class ActivityLifecycleManager {


    var context: Context? = null


    private var mSharedPreferences: SharedPreferences? = null


    var isIntercept = true

    private val PREF_FILE = "mirom"
    var SP_SYSTEM_UPDATE = "sp_system_update"
    var timer: Timer? = null
    var task: TimerTask? = null

    val handler: Handler


    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityStopped(activity: Activity?) {
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            // shortClassName can carry a package-relative prefix. Keeping the part after the last
            // dot turns ".activity.WelcomeActivity" into "WelcomeActivity" for the comparison
            // below.
            var path: String? = activity?.componentName?.shortClassName
            if (path != null) {
                var array = path.split(".")
                path = array.get(array.lastIndex)
            }
            if (path != null && path == "WelcomeActivity") {
                //启动页不能检查更新
                return
            }

            if (activity != null) {
                // Passes the activity being created, so the fetch is tied to whichever screen just
                // opened.
                UpgradeManager.get().fetchConfig(activity)
            }


        }
    }

    init {
        // Bound to the main looper, so anything posted to it runs on the UI thread.
        handler = Handler(Looper.getMainLooper())
    }


    fun registerActivityLifecycleCallbacks(application: Application) {
        // Each call adds the same callbacks object again, so a single registration keeps it to one
        // fetch per created activity.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)

    }
}
