/*
 * Shows CentresData records as winneritems rows in a RecyclerView, each row showing a name. The
 * first five rows get a gradient background chosen by their position. The constructor stores the
 * list, context and listener, and onCreateViewHolder inflates a row whose ItemViewHolder finds the
 * name view and the lin layout. onBindViewHolder fills both, and a tap is passed only to the
 * OnItemClickListener, with any exception it throws swallowed.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.R

class MyWinnerAdap(
    CentreArrays: List<CentresData>,
    context: Context,
    listener: OnItemClickListener
) :
    RecyclerView.Adapter<ViewHolder>() {
    private val CentreArrays: List<CentresData>
    private val listener: OnItemClickListener
    private val context: Context
    /**
     * Both branches inflate winneritems, so every view type gets the same holder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ITEM_CONTENT_VIEW_TYPE -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.winneritems, viewGroup, false)
                ItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.winneritems, viewGroup, false)
                ItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemViewType always returns ITEM_CONTENT_VIEW_TYPE, so every row takes this branch.
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {
            val itemHolder = holder as ItemViewHolder
            // cName must be non-null and at least one character long, or the !! or the substring
            // throws while binding. The initial is the upper-cased first letter, so "alice" gives
            // "A".
            val title: String = CentreArrays[position].cName!!
            val initial = title.substring(0, 1).toUpperCase()

            itemHolder.name.text=CentreArrays[position].cName
            // Positions 0 to 4 map to purple, green, orange, blue and light blue. Rows from
            // position 5 on get no background set here, so they keep whatever the layout or a
            // reused view already has.
            if (position == 0) {
                itemHolder.lin.background =  context.resources.getDrawable(R.drawable.grad_purple)

            }

            if (position == 1) {
                itemHolder.lin.background =  context.resources.getDrawable(R.drawable.grad_green)

            }

            if (position == 2) {
                itemHolder.lin.background =  context.resources.getDrawable(R.drawable.grad_orange)

            }

            if (position == 3) {
                itemHolder.lin.background =  context.resources.getDrawable(R.drawable.grad_blue)

            }

            if (position == 4) {
                itemHolder.lin.background =  context.resources.getDrawable(R.drawable.grad_lightblue)

            }
        }

    }

    /**
     * Indexing the list throws for a position outside it, but the record itself never affects the
     * returned type.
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
        internal lateinit var nameid: TextView
        internal lateinit var lin: LinearLayout

        /**
         * adapterPosition can be RecyclerView.NO_POSITION (-1) when the row is no longer bound to
         * an item, and that value is passed on unchanged.
         */
        override fun onClick(view: View) {
            try {
                listener.OnItemClick(view, this.adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (ex: Exception) {

            }
        }

        /**
         * Only name and lin are looked up. The other lateinit fields stay unset and throw if read.
         */
        init {
            name = rowView.findViewById(R.id.textView45)
            lin=rowView.findViewById(R.id.lin)

            itemView.setOnClickListener(this)
        }

    }

    interface OnItemClickListener {
        /**
         * Unlike the sponsor adapter's listener, this one accepts a nullable view.
         */
        fun OnItemClick(view: View?, position: Int, viewType: Int)
    }

    companion object {
        /**
         * The value is shared and mutable, and bind compares against it through getItemViewType,
         * so every row is still bound.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    init {
        this.CentreArrays = CentreArrays
        this.context = context
        this.listener = listener
    }
}
