package com.sun.schulte.library.utils.upgrade

class GrayUpgradeUtils {

    companion object {
        /**
         * 1 when a is newer than b, 0 when equal, -1 when older; parts compare as numbers
         * (1.10 > 1.9) and a missing or non-numeric part counts as 0.
         */
        fun compareVersionName(a: String, b: String): Int {
            val partsA = a.split(".")
            val partsB = b.split(".")
            for (i in 0 until maxOf(partsA.size, partsB.size)) {
                val x = partsA.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                val y = partsB.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                if (x != y) {
                    return if (x > y) 1 else -1
                }
            }
            return 0
        }
    }
}
