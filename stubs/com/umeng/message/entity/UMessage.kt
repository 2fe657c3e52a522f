// Stand-in for Umeng's UMessage (com.umeng.message.entity), read from a pushed message's JSON.
package com.umeng.message.entity

import org.json.JSONObject

class UMessage(json: JSONObject) {
    val custom: String? = json.optJSONObject("body")?.takeUnless { it.isNull("custom") }?.getString("custom")
}
