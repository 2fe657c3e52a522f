// Stand-in for Umeng's UmengMessageHandler (com.umeng.message).
package com.umeng.message

import android.content.Context
import com.umeng.message.entity.UMessage

open class UmengMessageHandler {
    open fun dealWithCustomMessage(context: Context, msg: UMessage) {}
}
