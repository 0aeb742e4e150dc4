/*
 * Shows a list of CentresData records as cards in a RecyclerView and reports taps on a card to a
 * caller-supplied listener. getItemCount sizes the list, onCreateViewHolder inflates one card per
 * holder, and onBindViewHolder fills that holder's views from the record at the bound position.
 * Each holder caches its child views once, when it is created, and forwards clicks on the whole
 * row to the listener given to the adapter.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.R

/**
 * The list is read by index on every bind, so it must not change size without the adapter being
 * notified.
 */
class MyAllWinnerAdap(private val CentreArrays: List<CentresData>, private val context: Context, private val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches inflate the same card, so the view type never changes which layout a
        // holder gets.
        return if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.all_winneritems, viewGroup, false)
            ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.all_winneritems, viewGroup, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {
            val holder = holder as ItemViewHolder

            // cName is force-unwrapped, so a record with a null cName throws NullPointerException
            // while the row is bound.
            holder.name.text = CentreArrays[position].cName!!.capitalize()
            holder.nameid.text = CentreArrays[position].cid
            holder.phone.text = CentreArrays[position].cMembers
            // The text is Appconstands.rupees, a space, then cLocation, all joined as one string.
            holder.plan.text = "" + Appconstands.rupees + " " + CentreArrays[position].cLocation
            // Holders are recycled, so each optional line is explicitly shown or hidden on every
            // bind; otherwise a row could keep the agent text of an earlier record.
            if (!CentreArrays[position].name.isNullOrEmpty()) {
                holder.agent_name.text = "Agent Name : " + CentreArrays[position].name
                holder.agent_name.visibility=View.VISIBLE
            } else holder.agent_name.visibility=View.GONE

            if (!CentreArrays[position].user_code.isNullOrEmpty()) {
                holder.agent_code.text = "Code : " + CentreArrays[position].user_code
                holder.agent_code.visibility=View.VISIBLE
            } else holder.agent_code.visibility=View.GONE

            // Card background colour depends on the row position
            if (position == 0)
                // Positions 0 to 4 each get their own gradient, and every later position is
                // covered by the range checks below, so every bind replaces whatever background
                // the recycled holder had.
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_blue));
            if (position == 1)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_green));
            if (position == 2)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_orange));
            if (position == 3)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_purple));
            if (position == 4)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_lightblue));
            // Later checks override earlier ones, so the last match wins: 5 and 6 purple, 7 green,
            // 8 orange, 9 purple, 10 light blue, 11 to 15 blue, 16 to 20 green, 21 and above blue.
            if (position > 4)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_purple));
            if (position > 6)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_green));
            if (position > 7)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_orange));
            if (position > 8)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_purple));
            if (position > 9)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_lightblue));
            if (position > 10)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_blue));
            if (position > 15)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_green));
            if (position > 20)
                holder.lin.setBackground(context.getResources().getDrawable(R.drawable.grad_blue));

        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports the same type, so all holders share one pool and any holder can
        // be rebound to any row.
        val data = CentreArrays[position]
        return ITEM_CONTENT_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return CentreArrays.size
    }


    /**
     * The callback gets the clicked view, the row's adapter position and the view type.
     */
    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    companion object {

        /**
         * The bind check compares getItemViewType against this same value, so the content branch
         * is always taken.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    /**
     * The holder is inner so that its click handler can reach the adapter's listener.
     */
    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView), View.OnClickListener {

        internal lateinit var name: TextView
        internal lateinit var agent_name: TextView
        internal lateinit var agent_code: TextView
        internal lateinit var lin: LinearLayout
        internal lateinit var nameid: TextView
        internal lateinit var phone: TextView
        internal lateinit var plan: TextView
        internal lateinit var textView89: TextView
        internal lateinit var letter: TextView
        internal lateinit var sts: TextView
        internal lateinit var od: TextView
        internal lateinit var pod: TextView
        internal lateinit var savings: TextView

        /**
         * Child views are looked up once per holder, so later binds only set text, visibility and
         * background.
         */
        init {
            name = rowView.findViewById(R.id.textView64)
            agent_name = rowView.findViewById(R.id.agent_name)
            agent_code = rowView.findViewById(R.id.agent_code)
            lin = rowView.findViewById(R.id.lin)
            nameid = rowView.findViewById(R.id.textView45)
            phone = rowView.findViewById(R.id.textView65)
            plan = rowView.findViewById(R.id.textView66)
            // The holder itself is the click listener, so a tap anywhere on the row reaches
            // onClick.
            itemView.setOnClickListener(this)

        }

        override fun onClick(view: View) {
            try {
                // adapterPosition is the row's current position and can be
                // RecyclerView.NO_POSITION while the row is being removed; any exception thrown by
                // the listener is caught and dropped here.
                listener.OnItemClick(view, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (e: Exception) {

            }
        }
    }
}
