/*
 * Sets up app-wide services when the process starts: preferences, OkGo networking, the upgrade
 * manager, RxTool, Umeng analytics and push, the GreenDao database, and an activity lifecycle
 * manager. Umeng push custom messages carry JSON that is parsed into UmengCustomBean. Its upgrade
 * config, homepage tip and last message are then written to the upgrade manager and preferences.
 * Preferences are set up before the push handler is installed, so the handler's writes come after
 * that setup.
 */
package com.calvimex.schulte

import android.app.Application
import android.content.Context
import android.os.Handler
import android.util.Log

import com.torsavex.zues.sdk.lifecycle.ActivityLifecycleManager
import com.lzy.okgo.OkGo
import com.sun.schulte.library.greendao.GreenDaoManager
import com.sun.schulte.library.utils.SchulteSPUtil
import com.sun.schulte.library.utils.upgrade.UpgradeManager
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import com.vondear.rxtool.RxTool
import com.alibaba.fastjson.JSON
import com.sun.schulte.library.bean.UmengCustomBean

class MainApplication : Application() {
    /**
     * The default toString() gives the class name plus a hash code, so this tag differs per
     * instance.
     */
    val TAG = toString()
    override fun onCreate() {
        super.onCreate()
        SchulteSPUtil.instance.init(this, SchulteSPUtil.instance.SCHULTE_APP_SP_FILE_NAME)
        OkGo.getInstance().init(this)
        UpgradeManager.get().init(this)
        RxTool.init(this)
        // The push handler installed here writes to preferences and UpgradeManager, so both are
        // set up on the lines above.
        initUMService()
        GreenDaoManager.instance.init(this,
            GreenDaoManager.instance.SCHULTE_APP_DATABASE_NAME)
        activityLifecycleManager = ActivityLifecycleManager()
        activityLifecycleManager.registerActivityLifecycleCallbacks(this)
    }

    private fun initUMService() {
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", "sun_schulte_app"
            , UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET"
        )
        // 注册消息推送
        val mPushAgent = PushAgent.getInstance(this)
        /**
         * 自定义消息处理方式
         */
        val messageHandler: UmengMessageHandler = object : UmengMessageHandler() {
            override fun dealWithCustomMessage(context: Context, msg: UMessage) {
                // The work is posted to the main looper, so parsing and storing run on the main
                // thread one message at a time.
                Handler(mainLooper).post {
                    Log.i("MainApplication", "" + msg.custom)
                    if (msg.custom != null) {
                        val umengCustomBean = JSON.parseObject(msg.custom, UmengCustomBean::class.java)
                        // A payload that parses to null is ignored, so no stored value changes.
                        if (null != umengCustomBean) {
                            UpgradeManager.get().saveComfig(umengCustomBean.upgrade)
                            SchulteSPUtil.instance.putString("sp_homepage_tip", umengCustomBean.homepageTip)
                            SchulteSPUtil.instance.putString("sp_last_message", umengCustomBean.lastMessage)
                        }
                    }
                }
            }
        }
        mPushAgent.setMessageHandler(messageHandler)
        // Both callbacks only log, and the device token is not kept.
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                Log.i(TAG, "注册成功：deviceToken：-------->  $deviceToken")
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                Log.e(TAG,
                    "注册失败：-------->  s:$errorCode,s1:$errorMsg")
            }
        })
        // Automatic page collection is switched on for every build type except debug.
        if (BuildConfig.BUILD_TYPE != "debug") {
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }
    }

    /**
     * This is lateinit, so reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityLifecycleManager: ActivityLifecycleManager
}
