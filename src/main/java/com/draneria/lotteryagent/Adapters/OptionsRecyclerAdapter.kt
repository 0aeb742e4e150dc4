/*
 * Shows options as rows with a radio button, a name and a rupee-prefixed price, and keeps one
 * selected index in the adapter. A tap on a row or its button updates that index, redraws every
 * row so only the matching one stays checked, then reports the change to the listener.
 */
package com.draneria.lotteryagent.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.booking.DataClass.SpinnerPojo
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.R

/**
 * The options of a product as radio rows with their prices. Tapping a row selects it and tells the
 * listener the new and the last selected positions.
 */
class OptionsRecyclerAdapter(
    private val mActivity: Activity,
    private val items: List<SpinnerPojo?>?,
    private val listener: OnItemClickListener,
    private var selected: Int
) : RecyclerView.Adapter<OptionsRecyclerAdapter.ViewHolder>() {

    interface OnItemClickListener {
        /**
         * ItemPos and position both receive the tapped row's adapter position; LastItemPos is the
         * index that was selected before the tap.
         */
        fun OnItemClick(v: View, position: Int, ItemPos: Int, LastItemPos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.optioslist_adapter, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.opt.text = items!![position]!!.name
        holder.optpr.text = Appconstands.rupees + items[position]!!.price
        // Rows are recycled, so the check state is set on every bind; a selected value that
        // matches no position leaves every row unchecked.
        holder.opt.isChecked = position == selected
    }

    override fun getItemCount() = items?.size ?: 0

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val opt: RadioButton = itemView.findViewById(R.id.opt)
        val optpr: TextView = itemView.findViewById(R.id.optpr)

        /**
         * The row and its radio button share this holder as their listener, so either tap takes
         * the same path.
         */
        init {
            itemView.setOnClickListener(this)
            opt.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Example: with row 2 selected, tapping row 4 stores 4, redraws the rows, and calls
            // the listener with (v, 4, 4, 2).
            val last = selected
            selected = adapterPosition
            notifyDataSetChanged()
            listener.OnItemClick(v, adapterPosition, adapterPosition, last)
        }
    }
}
