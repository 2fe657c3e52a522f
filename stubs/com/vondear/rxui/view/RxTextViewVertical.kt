// Stand-in for RxUI's RxTextViewVertical (com.vondear.rxui.view), on the platform's TextSwitcher.
package com.vondear.rxui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView

/**
 * Rotates a list of strings through the switcher's two TextView children. startAutoScroll posts a
 * runnable that, every stillTime milliseconds, puts the next string (wrapping around) on the
 * hidden child and shows it, then reposts itself until stopAutoScroll removes it.
 */
class RxTextViewVertical(context: Context, attrs: AttributeSet?) : TextSwitcher(context, attrs) {
    private var textList: List<String> = emptyList()
    private var index = 0
    private var stillTime = 3000L
    private var itemClickListener: OnItemClickListener? = null
    private val scrollHandler = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            if (textList.isNotEmpty()) {
                index = (index + 1) % textList.size
                // The hidden child takes the text and is shown, as TextSwitcher.setText does.
                (getChildAt(1 - displayedChild) as TextView).text = textList[index]
                showNext()
            }
            scrollHandler.postDelayed(this, stillTime)
        }
    }

    init {
        setFactory { TextView(context) }
        setOnClickListener { if (index < textList.size) itemClickListener?.onItemClick(index) }
    }

    fun setTextList(list: ArrayList<String>) {
        textList = list
        index = 0
        setCurrentText(list.getOrNull(0))
    }

    fun setText(textSize: Float, padding: Int, textColor: Int) {
        for (i in 0 until childCount) {
            val view = getChildAt(i) as TextView
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            view.setPadding(padding, padding, padding, padding)
            view.setTextColor(textColor)
        }
    }

    fun setTextStillTime(time: Long) {
        stillTime = time
    }

    fun setAnimTime(time: Long) {
        inAnimation = slide(1f, 0f, time)
        outAnimation = slide(0f, -1f, time)
    }

    private fun slide(fromY: Float, toY: Float, time: Long): Animation {
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY)
        animation.duration = time
        return animation
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun startAutoScroll() {
        scrollHandler.removeCallbacks(next)
        scrollHandler.postDelayed(next, stillTime)
    }

    fun stopAutoScroll() {
        scrollHandler.removeCallbacks(next)
    }

    interface OnItemClickListener {
        fun onItemClick(index: Int)
    }
}
