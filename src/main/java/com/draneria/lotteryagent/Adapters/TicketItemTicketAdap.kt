/*
 * Shows a list of ticket groups held in a JSONArray, one row per object, each with a name and a
 * count label. Tapping a row's count opens a full-screen bottom sheet that lists that group's
 * ticket numbers through the nested Ticketpopupitem adapter. Both adapters read their fields
 * straight from the JSON object at the bound position and substitute empty values when a key is
 * absent. The outer adapter holds the activity needed to build the dialog, and the inner one only
 * reads the tickets array it is handed.
 */
package com.draneria.lotteryagent.Adapters

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.R
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.json.JSONArray

/**
 * Binding reads items by position, so every index below items.length() must hold a JSON object,
 * since getJSONObject throws otherwise.
 */
class TicketItemTicketAdap(val mActivity: Activity, val items: JSONArray) : RecyclerView.Adapter<TicketItemTicketAdap.DataObjectHolder>() {
    internal var resource: Int = 0

    interface OnBottomReachedListener {
        fun onBottomReachedSize(position: Int)
    }

    interface OnItemClickListener {
        fun OnItemClickSize(view: View, po: Int, viewType: Int)
    }

    fun OnBottomReachedListener(onBottomReachedListener: OnBottomReachedListener) {
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var name: TextView? = null
        var count: TextView? = null
        override fun onClick(v: View) {
        }

        /**
         * Views are looked up once per holder, so each later bind only sets text, and the casts
         * fail at creation if the inflated layout lacks these ids.
         */
        init {
            name = itemView.findViewById<View>(R.id.tot_tk_name) as TextView
            count = itemView.findViewById<View>(R.id.tickets_count) as TextView
            itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.total_tickets_item, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        val jsonObject = items.getJSONObject(position)
        // Missing keys fall back to an empty string or an empty array, so a row without "tickets"
        // still binds but its tap never opens the sheet.
        val name=if (jsonObject.has("name"))jsonObject.getString("name") else ""
        val count=if (jsonObject.has("count"))jsonObject.getString("count") else ""
        val tickets=if (jsonObject.has("tickets"))jsonObject.getJSONArray("tickets") else JSONArray()
        holder.name!!.text=name
        // Only the exact string "0" is shown bare, and any other value gets the prefix: "5"
        // becomes "View : 5", and a missing count shows "View : ".
        if (count=="0"){
            holder.count!!.text=count
        } else{
            holder.count!!.text="View : $count"
        }
        // Tapping the count opens a bottom sheet listing the tickets
        holder.count!!.setOnClickListener {
            // With no tickets the click does nothing, so no dialog is created for empty groups.
            if (tickets.length()!=0){
                val dialog = BottomSheetDialog(mActivity,R.style.Widget_AppTheme_BottomSheet)
                dialog.setOnDismissListener(DialogInterface.OnDismissListener { })
                dialog.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY)
                val inflater = mActivity.layoutInflater
                // Inflated without a parent because setContentView below places it in the dialog's
                // own container.
                val convertView = inflater.inflate(R.layout.tickets_popup, null)
                val item_list = convertView.findViewById<RecyclerView>(R.id.tickets)
                val closepopup = convertView.findViewById<ImageView>(R.id.close)
                val linearLayoutManager = LinearLayoutManager(mActivity)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                item_list.layoutManager = linearLayoutManager
                // The click lambda captured this row's tickets array at bind time, so a recycled
                // holder shows the tickets of whichever row it was bound to last.
                item_list.adapter=Ticketpopupitem(tickets)
                val anim = AnimationUtils.loadAnimation(mActivity,
                    R.anim.bottom_top)
                convertView.animation=anim

                closepopup.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.setContentView(convertView)
                dialog.setCancelable(true)
                dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                // This call replaces the mode set on the previous line, which keeps the keyboard
                // hidden and also lets the window resize.
                dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                // A transparent window background leaves only the popup layout's own background
                // and its bottom-to-top animation visible.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The sheet window fills the screen in both directions.
                dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)


                dialog.show()
            }
        }

    }

    override fun getItemCount(): Int {
        return items.length()
    }

    /**
     * Being inner, each popup adapter keeps a reference to the outer adapter.
     */
    inner class Ticketpopupitem(val tickitems: JSONArray) : RecyclerView.Adapter<Ticketpopupitem.DataObjectHolder>() {
        override fun getItemCount(): Int {
            return tickitems.length()
        }

        inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            var ticket_no: TextView? = null
            override fun onClick(v: View) {
            }

            init {
                ticket_no=itemView.findViewById<View>(R.id.ticket_no) as TextView
                itemView.setOnClickListener(this)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ticketsof_item, parent, false)
            return DataObjectHolder(view)
        }

        override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
            val jsonObject = tickitems.getJSONObject(position)
            // A ticket object without "ticket_no" shows an empty line rather than failing.
            val ticket_no=if (jsonObject.has("ticket_no"))jsonObject.getString("ticket_no") else ""

            holder.ticket_no!!.text=ticket_no
        }
    }

    companion object {

        internal var ITEM_CONTENT_VIEW_TYPE = 1
            private set
    }

}
