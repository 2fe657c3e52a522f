/*
 * Holds an update config parsed from JSON. The JSONField names map the snake_case keys to the
 * properties, and any key that is absent keeps its empty or false default.
 */
package com.sun.schulte.library.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField

class UpgradeBean {
    @JSONField(name = "app_version")
    var appVersion: String = ""
    @JSONField(name = "describe")
    var describe: String = ""
    @JSONField(name = "download_url")
    var downloadUrl: String = ""
    @JSONField(name = "enforce")
    var enforce: Boolean = false

    companion object {
        fun parseBean(config: String): UpgradeBean {
            return JSON.parseObject(config, UpgradeBean::class.java)
        }
    }
}
