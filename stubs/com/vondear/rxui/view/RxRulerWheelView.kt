// Stand-in for RxUI's RxRulerWheelView (com.vondear.rxui.view), on the platform's NumberPicker.
package com.vondear.rxui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

class RxRulerWheelView(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {
    private var listener: OnWheelItemSelectedListener? = null

    var items: List<String> = emptyList()
        @JvmName("items") get
        @JvmName("items") set(list) {
            field = list
            displayedValues = null
            minValue = 0
            maxValue = list.size - 1
            displayedValues = list.toTypedArray()
        }

    var selectedPosition: Int
        @JvmName("position") get() = value
        @JvmName("position") set(position) {
            value = position
            notifySelected()
        }

    init {
        setOnValueChangedListener { _, _, _ -> notifySelected() }
    }

    fun setItems(list: List<String>) {
        items = list
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setOnWheelItemSelectedListener(listener: OnWheelItemSelectedListener) {
        this.listener = listener
    }

    /**
     * Fires both callbacks together, while RxUI's wheel reports changes as it scrolls.
     */
    private fun notifySelected() {
        listener?.onWheelItemChanged(this, value)
        listener?.onWheelItemSelected(this, value)
    }

    interface OnWheelItemSelectedListener {
        fun onWheelItemChanged(wheelView: RxRulerWheelView?, position: Int)
        fun onWheelItemSelected(wheelView: RxRulerWheelView?, position: Int)
    }
}
