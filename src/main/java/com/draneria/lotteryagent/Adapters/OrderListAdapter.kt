/*
 * Binds a list of OrderDetail records to rows inflated from order_list_adapter, one row per list
 * entry. onCreateViewHolder inflates a row and wraps it in DataObjectHolder, which looks up its
 * six TextViews once per row; onBindViewHolder then fills them from the entry at that position. A
 * tap on the whole row goes to the OnItemClickListener passed in, while a tap on the rate view
 * goes straight to the hosting activity, so the adapter must be created with an OrderActivity as
 * its context.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.DataClass.OrderDetail
import com.draneria.lotteryagent.OrderActivity
import com.draneria.lotteryagent.R

class OrderListAdapter internal constructor(
    val context: Context,
    private val items: ArrayList<OrderDetail>,
    private val listener: OnItemClickListener,

    ) : RecyclerView.Adapter<OrderListAdapter.DataObjectHolder>() {
    internal var resource: Int = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.order_list_adapter, parent, false)
        return DataObjectHolder(view)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

        // Labels are built by string concatenation, so a null property shows as the text "null";
        // for example, a subtotal of 250 shows as Appconstands.rupees followed by 250.
        holder.nm.text = "Order ID - #" + items.get(position).loc
        holder.loc.text = items.get(position).coupon_code + " Item(s)"
        holder.price.text = Appconstands.rupees + items.get(position).subtotal
        holder.items.text = items.get(position).adrs_type + " - " + items.get(position).delivery

        // A null or empty dateandtime leaves dt empty.
        if (!items.get(position).dateandtime.isNullOrEmpty()) {
            // The else branch writes an empty string because holders are recycled, so without it a
            // row could keep an earlier order's date.
            holder.dt.text = items.get(position).dateandtime
        } else holder.dt.text = ""

        // The position is captured when the row is bound, and the cast throws ClassCastException
        // on tap if the context is not an OrderActivity.
        holder.rate.setOnClickListener {
            (context as OrderActivity).adps(position)
        }
    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)


    }

    interface OnBottomReachedListener {
        fun onBottomReached(position: Int)
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        internal var nm: TextView
        internal var loc: TextView
        internal var price: TextView
        internal var items: TextView
        internal var dt: TextView
        internal var rate: TextView

        init {
            nm = itemView.findViewById<View>(R.id.nm) as TextView
            loc = itemView.findViewById<View>(R.id.loc) as TextView
            price = itemView.findViewById<View>(R.id.price) as TextView
            items = itemView.findViewById<View>(R.id.items) as TextView
            dt = itemView.findViewById<View>(R.id.dt) as TextView
            rate = itemView.findViewById<View>(R.id.rate) as TextView

            itemView.setOnClickListener(this)

        }

        /**
         * adapterPosition is -1 (NO_POSITION) if the row was removed before the tap, and any
         * exception thrown by the listener is swallowed here.
         */
        override fun onClick(v: View) {
            try {
                listener.OnItemClick(v, this.adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (ex: Exception) {
            }
        }


    }

    companion object {

        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }


}
