// Stand-in for RxUI's RxDialogSureCancel (com.vondear.rxui.view.dialog), built in code.
package com.vondear.rxui.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

class RxDialogSureCancel(context: Context) : RxDialog(context) {
    val logoView = ImageView(context)
    val titleView = TextView(context)
    val contentView = TextView(context)

    init {
        // Code-built plain views, where RxUI inflates a layout.
        build(logoView, titleView, contentView)
    }

    fun setSure(text: String) {
        sureView.text = text
    }
}
