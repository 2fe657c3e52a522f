// Stand-in for RxTool's RxAppTool (com.vondear.rxtool), as this app calls it.
package com.vondear.rxtool

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

object RxAppTool {
    fun installApp(context: Context?, filePath: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(File(filePath)), "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }
}
