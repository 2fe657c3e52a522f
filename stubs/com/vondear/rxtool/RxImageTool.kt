// Stand-in for RxTool's RxImageTool (com.vondear.rxtool), as this app calls it.
package com.vondear.rxtool

object RxImageTool {
    fun dp2px(dp: Float): Int = (dp * RxTool.context.resources.displayMetrics.density + 0.5f).toInt()
}
