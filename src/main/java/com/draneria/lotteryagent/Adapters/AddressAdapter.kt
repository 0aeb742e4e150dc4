/*
 * Binds a list of AddressData records to list rows, one row per record, showing its title and
 * address with an icon chosen by its type.
 */
package com.draneria.lotteryagent.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.AddressData
import com.draneria.lotteryagent.R

/**
 * The list given to the ArrayAdapter superclass is kept as mValues, which getView reads by
 * position.
 */
class AddressAdapter(
    internal var mActivity: Activity,
    internal var resource: Int,
    internal var mValues: ArrayList<AddressData>
) : ArrayAdapter<AddressData>(mActivity, resource, mValues) {

    internal var inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * Holds one row's child views, each looked up by id in getView.
     */
    inner class ViewHolder {
        var img: ImageView? = null
        var title: TextView? = null
        var adrs: TextView? = null
        var tim: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dbcontroller: DBController
        val utils: Utils
        val viewHolder: ViewHolder
        var convertView = convertView
        dbcontroller = DBController(mActivity)
        utils = Utils(mActivity)
        viewHolder = ViewHolder()
        // A recycled row is reused; only a null convertView inflates a fresh address_item_adapter
        // layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_item_adapter, null)
            convertView!!.tag = viewHolder
        }
        viewHolder.img=convertView.findViewById<View>(R.id.img) as ImageView
        viewHolder.title=convertView.findViewById<View>(R.id.title) as TextView
        viewHolder.adrs=convertView.findViewById<View>(R.id.adrs) as TextView
        viewHolder.tim=convertView.findViewById<View>(R.id.tim) as TextView
        viewHolder.title!!.text = mValues[position].adrs_title
        viewHolder.adrs!!.text = mValues[position].address
        // The time field is hidden on every row.
        viewHolder.tim!!.visibility = View.GONE
        // Matching is case-sensitive: "Work" gives the suitcase, "Home" the house icon, anything
        // else the location icon.
        if (mValues[position].adrs_type.equals("Work"))
            viewHolder.img!!.setImageResource(R.drawable.ic_suitcase)
        else if (mValues[position].adrs_type.equals("Home"))
            viewHolder.img!!.setImageResource(R.drawable.ic_home_run)
        else
            viewHolder.img!!.setImageResource(R.drawable.ic_location)

        return convertView
    }
}
