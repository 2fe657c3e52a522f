/*
 * Holds home-page tip settings read from JSON by fastjson: tips text, an expiry time and a type.
 * toString writes them back as JSON.
 */
package com.sun.schulte.library.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField

class HomepageTipBean {

    @JSONField(name = "tips")
    var tips:String = ""

    @JSONField(name = "stop_time")
    var stopTime:Long = 0

    @JSONField(name = "type")
    var type:String = ""

    override fun toString(): String {
        return JSON.toJSONString(this)
    }
}
