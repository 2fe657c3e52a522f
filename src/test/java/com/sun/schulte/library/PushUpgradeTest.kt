/*
 * Checks the push-driven upgrade path end to end. A pushed custom message is handed to the app's
 * registered handler, which stores the upgrade config, homepage tip and last message. A later
 * screen then compares versions and may show the upgrade dialog. Its sure button downloads the
 * package from a local HTTP server and opens the installer, or leads to the unknown-sources
 * setting when install permission is missing.
 */
package com.sun.schulte.library

import android.content.Intent
import android.view.View
import com.sun.net.httpserver.HttpServer
import com.sun.schulte.library.activity.FeedbackActivity
import com.sun.schulte.library.utils.DownLoadFileUtils
import com.sun.schulte.library.utils.SchulteSPUtil
import com.sun.schulte.library.utils.upgrade.GrayUpgradeUtils
import com.sun.schulte.library.utils.upgrade.UpgradeManager
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.vondear.rxui.view.dialog.RxDialogSureCancel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

@RunWith(AppTestRunner::class)
class PushUpgradeTest {

    /**
     * The body the server returns for the package. The install test compares the downloaded file
     * against these bytes.
     */
    private val apk = byteArrayOf(80, 75, 3, 4, 42)
    /**
     * Port 0 lets the system choose a free port. JUnit creates a new instance for each test, so
     * every test gets its own server, which stopServer shuts down.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/schulte.apk") { exchange ->
            exchange.sendResponseHeaders(200, apk.size.toLong())
            exchange.responseBody.use { it.write(apk) }
        }
        start()
    }
    private val apkUrl = "http://127.0.0.1:" + server.address.port + "/schulte.apk"

    @After
    fun stopServer() = server.stop(0)

    /** Hands a pushed message to the handler that the app registered, as the push service would. */
    private fun push(upgrade: String) {
        val app = RuntimeEnvironment.getApplication()
        // Every push also carries a tip and a last message, so one push fills all three stored
        // values.
        val custom = JSONObject().put("upgrade", upgrade).put("homepage_tip", "{\"tips\":\"[]\"}")
                .put("last_message", "{\"message_url\":\"https://example.org\"}")
        // The custom JSON goes in as a string nested under body.custom.
        PushAgent.getInstance(app).messageHandler!!.dealWithCustomMessage(app,
                UMessage(JSONObject().put("body", JSONObject().put("custom", custom.toString()))))
        idle(10)
    }

    private fun upgradeDialog(version: String, enforce: Boolean = false): RxDialogSureCancel? {
        push(JSONObject().put("app_version", version).put("describe", "新版本").put("download_url", apkUrl)
                .put("enforce", enforce).toString())
        // Building an activity gives the stored config a screen to show its dialog on. The latest
        // dialog is null when none has been shown yet.
        Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        return ShadowDialog.getLatestDialog() as RxDialogSureCancel?
    }

    @Test
    fun pushedMessageStoresUpgradeConfigTipAndLastMessage() {
        push("{\"app_version\":\"1.0\"}")
        // The upgrade string is stored exactly as it was pushed.
        assertEquals("{\"app_version\":\"1.0\"}", SchulteSPUtil.instance.getString(UpgradeManager.SP_UPGRADE_CONFIG, ""))
        assertEquals("{\"tips\":\"[]\"}", SchulteSPUtil.instance.getString("sp_homepage_tip", ""))
        assertEquals("{\"message_url\":\"https://example.org\"}", SchulteSPUtil.instance.getString("sp_last_message", ""))
    }

    @Test
    fun versionsCompareByDottedNumbers() {
        // For 1.10 against 1.9, 10 > 9 gives 1. For 1.0 against 1.0.1, the missing third part
        // counts as 0, and 0 < 1 gives -1.
        assertEquals(1, GrayUpgradeUtils.compareVersionName("1.10", "1.9"))
        assertEquals(0, GrayUpgradeUtils.compareVersionName("1.0", "1.0"))
        assertEquals(-1, GrayUpgradeUtils.compareVersionName("1.0", "1.0.1"))
    }

    @Test
    fun onlyANewerVersionOpensTheDialogWhichAnEnforcedOneKeepsOpen() {
        // A version of 1.0 is expected to open no dialog, and since none has been shown yet the
        // result is null.
        assertNull(upgradeDialog("1.0"))
        val dialog = upgradeDialog("1.1", enforce = true)!!
        assertTrue(dialog.isShowing)
        assertEquals("新版本", dialog.contentView.text.toString())
        // An enforced upgrade cannot be dismissed by tapping outside and has no cancel button.
        assertFalse(dialog.isCanceledOnTouchOutside)
        assertEquals(View.GONE, dialog.cancelView.visibility)
        // Without enforce, the cancel button stays, and tapping it shows the cancellation toast.
        upgradeDialog("1.1")!!.cancelView.performClick()
        assertEquals("已取消最新版本的下载", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sureDownloadsTheApkAndOpensTheInstallScreen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        upgradeDialog("2.0")!!.sureView.performClick()
        var install: Intent? = null
        // The download finishes on another thread, so the test polls in real time every 50 ms, for
        // up to 10 s, until an install intent appears.
        val deadline = System.currentTimeMillis() + 10000
        while (install == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            install = shadowOf(app).nextStartedActivity
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The installer must receive the package MIME type and a file whose bytes match what the
        // server sent.
        assertArrayEquals(apk, File(install.data!!.path!!).readBytes())
    }

    @Test
    fun withoutInstallPermissionSureLeadsToTheUnknownSourcesSetting() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(false)
        upgradeDialog("2.0")!!.sureView.performClick()
        // Without install permission, sure opens a second dialog, and its sure starts the
        // unknown-sources settings action.
        val second = ShadowDialog.getLatestDialog() as RxDialogSureCancel
        second.sureView.performClick()
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
    }

    @Test
    fun failedDownloadCallsOnFailue() {
        var failed = false
        // The server has no context matching missing.apk, so it answers 404, and 404 / 100 is 4.
        // downloadFile calls the listener before it returns, so failed is already set when it is
        // checked.
        DownLoadFileUtils.downloadFile(null, apkUrl.replace("schulte.apk", "missing.apk"), DownLoadFileUtils.customLocalStoragePath("schulte"),
                "schulte.apk", object : DownLoadFileUtils.DownloadListener {
            override fun onSuccess(filePath: String?) {}
            override fun onFailue() {
                failed = true
            }
        })
        assertTrue(failed)
    }
}
