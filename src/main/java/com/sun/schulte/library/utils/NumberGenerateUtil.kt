/*
 * Builds the cells for a square board in random order, one cell per number from 1 to count
 * squared, each labelled with its own number.
 */
package com.sun.schulte.library.utils

import com.sun.schulte.library.bean.NumberBean

class NumberGenerateUtil {
    companion object {
        fun generateNumberList(count: Int): List<NumberBean> {
            val numberBeanList = arrayListOf<NumberBean>()
            val counts = count * count
            for (i in 1..counts) {
                val numberBean = NumberBean()
                numberBean.content = "$i"
                numberBean.number = i
                numberBeanList.add(numberBean)
            }
            // take(counts) keeps every entry, so count 3 gives 1..9 shuffled.
            return numberBeanList.shuffled().take(counts)
        }
    }
}
