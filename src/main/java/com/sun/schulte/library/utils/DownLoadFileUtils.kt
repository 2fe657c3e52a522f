/*
 * Downloads a URL over HTTP into a named file on the caller's thread and reports the result
 * through the two-method listener. The companion also creates a folder under external storage that
 * can serve as the target directory.
 */
package com.sun.schulte.library.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownLoadFileUtils {

    interface DownloadListener {
        fun onSuccess(filePath: String?)
        fun onFailue()
    }

    companion object {

        fun customLocalStoragePath(dirName: String): String {
            val dir = File(Environment.getExternalStorageDirectory(), dirName)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

        /**
         * Blocks until done; call it off the main thread.
         */
        fun downloadFile(context: Context?, url: String, localPath: String, fileName: String, listener: DownloadListener) {
            val file = File(localPath, fileName)
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // Integer division accepts only 2xx codes. A 404 gives 404 / 100 = 4, so the
                    // download ends in onFailue without creating the file.
                    if (connection.responseCode / 100 != 2) {
                        listener.onFailue()
                        return
                    }
                    connection.inputStream.use { input ->
                        FileOutputStream(file).use { output -> input.copyTo(output) }
                    }
                } finally {
                    // This runs on the early non-2xx return as well as after the copy, so the
                    // connection is always released.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                listener.onFailue()
                return
            }
            // Only reached after the whole body has been copied, because every failure path
            // returns before this line.
            listener.onSuccess(file.absolutePath)
        }
    }
}
