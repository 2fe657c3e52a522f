// Stand-in for RxTool's RxToast (com.vondear.rxtool.view): plain platform Toasts.
package com.vondear.rxtool.view

import android.content.Context
import android.widget.Toast

object RxToast {
    /**
     * Ignores withIcon: a plain Toast, not RxTool's styled one.
     */
    fun info(context: Context, text: String, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, text, duration)

    fun error(context: Context, text: String, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, text, duration)

    fun showToast(context: Context, text: String, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }
}
