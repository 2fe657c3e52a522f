// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk): reaches no outside address.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {}
}
