/*
 * Binds LotWinners entries into winner rows that show the prize, and show the amount and ticket
 * only when present. The Limit flag picks one of two row layouts and caps the list at five rows,
 * while the user flag hides the winner's name for every row. Row taps are forwarded to the
 * OnItemClickListener with the holder's adapter position.
 */
package com.draneria.lotteryagent.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.R

import java.util.ArrayList

class LotWinnersAdapter(
    val mActivity: Activity,
    val items: ArrayList<LotWinners>,
    private val listener: OnItemClickListener,
    val user: Boolean = false,
    val Limit: Boolean = true
) :
    RecyclerView.Adapter<LotWinnersAdapter.DataObjectHolder>() {

    companion object {
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    internal var resource = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        // Both layouts must define the name, prize, ticket_no and amount ids, because the holder
        // looks up all four whatever layout was inflated.
        var view: View = if (Limit) {
            LayoutInflater.from(parent.context).inflate(R.layout.lot_winner_adapter, parent, false);
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.lot_winner_list_item, parent, false);
        }
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        holder.prize.text = items[position].prize.toString()
        // Each branch sets visibility explicitly, so a recycled row that showed an amount before
        // does not keep showing it for a row without one.
        if (!items[position].amount.isNullOrEmpty()) {
            holder.amount.text = Appconstands.rupees + items[position].amount
            holder.amount.visibility = View.VISIBLE
        } else {
            holder.amount.visibility = View.GONE
        }
        // The ticket handling is the same in both branches, and only the name view differs between
        // them.
        if (user) {
            holder.name.visibility = View.GONE
            if (!items[position].ticket.isNullOrEmpty()) {
                holder.ticket.visibility = View.VISIBLE
                holder.ticket.text = items[position].ticket.toString()
            } else {
                holder.ticket.visibility = View.GONE
            }

        } else {
            holder.name.text = items[position].user.toString()
            if (!items[position].ticket.isNullOrEmpty()) {
                holder.ticket.visibility = View.VISIBLE
                holder.ticket.text = items[position].ticket.toString()
            } else {
                holder.ticket.visibility = View.GONE
            }
        }
    }

    // In limited mode at most five winners are shown
    override fun getItemCount(): Int {
        // With Limit true, eight items give five rows and three items give three rows. With Limit
        // false, eight items give eight rows.
        return if (!Limit || items.size <= 5) {
            items.size
        } else {
            5
        }
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var name: TextView
        var prize: TextView
        var ticket: TextView
        var amount: TextView

        init {
            name = itemView.findViewById(R.id.name)
            prize = itemView.findViewById(R.id.prize)
            ticket = itemView.findViewById(R.id.ticket_no)
            amount = itemView.findViewById(R.id.amount)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Only the listener is notified, and any exception it throws is swallowed.
            try {

                listener.OnItemClick(v, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (err: Exception) {
            }
        }

    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    interface OnBottomReachedListener {
        fun onBottomReached(position: Int)
    }
}
