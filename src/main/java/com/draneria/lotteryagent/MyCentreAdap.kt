/*
 * Shows a list of ImageScroll entries as image rows in the groom_list_item layout, loading each
 * img path after imageDomain through Glide with the boliv_logo placeholder. A row tap first
 * reports the position to the item click listener, then opens a popup through the hosting context.
 * Every position reports the same view type.
 */
package com.draneria.lotteryagent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.DataClass.ImageScroll


class MyCentreAdap(
    private val CentreArrays: MutableList<ImageScroll>,
    private val context: Context,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun OnItemClick(view: View?, position: Int, view_type: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        // Both branches inflate groom_list_item, so the view type does not change the layout.
        return if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val view: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.groom_list_item, viewGroup, false)
            ItemViewHolder(view)
        } else {

            val view: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.groom_list_item, viewGroup, false)
            ItemViewHolder(view)

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {

            val itemViewHolder = holder as ItemViewHolder

            // Image paths are relative and are appended to imageDomain. The placeholder is shown
            // while Glide loads the image.
            Glide.with(context).load(Appconstands.imageDomain + CentreArrays[position].img)
                .placeholder(R.mipmap.boliv_logo)
                .into(itemViewHolder.img)
        }
    }

    /**
     * Returns ITEM_CONTENT_VIEW_TYPE for every row, but the list lookup still throws for a
     * position out of range.
     */
    override fun getItemViewType(position: Int): Int {
        val data: ImageScroll = CentreArrays[position]

          return  ITEM_CONTENT_VIEW_TYPE
    }


    override fun getItemCount(): Int {
        return CentreArrays.size
    }


    /**
     * Only img, name and proids are assigned in init. Reading any other lateinit field throws
     * UninitializedPropertyAccessException.
     */
    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView),
        View.OnClickListener {
        internal lateinit var proids: TextView
        internal lateinit var name: TextView

        internal lateinit var img: ImageView

        internal lateinit var closed: TextView
        internal lateinit var savings: TextView
        internal lateinit var od: TextView
        internal lateinit var pod: TextView
        internal lateinit var staff: TextView
        internal lateinit var edit: ImageButton
        internal lateinit var day: TextView
        internal lateinit var time: TextView
        /**
         * The Dashboard2 cast is outside the try, so a click throws unless the context is a
         * Dashboard2. It runs after the listener call.
         */
        override fun onClick(view: View) {
            try {

                // Because listener exceptions are caught here, the popup call below still runs
                // when the listener fails.
                listener.OnItemClick(view, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (e: Exception) {
            }
            (context as Dashboard2).popup(position)
        }

        init {

            img = rowView.findViewById(R.id.imageView7)
            name = rowView.findViewById(R.id.textView15)
            proids=rowView.findViewById(R.id.textView14)


            rowView.setOnClickListener(this)
        }
    }

    companion object {
        /**
         * A mutable companion value shared by every instance of this adapter.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1

    }
}
