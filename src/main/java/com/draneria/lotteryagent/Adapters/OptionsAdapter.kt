/*
 * Builds the row views for an ArrayAdapter of SpinnerPojo options. Each row shows the option's
 * name on a radio button and its price after the Appconstands.rupees prefix.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView

import com.draneria.booking.DataClass.SpinnerPojo
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.R

import java.util.ArrayList

class OptionsAdapter(context: Context, resource: Int , items: ArrayList<SpinnerPojo>) :
    ArrayAdapter<SpinnerPojo>(context, resource, items) {
    internal var context: Context
    internal var resource: Int
    internal var items: ArrayList<SpinnerPojo>
    internal var inflater : LayoutInflater

    init {
        this.context = context
        this.resource = resource
        this.items = items
        this.inflater = LayoutInflater.from(context)
    }
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        // A new ViewHolder is made on every call and the views are looked up again each time, so a
        // reused convertView is filled the same way as a newly inflated one.
        val holder = ViewHolder()
        if(convertView == null) {
            // The row is inflated with a null parent, so the layout params on the row's root in
            // the XML are not applied.
            convertView = inflater.inflate(R.layout.optioslist_adapter, null)
            convertView.tag = holder
        }
        holder.opt = convertView!!.findViewById<RadioButton>(R.id.opt)
        holder.optpr = convertView.findViewById<TextView>(R.id.optpr)

        holder.opt!!.setText(items[position].name)
        // The text is the rupees constant followed directly by the price; a price of 50 shows as
        // that prefix then 50.
        holder.optpr!!.setText(Appconstands.rupees+items[position].price)


        return convertView
    }
    inner class ViewHolder {
        var opt: RadioButton? = null
        var optpr: TextView? = null

    }
}
