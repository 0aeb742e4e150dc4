/*
 * Shows one text row with a checkbox per entry, taking the row text from listData and the checked
 * state from checkedList at the same position. Rows are recycled: the child views are looked up
 * once when a row is inflated and cached in a ViewHolder stored as the view's tag. Clicking a
 * checkbox reports the position and new state to the hosting Ticket_Creation activity, then
 * redraws the list so every row re-reads checkedList.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.draneria.lotteryagent.R
import com.draneria.lotteryagent.Ticket_Creation

/**
 * listData gives the row count and text. checkedList is read at the same positions, so it must be at
 * least as long as listData.
 */
internal class CustomAdapter(mainActivity: Context, private val listData: ArrayList<String>,
                             private val checkedList: ArrayList<String>) : BaseAdapter() {
    private val inflater: LayoutInflater


    private val context: Context


    /**
     * The context is kept because the click listener later casts it to Ticket_Creation.
     */
    init {
        this.context = mainActivity
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
    }


    override fun getCount(): Int {
        return listData.size
    }

    override fun getItem(position: Int): Any {
        return listData[position]
    }


    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            convertView = inflater.inflate(R.layout.order_item, null)
            holder.tv = convertView.findViewById<TextView>(R.id.itm)

            holder.checks = convertView.findViewById<CheckBox>(R.id.checkBox)

            convertView!!.setTag(holder)

        } else {
            holder = convertView!!.getTag() as ViewHolder
        }
        // The state is set on every bind, because a recycled row still shows the previous
        // position's tick. Only the exact string "false" unchecks; "true" or any other value
        // checks.
        if (checkedList[position].equals("false")) {
            holder.checks!!.setChecked(false)
        } else {
            holder.checks!!.setChecked(true)
        }
        // The listener is replaced on each bind so it uses the current position. A host that is
        // not a Ticket_Creation makes the click throw ClassCastException.
        holder.checks!!.setOnClickListener({
            (context as Ticket_Creation).add(position, holder.checks!!.isChecked())
            notifyDataSetChanged()
        })

        holder.tv!!.text = listData[position]

        return convertView
    }

    fun checkMaxLimit(): Boolean {
        return false
    }


    inner class ViewHolder {
        var tv: TextView? = null
        var checks: CheckBox? = null
    }

}
