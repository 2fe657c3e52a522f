// Stand-in for RxTool's RxTool (com.vondear.rxtool), as this app calls it.
package com.vondear.rxtool

import android.content.Context

object RxTool {
    lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
