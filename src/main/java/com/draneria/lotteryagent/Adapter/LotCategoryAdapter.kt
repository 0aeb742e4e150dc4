/*
 * Shows a list of LotCategory entries, each row with the category name and an image that Glide
 * loads from Appconstands.imageDomain followed by the item's image path. onCreateViewHolder
 * inflates lot_category_adapter, and onBindViewHolder fills the row for its position from items.
 * Tapping a row first reports it to the OnItemClickListener and then opens Agent_product, passing
 * that category's id, name and image as extras.
 */
package com.draneria.lotteryagent.Adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Ecomm.Agent_product
import com.draneria.lotteryagent.R

import java.util.ArrayList

class LotCategoryAdapter(
    val mActivity: Activity,
    val items: ArrayList<LotCategory>,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<LotCategoryAdapter.DataObjectHolder>() {

    companion object {
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    internal var resource = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.lot_category_adapter, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        holder.name.text = items[position].category.toString()

        // The image URL is the domain string with the item's image value appended directly, so
        // image must already carry any path separator it needs.
        Glide.with(mActivity).load(Appconstands.imageDomain +items[position].image).into(holder.image)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var name: TextView
        var image: ImageView

        /**
         * Views are looked up once per holder and reused across binds, so the layout must contain
         * both the name and image ids.
         */
        init {
            name =  itemView.findViewById(R.id.name)
            image =  itemView.findViewById(R.id.image)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Any exception from the listener or from starting the activity is caught and ignored,
            // so a failed tap does nothing visible.
            try {

                listener.OnItemCatClick(v, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
                var i = Intent(mActivity,Agent_product::class.java)
                // The extras use the keys "id", "name" and "image", so the opened activity must
                // read exactly these keys.
                i.putExtra("id",items[position].id)
                i.putExtra("name",items[position].category)
                i.putExtra("image",items[position].image)
                mActivity.startActivity(i)
            } catch (err: Exception) {
            }
        }

    }

    interface OnItemClickListener {
         fun OnItemCatClick(view: View, position: Int, viewType: Int)
    }

    interface OnBottomReachedListener {
         fun onBottomReached(position: Int)
    }
}
