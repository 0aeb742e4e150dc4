/*
 * Shows a list of CentresData records as rows inflated from coupon_items, copying each record's
 * text fields into labels and buttons. onCreateViewHolder inflates a row, and ItemViewHolder looks
 * up its views once. onBindViewHolder then fills those views for each position, and shows the
 * id/location pair only when id is non-empty. A tap on a row is passed to the OnItemClickListener
 * with its adapter position and the single view type. The adapter keeps a reference to the list,
 * so the row count and contents are read from it on each call.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.R

class MyCouponAdap(private val CentreArrays: MutableList<CentresData>,
                   private val context: Context,
                   private val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The hosting screen supplies this callback, which receives the tapped row view, its adapter
     * position and the view type constant.
     */
    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    companion object {

        /**
         * This is the only view type the adapter reports, and its private setter means only the
         * companion can change it.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
            private set
    }
    /**
     * Every viewType gets a row inflated from coupon_items, with attachToRoot false because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.coupon_items, viewGroup, false)
            return ItemViewHolder(view)
        }  else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.coupon_items, viewGroup, false)
            return ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {
            // The cast holds because onCreateViewHolder creates nothing but ItemViewHolder
            // instances.
            val itemHolder = holder as ItemViewHolder

            itemHolder.name.text = CentreArrays[position].cName
            itemHolder.phone.text = CentreArrays[position].cStatus
            itemHolder.button7.text = CentreArrays[position].cMembers
            itemHolder.plan.text = CentreArrays[position].cTotal
            itemHolder.button8.text = CentreArrays[position].time1
            itemHolder.letter.text = CentreArrays[position].cid
            itemHolder.button9.text = CentreArrays[position].time2

            // The id decides whether the id/location pair is shown, and both null and "" hide it.
            val id = CentreArrays[position].id
            if (!id.isNullOrEmpty()) {
                itemHolder.textView52.visibility = View.VISIBLE
                itemHolder.button13.visibility = View.VISIBLE

                itemHolder.textView52.text = CentreArrays[position].id
                itemHolder.button13.text = CentreArrays[position].cLocation
            } else {

                // Holders are recycled, so hiding here stops a row without an id from keeping the
                // pair shown for an earlier row; GONE also frees the space.
                itemHolder.textView52.visibility = View.GONE
                itemHolder.button13.visibility = View.GONE
            }
        }
    }
    /**
     * Returns the same type for every position.
     */
    override fun getItemViewType(position: Int): Int {
        val data = CentreArrays[position]
        return ITEM_CONTENT_VIEW_TYPE
    }
    override fun getItemCount(): Int {
        return CentreArrays.size
    }
    /**
     * The class is inner so that onClick can reach the adapter's listener.
     */
    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView), View.OnClickListener {
        internal lateinit var od: TextView
        internal lateinit var pod: TextView
        internal lateinit var savings: TextView
        internal lateinit var sts: TextView

        internal lateinit var name: TextView
        internal lateinit var nameid: TextView
        internal lateinit var phone: TextView
        internal lateinit var plan: TextView
        internal lateinit var letter: TextView
        internal lateinit var textView52: TextView
        internal lateinit var textView82: TextView
        internal lateinit var button7: Button
        internal lateinit var button8: Button
        internal lateinit var button9: Button
        internal lateinit var button13: Button

        /**
         * Each view is looked up once per holder rather than on every bind; reading a lateinit
         * field not assigned here throws UninitializedPropertyAccessException.
         */
        init {
            name = rowView.findViewById(R.id.textView64)
            nameid = rowView.findViewById(R.id.textView65)
            phone = rowView.findViewById(R.id.textView66)
            plan = rowView.findViewById(R.id.textView75)
            letter = rowView.findViewById(R.id.textView67)
            textView52 = rowView.findViewById(R.id.textView52)
            button7 = rowView.findViewById(R.id.button7)
            button8 = rowView.findViewById(R.id.button8)
            button9 = rowView.findViewById(R.id.button9)
            button13 = rowView.findViewById(R.id.button13)
            // The whole row is the click target, and the holder itself handles the tap.
            itemView.setOnClickListener(this)


        }

        /**
         * adapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being removed; any
         * exception the listener throws is caught here and goes no further.
         */
        override fun onClick(view: View) {
            try {
                listener.OnItemClick(view, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (e: Exception) {
            }

        }
    }
}
