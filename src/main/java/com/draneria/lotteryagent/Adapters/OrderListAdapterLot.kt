/*
 * Binds a list of Orders to rows inflated from cartorder_item_boliv, showing the order id, total,
 * coupon amount, address and a combined city and state line. DataObjectHolder finds eight views
 * once per inflated row; onBindViewHolder writes text into five of them, while minus, mat and side
 * are looked up but not set here. A tap anywhere on a row is passed to the OnItemClickListener
 * given to the constructor.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.DataClass.Orders
import com.draneria.lotteryagent.R

class OrderListAdapterLot internal constructor(
    val context: Context,
    private val items: ArrayList<Orders>,
    private val listener: OnItemClickListener,

    ) : RecyclerView.Adapter<OrderListAdapterLot.DataObjectHolder>() {
    internal var resource: Int = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cartorder_item_boliv, parent, false)
        return DataObjectHolder(view)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

        // Each label is built by concatenation: a total of 250 gives "₹ 250", a city A with state
        // B gives "City : A, State : B", and a null property appears as the text "null".
        holder.nm!!.text = "Order id : #" + items.get(position).order_id
        holder.price!!.text = "₹ " + items.get(position).total
        holder.qty!!.text = "Coupon ₹ " + items.get(position).coupon_amount
        holder.option!!.text = "Address : " + items.get(position).address
        holder.plus!!.text =
            "City : " + items.get(position).city + ", State : " + items.get(position).state

    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)


    }

    interface OnBottomReachedListener {
        fun onBottomReached(position: Int)
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var nm: TextView?
        var price: TextView?
        var qty: TextView?
        var option: TextView?
        var minus: ImageButton?
        var plus: TextView?
        var mat: TextView?
        var side: TextView?

        init {
            // Each as cast throws if the id is missing from the layout or belongs to another view
            // type, so every field is non-null once init finishes, which the !! calls in
            // onBindViewHolder rely on.
            nm = itemView.findViewById<View>(R.id.nm) as TextView
            price = itemView.findViewById<View>(R.id.textView43) as TextView
            qty = itemView.findViewById<View>(R.id.qty) as TextView
            option = itemView.findViewById<View>(R.id.size) as TextView
            minus = itemView.findViewById<View>(R.id.prod) as ImageButton
            plus = itemView.findViewById<View>(R.id.frmt) as TextView
            mat = itemView.findViewById<View>(R.id.textView53) as TextView
            side = itemView.findViewById<View>(R.id.textView54) as TextView

            itemView.setOnClickListener(this)

        }

        /**
         * The position passed on is -1 (NO_POSITION) if the row was removed before the tap, and
         * exceptions from the listener are swallowed.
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
