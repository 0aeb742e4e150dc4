/*
 * Renders a JSONArray of lottery entries as a list, with one row per array element showing the
 * entry's name, date and ticket count. Each row also holds a nested RecyclerView that gets its own
 * TicketItemTicketAdap, built from that entry's "total_tickets" array. Any missing key falls back
 * to an empty string or an empty array, so a row still binds. Every position reports the same view
 * type, so every row uses the ticket_adp_item layout.
 */
package com.draneria.lotteryagent.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.R

import org.json.JSONArray

class TicketListAdap : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val context: Activity
    /**
     * The array passed to the constructor is kept by reference, and getItemCount reads its length
     * on each call.
     */
    val items: JSONArray

    companion object {
        /**
         * getItemViewType returns this value for every position, so onBindViewHolder fills every
         * row.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
            private set
    }

    constructor(context: Activity,items: JSONArray) {
        this.context = context
        this.items = items
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        var view: View?

        if (viewType == ITEM_CONTENT_VIEW_TYPE) {

            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ticket_adp_item, viewGroup, false)
            viewHolder = ItemViewHolder(view)

        } else {
            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ticket_adp_item, viewGroup, false)
            viewHolder = ItemViewHolder(view)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) { // listitems

            val itemViewHolder = holder as ItemViewHolder

            // getJSONObject throws JSONException if the element at this position is not a JSON
            // object.
            val current = items.getJSONObject(position)

            var lottery_name:String = ""
            var lottery_date:String = ""
            var ticket_count:String = ""
            var total_tickets: JSONArray = JSONArray()

            // Each key is checked with has() before it is read, so an absent field leaves its
            // empty default and does not throw.
            if (current.has("lottery_name")) {
                lottery_name = current.getString("lottery_name")
            }
            if (current.has("lottery_date")) {
                lottery_date = current.getString("lottery_date")
            }
            if (current.has("ticket_count")) {
                ticket_count = current.getString("ticket_count")
            }

            if (current.has("total_tickets")) {
                total_tickets = current.getJSONArray("total_tickets")
            }

            itemViewHolder.lottery_name.text = lottery_name
            itemViewHolder.lottery_date.text = lottery_date
            // For a ticket_count of "5" the text becomes "Total " + Appconstands.entry + " : 5".
            itemViewHolder.ticket_count.text = "Total "+Appconstands.entry+" : "+ ticket_count

            // A new layout manager and a new inner adapter are set on every bind, so a recycled
            // holder's nested list is replaced with the current entry's tickets.
            itemViewHolder.itemtickets.layoutManager = LinearLayoutManager(context)
            val ticketitemadapter = TicketItemTicketAdap(context,total_tickets)
            itemViewHolder.itemtickets.adapter = ticketitemadapter

        }
    }

    override fun getItemViewType(position: Int): Int {
        return ITEM_CONTENT_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return items.length()
    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    /**
     * The four views are looked up once when the holder is created and reused on each bind; the
     * casts fail if the layout lacks these ids or has other view types for them.
     */
    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView), View.OnClickListener {

        lateinit internal var lottery_name : TextView

        lateinit  internal var lottery_date : TextView

        lateinit internal var ticket_count : TextView

        lateinit  internal var itemtickets : RecyclerView

        init {

            lottery_name = rowView.findViewById<View>(R.id.lottery_name) as TextView
            lottery_date = rowView.findViewById<View>(R.id.lottery_date) as TextView
            ticket_count = rowView.findViewById<View>(R.id.ticket_count) as TextView
            itemtickets = rowView.findViewById<View>(R.id.itemtickets) as RecyclerView

            itemView.setOnClickListener(this)

        }

        override fun onClick(view: View) {

        }

    }
}
