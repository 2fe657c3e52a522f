/*
 * Maps the JSON keys homepage_tip, last_message, upgrade and stop_time onto three string fields
 * and a Long expiry time.
 */
package com.sun.schulte.library.bean

import com.alibaba.fastjson.annotation.JSONField

class UmengCustomBean {
    @JSONField(name = "homepage_tip")
   var homepageTip:String = ""
  @JSONField(name = "last_message")
    var lastMessage:String = ""
  @JSONField(name = "upgrade")
    var upgrade:String = ""
    @JSONField(name = "stop_time")
    var stopTime:Long = 0
}
