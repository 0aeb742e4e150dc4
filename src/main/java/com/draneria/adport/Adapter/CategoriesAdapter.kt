/*
 * Fills each list row from an ImageScroll item: its content becomes the title, Glide loads its
 * image from Appconstands.imageDomain plus the item's img path, and a floating button opens
 * Agent_product with the item's id, name and image as extras. The init block builds the inflater
 * before any getView call. A row is inflated only when none is recycled, and its views are looked
 * up again on every call.
 */
package com.draneria.adport.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.DataClass.ImageScroll
import com.draneria.lotteryagent.Ecomm.Agent_product
import com.draneria.lotteryagent.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class CategoriesAdapter(
    internal var activity: Context,
    internal var resource: Int,
    internal var items: ArrayList<ImageScroll>
) : ArrayAdapter<ImageScroll>(activity, resource, items) {
    internal var inflater: LayoutInflater

    inner class ViewHolder {
        var img: ImageView? = null
        var titl: TextView? = null
        var fab: FloatingActionButton? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A fresh holder is made on every call but stored as the tag only when a row is inflated,
        // so recycled rows keep their first tag.
        val holder = ViewHolder()
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_list_adapter, null)
            convertView!!.tag = holder
        }
        holder.img = convertView.findViewById<ImageView>(R.id.img)
        holder.titl = convertView.findViewById<TextView>(R.id.title)
        holder.fab = convertView.findViewById<FloatingActionButton>(R.id.floatingActionButton2)
        holder.titl!!.text = items[position].content.toString()
        // Setting the listener again on each call replaces the old one, so a recycled row opens
        // the item now at this position.
        holder.fab!!.setOnClickListener { view: View? ->
            val i = Intent(activity, Agent_product::class.java)
            i.putExtra("id", items[position].id)
            i.putExtra("name", items[position].content)
            i.putExtra("image", items[position].img)
            activity.startActivity(i)
        }
        // The img path is asserted non-null, so an item without an image path throws here.
        Glide.with(context).load(Appconstands.imageDomain + items[position].img!!).into(holder.img!!)
        return convertView
    }

    init {
        inflater = LayoutInflater.from(activity)
    }
}
