// Stand-in for OkGo's OkGo (com.lzy.okgo): the app only initialises it.
package com.lzy.okgo

import android.app.Application

object OkGo {
    fun getInstance(): OkGo = this

    fun init(app: Application) {}
}
