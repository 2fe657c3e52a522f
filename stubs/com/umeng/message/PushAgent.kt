// Stand-in for Umeng's PushAgent (com.umeng.message): no push service is reachable from here.
package com.umeng.message

import android.content.Context

class PushAgent private constructor() {
    private var handler: UmengMessageHandler? = null
    val messageHandler: UmengMessageHandler?
        get() = handler

    fun setMessageHandler(handler: UmengMessageHandler) {
        this.handler = handler
    }

    fun register(callback: IUmengRegisterCallback) {
        // Fails at once here; Umeng registers asynchronously.
        callback.onFailure(null, "no push service is reachable from here")
    }

    companion object {
        private val agent = PushAgent()

        fun getInstance(context: Context): PushAgent = agent
    }
}
