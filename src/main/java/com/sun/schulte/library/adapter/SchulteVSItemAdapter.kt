/*
 * Runs the same ascending-number tap game as SchulteItemAdapter, with two differences: taps are
 * accepted at any time, and cells can be rectangular. refreshData resets the expected number to 1
 * and rereads the standard-mode vibrate and sound settings. It also stores a width and height in
 * this class's own companion object, which holders read once at creation. A correct tap marks the
 * cell, redraws the grid, notifies the listener and advances the count; a wrong tap only vibrates
 * or plays the notification sound.
 */
package com.sun.schulte.library.adapter

import android.content.Context
import android.media.RingtoneManager
import android.os.Vibrator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sun.schulte.library.R
import com.sun.schulte.library.activity.schulte.SchulteStardandModelSettingActivity
import com.sun.schulte.library.bean.NumberBean
import com.sun.schulte.library.utils.SchulteSPUtil

class SchulteVSItemAdapter(schulteItemListener: OnSchulteItemListener) : RecyclerView.Adapter<SchulteVSItemAdapter.SchulteItemViewHolder>() {

    var dataList = mutableListOf<NumberBean>()

    /**
     * The next number expected. It is reset to 1 by refreshData and raised after each correct tap.
     */
    var currentNumber: Int = 1

    var isVibrate = true

    var isSound = true

    var schulteItemListener: OnSchulteItemListener? = schulteItemListener

    companion object {
        /**
         * These values are separate from the other adapter's companion, but they are shared by all
         * instances of this class.
         */
        var currentWidth: Int? = 0
        var currentHeight: Int? = 0
    }

    /**
     * Already created holders keep their earlier size; only holders created after this call use
     * the new width and height.
     */
    fun refreshData(dataList: MutableList<NumberBean>, width: Int, height: Int) {
        this.dataList = dataList
        currentWidth = width
        currentHeight = height
        currentNumber = 1
        isVibrate = SchulteSPUtil.instance.getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_VIBRATE, true)
        isSound = SchulteSPUtil.instance.getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_SOUND, true)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchulteItemViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_schulte_item, parent, false)
        return SchulteItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewHolder: SchulteItemViewHolder, position: Int) {
        val data = dataList.get(position)
        val context = viewHolder.view?.getContext()
        viewHolder.schulterNumber?.text = data.content
        viewHolder.schulterNumber?.setTextColor(if (data.isCorrect) context!!.resources.getColor(R.color.green) else context!!.resources.getColor(R.color.white))
        viewHolder.view?.setOnClickListener {
            // There is no start gate here, so matching begins as soon as data is bound. A repeat
            // tap on a green cell is treated as a miss.
            if (currentNumber != data.number) {
                if (isVibrate) {
                    val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(200)
                }
                if (isSound) {
                    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val rt = RingtoneManager.getRingtone(context, uri)
                    rt.play()
                }
                return@setOnClickListener
            }

            data.isCorrect = true

            notifyDataSetChanged()

            // With 16 cells, the tap on 16 calls onComplete before onClickNumber(16).
            // currentNumber then becomes 17.
            if (currentNumber == itemCount) {
                //结束
                schulteItemListener?.onComplete()
            }
            schulteItemListener?.onClickNumber(currentNumber)
            currentNumber++
        }
    }

    class SchulteItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var schulterNumber: TextView? = null

        var view: View? = null

        init {
            schulterNumber = itemView.findViewById(R.id.item_schulte_number)
            view = itemView

            //按当前宽高设置条目的大小
            val layoutParas = itemView.layoutParams
            // Width and height are set independently, unlike the square cells of the other
            // adapter. They are 0 if refreshData has not run.
            layoutParas?.width = currentWidth!!
            layoutParas?.height = currentHeight!!
            itemView.layoutParams = layoutParas
        }
    }


    interface OnSchulteItemListener {
        fun onClickNumber(number: Int)
        fun onComplete()
    }

}
