// Stand-in for Umeng's MobclickAgent (com.umeng.analytics): collects nothing.
package com.umeng.analytics

object MobclickAgent {
    enum class PageMode { AUTO }

    fun setPageCollectionMode(mode: PageMode) {}
}
