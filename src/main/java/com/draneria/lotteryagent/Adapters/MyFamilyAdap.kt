/*
 * Shows CentresData records as rows from area_items, each with a name, a number and an image
 * button that opens the phone dialer with that number. onCreateViewHolder inflates the row, and
 * ItemViewHolder finds the name, number and button views. onBindViewHolder fills those views and
 * sets the button's click handler for each position. A tap elsewhere on the row goes to the
 * OnItemClickListener with the position and the single view type. The dialer is started from the
 * Context passed in.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.R

class MyFamilyAdap(private val CentreArrays: MutableList<CentresData>,
                   private val context: Context,
                   private val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    companion object {

        /**
         * This is the only view type the adapter reports, and its private setter limits changes to
         * the companion.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
            private set
    }
    /**
     * Every viewType gets an area_items row, which RecyclerView attaches itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.area_items, viewGroup, false)
            return ItemViewHolder(view)
        }  else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.area_items, viewGroup, false)
            return ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {
            val itemHolder = holder as ItemViewHolder
            // TextView marquee scrolling runs only while the view is selected, so these calls turn
            // it on if the layout uses marquee ellipsizing.
            itemHolder.name.setSelected(true);
            itemHolder.phone.setSelected(true);
            itemHolder.name.text = CentreArrays[position].cName

            itemHolder.phone.text = CentreArrays[position].cMembers
            // A new handler is set on each bind and captures that bind's position; a holder first
            // bound at 3 and rebound at 7 therefore dials the number in row 7.
            itemHolder.edit.setOnClickListener { view ->
                Log.e("jkk","lkl")

                // Opens the dialer with the member number
                val callUri =
                    Uri.parse("tel:${CentreArrays[position].cMembers}")
                // ACTION_DIAL only fills in the dialer; the user still has to place the call.
                val i = Intent(Intent.ACTION_DIAL, callUri)
                context.startActivity(i)

            }
        }
    }
    override fun getItemViewType(position: Int): Int {
        val data = CentreArrays[position]
        return ITEM_CONTENT_VIEW_TYPE
    }
    override fun getItemCount(): Int {
        return CentreArrays.size
    }
    /**
     * The class is inner so that onClick can call the adapter's listener.
     */
    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView), View.OnClickListener {
        internal lateinit var loanamt: TextView
        internal lateinit var loanwk: Switch
        internal lateinit var od: TextView
        internal lateinit var pod: TextView
        internal lateinit var savings: TextView
        internal lateinit var sts: TextView

        internal lateinit var name: TextView
        internal lateinit var phone: TextView
        internal lateinit var edit: ImageButton

        /**
         * Only name, phone and edit are assigned, and reading any of the other lateinit fields
         * throws.
         */
        init {
            name = rowView.findViewById(R.id.textView15)
            phone = rowView.findViewById(R.id.textView22)
            edit = rowView.findViewById(R.id.imageButton)


            itemView.setOnClickListener(this)
        }

        /**
         * Any exception the listener throws is caught here and goes no further.
         */
        override fun onClick(view: View) {
            try {
                listener.OnItemClick(view, adapterPosition,ITEM_CONTENT_VIEW_TYPE)
            } catch (e: Exception) {
            }

        }
    }
}
