/*
 * Shows each CartProduct's cnm in a grid_items row, as an ArrayAdapter over the same list it keeps
 * in items. getView inflates a row only when it is not given one to reuse. It then looks up the
 * TextView again on every call, through a new ViewHolder, and sets that text.
 */
package com.draneria.lotteryagent.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.TextView
import com.draneria.lotteryagent.DataClass.CartProduct
import com.draneria.lotteryagent.R

class GridAdapter(mActivity: Activity, resource: Int, items: ArrayList<CartProduct>) : ArrayAdapter<CartProduct>(mActivity, resource, items) {
    internal var mActivity: Activity
    internal var items: ArrayList<CartProduct>
    internal var resource: Int
    internal var inflater: LayoutInflater

    init {
        this.mActivity = mActivity
        this.resource = resource
        this.items = items
        // The ArrayAdapter context used here is the mActivity passed to super.
        inflater = LayoutInflater.from(context)
    }

    override fun getView(position: Int, itemView: View?, parent: ViewGroup): View {

        val holder = ViewHolder()

        var itemView = itemView

        // A recycled itemView is reused as it is, so the findViewById below runs for both new and
        // reused rows.
        if (itemView == null) {

            itemView = inflater.inflate(R.layout.grid_items, null)

            itemView!!.setTag(holder)

        }

        /*Finds the view by id*/
        holder.nm = itemView!!.findViewById<TextView>(R.id.itm)

        // items is the list also passed to super, so the row at a position shows the same
        // CartProduct that getItem returns there.
        holder.nm!!.setText(items[position].cnm)


        return itemView
    }

    internal inner class ViewHolder {
        var option: TextView? = null
        var nm: TextView? = null
        var qty: TextView? = null
        var mat: TextView? = null
        var plus: TextView? = null
        var minus: ImageButton? = null
        var price: TextView? = null
        var side: TextView? = null

    }
}
