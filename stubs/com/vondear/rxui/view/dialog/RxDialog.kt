// Stand-in for the shared base of RxUI's sure/cancel dialogs (com.vondear.rxui.view.dialog).
package com.vondear.rxui.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * build stacks the given views above a row of cancelView then sureView, as the dialog's content.
 */
open class RxDialog(context: Context) : Dialog(context) {
    val sureView = TextView(context)
    val cancelView = TextView(context)

    var isCanceledOnTouchOutside = true
        @JvmName("canceledOnTouchOutside") get
        @JvmName("canceledOnTouchOutside") set(cancel) {
            field = cancel
            setCanceledOnTouchOutside(cancel)
        }

    protected fun build(vararg views: View) {
        sureView.text = "确定"
        cancelView.text = "取消"
        val buttons = LinearLayout(context)
        buttons.addView(cancelView)
        buttons.addView(sureView)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        views.forEach { layout.addView(it) }
        layout.addView(buttons)
        setContentView(layout)
    }
}
