/*
 * Binds a grid of NumberBean cells for challenge mode and checks that they are tapped in ascending
 * order. refreshData must run before view holders are created, since it sets the shared
 * currentWidth that makes each cell square. It also resets the expected number to 1 and reloads
 * the vibrate and sound settings. Taps are refused with a toast until
 * SchulteChallengeModelActivity.isClickable is true; a correct tap turns its cell green and
 * reports to OnSchulteItemListener.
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
import com.sun.schulte.library.activity.schulte.SchulteChallengeModelActivity
import com.sun.schulte.library.activity.schulte.SchulteChallengeModelSettingActivity
import com.sun.schulte.library.bean.NumberBean
import com.sun.schulte.library.utils.SchulteSPUtil

class SchulteChallengeItemAdapter(schulteItemListener: OnSchulteItemListener) : RecyclerView.Adapter<SchulteChallengeItemAdapter.SchulteItemViewHolder>() {


    var dataList: List<NumberBean> = ArrayList()
    /**
     * The number the player must tap next; it advances only on a correct tap.
     */
    var currentNumber = 1
    var schulteItemListener: OnSchulteItemListener? = null
    var isVibrate = true
    var isSound = true

    init {
        this.schulteItemListener = schulteItemListener
    }

    /**
     * Because the width lives in the companion object, every adapter instance shares it, and the
     * last refreshData call sets it for all of them.
     */
    companion object {
        // Side length applied to every item view
        var currentWidth: Int? = 0
    }

    fun refreshData(dataList: List<NumberBean>, width: Int) {
        this.dataList = dataList
        currentWidth = width
        currentNumber = 1
        // Both flags default to true when the settings screen has never stored them.
        isVibrate = SchulteSPUtil.instance.getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_VIBRATE, true)
        isSound = SchulteSPUtil.instance.getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_SOUND, true)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchulteItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_schulte_item, parent, false)
        return SchulteItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewHolder: SchulteItemViewHolder, position: Int) {
        val data = dataList[position]
        val context = viewHolder.view?.context
        viewHolder.schulterNumber?.text = data.content
        // The colour comes from isCorrect on every bind, so the notifyDataSetChanged after a
        // correct tap repaints that cell green.
        viewHolder.schulterNumber?.setTextColor(context!!.resources.getColor(if (data.isCorrect) R.color.green else R.color.white))
        viewHolder.view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!SchulteChallengeModelActivity.isClickable) {
                    Toast.makeText(context, "请点击开始按钮，倒计时3秒后开始", Toast.LENGTH_SHORT).show()
                    return
                }
                // A wrong tap leaves currentNumber unchanged, so the player must still find the
                // same number.
                if (currentNumber != data.number) {
                    if (isVibrate) {
                        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        vibrator.vibrate(200)
                    }
                    if (isSound) {
                        val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        val rt = RingtoneManager.getRingtone(context, notification)
                        rt.play()
                    }
                    return
                }
                data.isCorrect = true
                notifyDataSetChanged()
                // Completion is checked before the increment. With 25 cells, a correct tap while
                // currentNumber is 25 calls onComplete, then onClickNumber(25), and currentNumber
                // becomes 26.
                if (currentNumber == itemCount) {
                    schulteItemListener?.onComplete()
                }
                schulteItemListener?.onClickNumber(currentNumber)
                currentNumber += 1

            }
        })
    }

    class SchulteItemViewHolder : RecyclerView.ViewHolder {
        var schulterNumber: TextView? = null
        var view: View? = null

        constructor(itemView: View) : super(itemView) {
            schulterNumber = itemView.findViewById(R.id.item_schulte_number)
            view = itemView
            // Every cell becomes a square with a side of currentWidth, which is 0 in the companion
            // until refreshData sets it.
            val layoutParas = itemView.layoutParams
            layoutParas?.width = currentWidth!!
            layoutParas?.height = currentWidth!!
            itemView.layoutParams = layoutParas
        }

    }

    /**
     * Callbacks to the screen that owns the grid; onComplete fires just before onClickNumber for
     * the last number.
     */
    interface OnSchulteItemListener {
        fun onComplete()
        fun onClickNumber(number: Int)
    }

}
