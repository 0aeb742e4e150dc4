/*
 * Adapter that shows a list of AddressData entries as rows in a RecyclerView, all built from the
 * manage_address_adapter layout. onCreateViewHolder inflates a row and wraps it in ItemViewHolder,
 * which looks up its child views once and sends taps on the whole row to the OnItemClickListener.
 * onBindViewHolder fills in the title and address, picks an icon from the address type and hides
 * or shows the select control. It also wires the edit and select controls to the hosting
 * Boliv_Address screen's edit and result methods. Every row uses the same view type.
 */
package com.draneria.lotteryagent.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Boliv_Address
import com.draneria.lotteryagent.DataClass.AddressData
import com.draneria.lotteryagent.R


/**
 * The list is kept as the reference passed in, so the caller's later changes to it show here once
 * the adapter is notified; context must be a Boliv_Address, because the edit and select handlers
 * cast it.
 */
class MyAddressAdap(CentreArrays: MutableList<AddressData>, context: Context, listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val CentreArrays: List<AddressData>
    private val context:Context
    private val listener:OnItemClickListener
    companion object {
        /**
         * getItemViewType returns this for every position, so this is the only type
         * onBindViewHolder ever fills.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    inner class ItemViewHolder(rowView: View) :
        RecyclerView.ViewHolder(rowView), View.OnClickListener {
         var img:ImageView?=null
         var title:TextView?=null
         var adrs:TextView?=null
         var edit:TextView?=null
         var delete:TextView?=null
         var select:TextView?=null



        override fun onClick(view: View) {
            try {
                // adapterPosition is read when the tap happens, not when the row was bound, so it
                // follows later moves of the row.
                listener.OnItemClick(view, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (e: Exception) {
            }
        }

        /**
         * The views are looked up once per holder, so rebinding a recycled row only sets values.
         */
        init {
            img=itemView.findViewById(R.id.img) as ImageView
            title=itemView.findViewById(R.id.title) as TextView
            adrs=itemView.findViewById(R.id.adrs) as TextView
            edit=itemView.findViewById(R.id.edit) as TextView
            select=itemView.findViewById(R.id.select) as TextView

            itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches inflate the same layout, so any view type yields an ItemViewHolder, which
        // matches the cast in onBindViewHolder.
        return if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val itemView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.manage_address_adapter, viewGroup, false)
            ItemViewHolder(itemView)
        } else {
            val itemView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.manage_address_adapter, viewGroup, false)
            ItemViewHolder(itemView)
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {
            val holder1: ItemViewHolder = holder as ItemViewHolder






                    holder1.title!!.text=CentreArrays[position].adrs_title
                    holder1.adrs!!.text=CentreArrays[position].address

                    // The check is on a string: when city is "true" the select control becomes
                    // INVISIBLE but keeps its space; any other value shows it, and a null city
                    // throws.
                    if (CentreArrays[position].city!!.equals("true")){




                        holder1.select!!.visibility=View.INVISIBLE
                    }else{
                        holder1.select!!.visibility=View.VISIBLE

                    }

                // The match is exact and case-sensitive: "Work" gets the suitcase, "Home" gets the
                // house, and any other value, null included, gets the location icon.
                if(CentreArrays[position].adrs_type=="Work"){
                    holder1.img!!.setImageResource(R.drawable.ic_suitcase)

                }else if(CentreArrays[position].adrs_type=="Home"){
                    holder1.img!!.setImageResource(R.drawable.ic_home_run)

                }else{
                    holder1.img!!.setImageResource(R.drawable.ic_location)

                }


                // The handlers are set again on every bind, so a recycled view acts on the
                // position it was last bound to; that position is captured at bind time.
                holder1.edit!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        (context as Boliv_Address).edit(position)
                    }
                })

                holder1.select!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        (context  as Boliv_Address).result(position)
                    }
                })


        }
    }

    override fun getItemViewType(position: Int): Int {
        // This lookup throws for a position outside the list.
        val data = CentreArrays[position]
        return ITEM_CONTENT_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return CentreArrays.size
    }

    init {
        this.CentreArrays = CentreArrays
        this.context = context
        this.listener = listener
    }
}
