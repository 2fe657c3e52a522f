// Stand-in for RxUI's RxDialogEditSureCancel (com.vondear.rxui.view.dialog), built in code.
package com.vondear.rxui.view.dialog

import android.content.Context
import android.widget.EditText

class RxDialogEditSureCancel(context: Context) : RxDialog(context) {
    val editText = EditText(context)

    init {
        build(editText)
    }
}
