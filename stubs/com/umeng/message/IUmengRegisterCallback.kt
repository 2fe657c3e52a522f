// Stand-in for Umeng's IUmengRegisterCallback (com.umeng.message).
package com.umeng.message

interface IUmengRegisterCallback {
    fun onSuccess(deviceToken: String?)
    fun onFailure(errorCode: String?, errorMsg: String?)
}
