/*
 * Shows a JSONArray of downline records as RecyclerView rows, one row per array element, and opens
 * WinnersList when a row is tapped. onCreateViewHolder inflates the row layout into an
 * ItemViewHolder, which looks up its views once. onBindViewHolder then reads the JSONObject at the
 * row's position, fills the text views, sets the tap handler and picks a background by whether the
 * position is odd or even. The array and context passed in are kept for the adapter's whole life,
 * and getItemCount reads the array's length each time it is asked.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.R
import com.draneria.lotteryagent.WinnersList

import org.json.JSONArray
import org.json.JSONObject

/**
 * The user string is never shown in a row; every row tap passes it unchanged to WinnersList under
 * the extra key "ldate".
 */
class NewAgentDownlineAdapter(
    private val items: JSONArray,
    private val context: Context,
    val user: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches inflate the same layout into an ItemViewHolder. Passing attachToRoot as
        // false lets RecyclerView attach the row itself while the parent's layout params are still
        // applied.
        if (viewType == ITEM_CONTENT_VIEW_TYPE)
        {
            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.new_downlines_adapter, viewGroup, false)
            return ItemViewHolder(v)
        }

        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.new_downlines_adapter, viewGroup, false)
        return ItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // The cast below relies on onCreateViewHolder producing only ItemViewHolder instances.
        if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val itemHolder = holder as ItemViewHolder

            val obj: JSONObject = items.getJSONObject(position)

            // A missing key becomes an empty string, so a record without "ticket_sales" shows as
            // "Sales - " with nothing after it.
            val agent_id = if (obj.has("aid")) obj.getString("aid") else ""
            val date = if (obj.has("lottery_date")) obj.getString("lottery_date") else ""
            val username = if (obj.has("username")) obj.getString("username") else ""
            val mobile = if (obj.has("mobile")) obj.getString("mobile") else ""
            val agentname = if (obj.has("name")) obj.getString("name") else ""
            val lotteryname = if (obj.has("lottery_name")) obj.getString("lottery_name") else ""
            val sales = if (obj.has("ticket_sales")) obj.getString("ticket_sales") else ""
            val winners = if (obj.has("winners")) obj.getString("winners") else ""
            val lid = if (obj.has("lottery_id")) obj.getString("lottery_id") else ""


            itemHolder.agent_name.text = agentname
            itemHolder.username.text = username
            itemHolder.mobile.text = mobile
            itemHolder.ticket_no.text = lotteryname
            itemHolder.amount.text = "Sales - " + sales
            itemHolder.lower_num.text = "Winners - " + winners
            itemHolder.d_date.text = date

            // The listener is replaced on every bind, so a recycled row sends the aid of the
            // record it now shows, not the aid of an earlier one.
            val id = agent_id

            itemHolder.lin.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // WinnersList receives "from" set to "downline", the record's aid as "id", and
                    // the adapter's user string as "ldate".
                    context.startActivity(
                        Intent(context,
                            WinnersList::class.java)
                            .putExtra("from", "downline")
                            .putExtra("id", id)
                            .putExtra("ldate", user)
                    )
                }

            })
            // Rows alternate: positions 0, 2 and 4 get grad_blue, and 1, 3 and 5 get
            // gradient_drawables. Both branches assign a background, so a recycled row never keeps
            // the other row's background.
            if (position % 2 == 0) {
                itemHolder.lin.background = context.getResources().getDrawable(R.drawable.grad_blue)
            } else {
                itemHolder.lin.background =
                    context.getResources().getDrawable(R.drawable.gradient_drawables)
            }

        }

    }

    /**
     * There is one view type for every position, so the type checks in onCreateViewHolder and
     * onBindViewHolder always match.
     */
    override fun getItemViewType(position: Int): Int {
        return ITEM_CONTENT_VIEW_TYPE
    }


    override fun getItemCount(): Int {
        return items.length()
    }

    companion object {
        /**
         * Other code in the module can read this, but only the companion can set it, and the
         * companion never changes it, so it stays 1.
         */
        internal var ITEM_CONTENT_VIEW_TYPE: Int = 1
            private set
    }


    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView),
        View.OnClickListener{

        /**
         * Only lin, d_date, ticket_no, amount, username, mobile, lower_num and agent_name are
         * assigned in init. Reading any other lateinit field here throws
         * UninitializedPropertyAccessException.
         */
        lateinit var d_date: TextView
        lateinit var ticket_no: TextView
        lateinit var amount: TextView
        lateinit var username: TextView
        lateinit var mobile: TextView
        lateinit var lower_num: TextView
        internal lateinit var agent_name: TextView
        internal lateinit var pod: TextView
        lateinit var used: TextView
        internal lateinit var sts: TextView
        lateinit var coupon: TextView
        internal lateinit var agent_code: TextView
        internal lateinit var savings: TextView
        lateinit var option: TextView
        internal lateinit var od: TextView
        lateinit var copy: TextView
        internal lateinit var phone: TextView
        lateinit var lower_id: TextView
        internal lateinit var letter: TextView
        internal lateinit var plan: TextView
        internal lateinit var name: TextView
        internal lateinit var nameid: TextView
        internal lateinit var lin: LinearLayout
        internal lateinit var textView89: TextView

        init {

            lin = rowView.findViewById(R.id.lin)
            d_date = rowView.findViewById(R.id.textView87)
            ticket_no = rowView.findViewById(R.id.lotteryname)
            amount = rowView.findViewById(R.id.sales)
            // The username field is bound to R.id.pms and mobile to R.id.uname, so these ids don't
            // match the field names.
            username = rowView.findViewById(R.id.pms)
            mobile = rowView.findViewById(R.id.uname)
            lower_num = rowView.findViewById(R.id.textView115)
            agent_name = rowView.findViewById(R.id.agentname)

            // The holder's own onClick does nothing; the row's tap behaviour comes from the
            // listener set on lin in onBindViewHolder.
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
        }
    }
    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, type: Int)
    }
}
