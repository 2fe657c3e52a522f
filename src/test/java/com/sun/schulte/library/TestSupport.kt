package com.sun.schulte.library

import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import com.sun.schulte.library.bean.NumberBean
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Runs the main looper, animations and timers included, task by task for the given time (idleFor
 * would also run what the frames it runs make due).
 */
fun idle(millis: Long) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = SystemClock.uptimeMillis() + millis
    while (looper.nextScheduledTaskTime.toMillis() in 1..end) {
        looper.runOneTask()
    }
    ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()))
}

/** Taps the cell that holds the number, through the grid's own adapter and view holder. */
@Suppress("UNCHECKED_CAST")
fun tapNumber(recyclerView: RecyclerView, numbers: List<NumberBean>, number: Int) {
    val adapter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = adapter.createViewHolder(recyclerView, 0)
    adapter.bindViewHolder(holder, numbers.indexOfFirst { it.number == number })
    holder.itemView.performClick()
}
