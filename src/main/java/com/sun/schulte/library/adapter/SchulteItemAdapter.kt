/*
 * Runs a Schulte-table grid where the player must tap numbered cells in ascending order starting
 * at 1. refreshData installs a new list, resets the expected number, rereads the vibrate and sound
 * settings and stores a cell width in the companion object. Each view holder reads that width when
 * it is created, so refreshData must run before the RecyclerView creates holders. A tap that
 * matches the expected number turns its cell green, reports to the listener and advances the
 * count; a wrong tap only gives vibration or sound feedback.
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
import android.widget.Toast

import com.sun.schulte.library.R
import com.sun.schulte.library.activity.schulte.SchulteStandardModeActivity
import com.sun.schulte.library.activity.schulte.SchulteStardandModelSettingActivity
import com.sun.schulte.library.bean.NumberBean
import com.sun.schulte.library.utils.SchulteSPUtil

class SchulteItemAdapter(schulteItemListener: OnSchulteItemListener) : RecyclerView.Adapter<SchulteItemAdapter.SchulteItemViewHolder>() {
    var dataList = mutableListOf<NumberBean>()

    /**
     * The next number the player must tap. It starts at 1, rises by one per correct tap and is
     * reset only by refreshData.
     */
    var currentNumber: Int = 1

    var isVibrate = true

    var isSound = true

    var schulteItemListener: OnSchulteItemListener? = schulteItemListener

    companion object {
        /**
         * Kept static because the nested holder class has no reference to an adapter instance. The
         * value is shared by every instance of this adapter.
         */
        var currentWidth: Int? = 0
    }

    /**
     * Only holders created after this call get the new width, since a holder sets its size once in
     * init and keeps it when recycled.
     */
    fun refreshData(dataList: MutableList<NumberBean>, width: Int) {
        this.dataList = dataList
        currentWidth = width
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
        // isCorrect is stored on the bean, so cells already tapped stay green through every rebind
        // and refresh.
        viewHolder.schulterNumber?.setTextColor(if (data.isCorrect) context!!.resources.getColor(R.color.green) else context!!.resources.getColor(R.color.white))
        viewHolder.view?.setOnClickListener {
            // Until the activity's static flag allows taps, every tap only shows a toast and
            // changes no state.
            if (!SchulteStandardModeActivity.isClickable) {
                Toast.makeText(context, "请点击开始按钮，倒计时3秒后开始", Toast.LENGTH_SHORT).show()
            } else {
                // Compares against the cell's own number, not its position, so the list may be in
                // any order. Tapping a cell that is already green also counts as a miss, because
                // its number is now below currentNumber.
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

                // Redraws the whole grid so the tapped cell picks up its green colour.
                notifyDataSetChanged()

                // Checked before the increment. With 25 cells, tapping 25 calls onComplete first,
                // then onClickNumber(25), and currentNumber becomes 26.
                if (currentNumber == itemCount) {
                    //结束
                    schulteItemListener?.onComplete()
                }
                schulteItemListener?.onClickNumber(currentNumber)
                currentNumber++
            }
        }
    }

    class SchulteItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var schulterNumber: TextView? = null

        var view: View? = null

        init {
            schulterNumber = itemView.findViewById(R.id.item_schulte_number)
            view = itemView

            //按当前宽度设置条目的宽高
            val layoutParas = itemView.layoutParams
            // The same value is used for width and height, so cells are square. If refreshData was
            // never called, the size is the default 0.
            layoutParas?.width = currentWidth!!
            layoutParas?.height = currentWidth!!
            itemView.layoutParams = layoutParas
        }
    }


    interface OnSchulteItemListener {
        fun onClickNumber(number: Int)
        fun onComplete()
    }

}
