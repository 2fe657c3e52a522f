/*
 * Holds a message URL, an expiry time and a type, mapped from snake_case JSON keys.
 */
package com.sun.schulte.library.bean

import com.alibaba.fastjson.annotation.JSONField

class LastMessageBean {
    @JSONField(name = "message_url")
    var messageUrl:String = ""
    @JSONField(name = "stop_time")
    var stopTime:Long = 0
    @JSONField(name = "type")
    var type:String = ""
}
