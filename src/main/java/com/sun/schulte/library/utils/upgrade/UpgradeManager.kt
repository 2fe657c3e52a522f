/*
 * Compares a cached upgrade config with the installed version name and, when the cached version is
 * newer, offers to download and install the new APK. saveComfig stores the config through
 * SchulteSPUtil. fetchConfig reads it back, parses it into an UpgradeBean and compares versions.
 * showDialog then asks the user, and downloadApkFile fetches and installs the file. init must
 * supply a Context before the version lookup or the download.
 */
package com.sun.schulte.library.utils.upgrade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.sun.schulte.library.bean.UpgradeBean
import com.sun.schulte.library.utils.DownLoadFileUtils
import com.sun.schulte.library.utils.SchulteSPUtil
import com.vondear.rxtool.RxAppTool
import com.vondear.rxtool.view.RxToast
import com.vondear.rxui.view.dialog.RxDialogSureCancel

class UpgradeManager {

    private var mContext: Context? = null
    /**
     * Set only in the Android O-and-later download branch and cleared by either download callback;
     * while it is set, showDialog returns without showing anything.
     */
    private var isInterceptDialg = false

    companion object {

        var SP_UPGRADE_CONFIG = "sp_upgrade_config"
            private set

        private var instance: UpgradeManager? = null

        private fun setInstance(manager: UpgradeManager) {
            instance = manager
        }

        /**
         * Creates the instance on the first call and returns the same one after that.
         */
        private fun getInstance(): UpgradeManager {
            if (null == instance) {
                instance = UpgradeManager()
            }
            return instance as UpgradeManager
        }

        fun get(): UpgradeManager {
            return getInstance()
        }
    }

    fun init(context: Context) {
        mContext = context
    }

    /**
     * If SchulteSPUtil has not been initialised, the editor is null and this write is dropped.
     */
    fun saveComfig(serverConfig: String) {
        SchulteSPUtil.instance.putString(SP_UPGRADE_CONFIG, serverConfig)
    }

    fun fetchConfig(activity: Activity, isTip: Boolean = false, enforce: Boolean = false) {
        // A missing or empty config counts as up to date, and isTip only controls whether that
        // result is shown as a toast. Any exception from reading, parsing or showing is logged and
        // does not propagate.
        try {
            var cacheConfig = SchulteSPUtil.instance.getString(SP_UPGRADE_CONFIG, "")
            if (!TextUtils.isEmpty(cacheConfig)) {
                dealConfig(cacheConfig, activity, isTip)
            } else if (isTip) {
                RxToast.showToast(activity, "已是最新版本！", 500)
            }
        } catch (e: Exception) {
            Log.e("fetchConfig", "Exception", e)
        }
    }

    private fun dealConfig(config: String, activity: Activity, isTip: Boolean) {
        val configBean = UpgradeBean.parseBean(config)
        // Only a result of exactly 1 opens the dialog; every other result takes the up-to-date
        // branch.
        if (GrayUpgradeUtils.compareVersionName(configBean.appVersion, getAppVersionName()) == 1) {
            showDialog(configBean, activity)
        } else {
            if (isTip) {
                RxToast.showToast(activity, "已是最新版本！", 500)
            }
        }
    }

    private fun showDialog(configBean: UpgradeBean, activity: Activity) {
        if (isInterceptDialg) {
            Log.i("UpgradeManager.showDialog", "intercep")
            return
        }
        val rxDialogSureCancel = RxDialogSureCancel(activity)
        rxDialogSureCancel.logoView.visibility = View.GONE
        rxDialogSureCancel.titleView.visibility = View.GONE
        rxDialogSureCancel.contentView.text = configBean.describe
        rxDialogSureCancel.setSure("去升级")
        // From Android O, installing an APK needs the unknown-sources permission. With it, the
        // download starts on a new thread. Without it, a second dialog sends the user to settings
        // and nothing is downloaded yet. Older versions download at once. The first dialog closes
        // in every case.
        rxDialogSureCancel.sureView.setOnClickListener { it ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val isGranted = activity.packageManager.canRequestPackageInstalls()
                if (isGranted) {
                    isInterceptDialg = true
                    Thread(Runnable { downloadApkFile(configBean.downloadUrl) }).start()
                    RxToast.showToast(activity, "已在后台下载，请勿重复下载！", 500)
                } else {
                    var dialogSureCancel = RxDialogSureCancel(activity)
                    dialogSureCancel.logoView.visibility = View.GONE
                    dialogSureCancel.titleView.visibility = View.GONE
                    dialogSureCancel.setSure("去设置")
                    dialogSureCancel.contentView.text = "安装应用需要打开未知来源权限，请去设置中找到本应用并开启权限"
                    dialogSureCancel.sureView.setOnClickListener {
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        activity.startActivity(intent)
                        dialogSureCancel.cancel()
                    }
                    dialogSureCancel.cancelView.setOnClickListener { dialogSureCancel.cancel() }
                    // Only the sure or cancel button closes this permission dialog.
                    dialogSureCancel.isCanceledOnTouchOutside = false
                    dialogSureCancel.show()
                }
            } else {
                Thread(Runnable { downloadApkFile(configBean.downloadUrl) }).start()
                RxToast.showToast(activity, "已在后台下载，请勿重复下载！", 500)
            }
            rxDialogSureCancel.cancel()
        }
        rxDialogSureCancel.cancelView.setOnClickListener {
            RxToast.showToast(activity, "已取消最新版本的下载", 500)
            rxDialogSureCancel.cancel()
        }
        // An enforced upgrade can't be dismissed: no cancel button, back key or outside touch.
        rxDialogSureCancel.cancelView.visibility = if (configBean.enforce) View.GONE else View.VISIBLE
        rxDialogSureCancel.setCancelable(!configBean.enforce)
        rxDialogSureCancel.isCanceledOnTouchOutside = !configBean.enforce
        rxDialogSureCancel.show()
    }

    /**
     * The file is saved as schulte.apk and uses mContext, so init must have run. Both callbacks
     * clear isInterceptDialg so a later check can show the dialog again. Install runs only for a
     * non-null path ending in .apk.
     */
    private fun downloadApkFile(apkUrl: String) {
        val localPath = DownLoadFileUtils.customLocalStoragePath("schulte")
        DownLoadFileUtils.downloadFile(mContext, apkUrl, localPath, "schulte.apk",
            object : DownLoadFileUtils.DownloadListener {
                override fun onSuccess(filePath: String?) {
                    isInterceptDialg = false
                    if (filePath != null && filePath.endsWith(".apk")) {
                        RxAppTool.installApp(mContext, filePath)
                    }
                }

                override fun onFailue() {
                    isInterceptDialg = false
                    Log.i("UpgradeManager.downloadApkFile:", "onFailue")
                }
            })
    }

    fun getAppVersionName(): String {
        // Yields an empty string when the name is null or empty, or when any exception occurs.
        // That includes the mContext!! failure before init, because it happens inside the try.
        var versionName = ""
        try {
            val pi = mContext!!.packageManager.getPackageInfo(
                mContext?.packageName,
                0
            )
            versionName = pi.versionName
            if (versionName == null || versionName.isEmpty()) {
                return ""
            }
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }
        return versionName
    }
}
