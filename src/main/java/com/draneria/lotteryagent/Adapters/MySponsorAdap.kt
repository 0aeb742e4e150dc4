/*
 * Shows a list of CentresData records as sponsor_items rows in a RecyclerView. The constructor
 * stores the list, context and listener, and onCreateViewHolder inflates a row whose
 * ItemViewHolder looks up its text views once. onBindViewHolder then fills the name, members, time
 * and id from the record at that position. A tap goes first to the OnItemClickListener and then to
 * edit on the hosting Agent_List, and any exception from either is swallowed.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.draneria.lotteryagent.Agent_List
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.R

class MySponsorAdap(
    CentreArrays: List<CentresData>,
    context: Context,
    listener: OnItemClickListener
) :
    RecyclerView.Adapter<ViewHolder>() {
    private val CentreArrays: List<CentresData>
    private val listener: OnItemClickListener
    private val context: Context
    /**
     * Both branches inflate the same layout, so every view type gets the same kind of holder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ITEM_CONTENT_VIEW_TYPE -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.sponsor_items, viewGroup, false)
                ItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.sponsor_items, viewGroup, false)
                ItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // getItemViewType returns ITEM_CONTENT_VIEW_TYPE for any position, so this branch runs for
        // every row and the cast to ItemViewHolder holds.
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {
            val itemHolder = holder as ItemViewHolder
            // cName must be non-null, or the !! throws while binding.
            itemHolder.name.text=CentreArrays[position].cName!!



            // cMembers must also be non-null here. An empty string hides the members line with
            // GONE, so it takes no space; any other value is shown as its text.
            if (CentreArrays[position].cMembers!!.isNotEmpty() && CentreArrays[position].cMembers!!.length != 0) {
                itemHolder.nameid.visibility = View.VISIBLE
                itemHolder.nameid.text =CentreArrays[position].cMembers
            } else {
                itemHolder.nameid.visibility = View.GONE
            }
               // time1 is shown as a numbered prefix, so 3 becomes "3. ".
               itemHolder.textView89.text =CentreArrays[position].time1.toString()+". "

            // A null or empty cid shows "None" instead.
            if (!CentreArrays[position].cid.isNullOrEmpty()) {
                itemHolder.textView82.text =CentreArrays[position].cid
            } else {
                itemHolder.textView82.text ="None"
            }

        }

    }

    /**
     * Indexing the list throws for a position outside it, but the record's content never changes
     * the returned type.
     */
    override fun getItemViewType(position: Int): Int {
        val data = CentreArrays[position]
        return ITEM_CONTENT_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return CentreArrays.size
    }


    inner class ItemViewHolder(rowView: View) : ViewHolder(rowView), View.OnClickListener {


        internal lateinit var pod: TextView
        internal lateinit var od: TextView
        internal lateinit var sts: TextView
        internal lateinit var name: TextView
        internal lateinit var phone: TextView
        internal lateinit var plan: TextView
        internal lateinit var savings: TextView
        internal lateinit var letter: TextView
        internal lateinit var textView89: TextView
        internal lateinit var textView82: TextView
        internal lateinit var nameid: TextView


        /**
         * If the listener throws, edit is not reached. If the context is not an Agent_List, the
         * cast fails. Both cases are caught and ignored.
         */
        override fun onClick(view: View) {
            try {
                listener.OnItemClick(view, this.adapterPosition, ITEM_CONTENT_VIEW_TYPE)
                (context as Agent_List).edit(position)
            } catch (ex: Exception) {

            }
        }

        /**
         * Only seven fields are looked up here, and textView89 is bound to R.id.textView90. The
         * other lateinit fields stay unset and throw if read.
         */
        init {
            name = rowView.findViewById(R.id.textView15)
            nameid = rowView.findViewById(R.id.textView22)
            phone = rowView.findViewById(R.id.textView21)
            plan = rowView.findViewById(R.id.textView19)
            letter = rowView.findViewById(R.id.textView74)
            textView82 = rowView.findViewById(R.id.textView82)
            textView89 = rowView.findViewById(R.id.textView90)
            itemView.setOnClickListener(this)
        }

    }

    /**
     * Receives the tapped row view, its adapter position and the view type constant.
     */
    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    companion object {
        /**
         * The value is shared by every instance and is mutable. Because both getItemViewType and
         * onBindViewHolder read it, changing it still leaves every row bound.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    init {
        this.CentreArrays = CentreArrays
        this.context = context
        this.listener = listener
    }
}
