/*
 * Shows a list of CentresData as identical rows inflated from pin_items, one row per list element
 * in list order. onCreateViewHolder builds an ItemViewHolder that looks up four text views once.
 * onBindViewHolder then fills those views from the element at the bound position. A tap on a row
 * is passed to the OnItemClickListener together with the holder's current adapter position and the
 * shared view-type constant.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.R

/**
 * The list is read by index on every bind, and getItemCount reports its size.
 */
class MyPinAdap(private val CentreArrays: List<CentresData>, private val context: Context, private val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Always returns the companion constant, so all rows share one view type; the unused lookup
     * still throws for an out-of-range position.
     */
    override fun getItemViewType(position: Int): Int {

        // every row uses the same layout
        val data = CentreArrays[position]
        return ITEM_CONTENT_VIEW_TYPE

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches inflate the same layout, so the result does not depend on viewType.
        if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.pin_items, viewGroup, false)
            return ItemViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.pin_items, viewGroup, false)
            return ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {

            (holder as ItemViewHolder).apply {

                // The !! throws a NullPointerException when cName is null; capitalize upper-cases
                // only the first character, so "north zone" becomes "North zone".
                name.text = CentreArrays[position].cName!!.capitalize()


                // A cid of "5" is shown as "5 %", while both null and "" are shown as "None".
                if(CentreArrays[position].cid.isNullOrEmpty()){
                    nameid.text="None"

                }else{
                    nameid.text = "${CentreArrays[position].cid} %"
                }


                // The currency prefix goes on cMembers here, whereas MyPrizeAdap puts it on
                // cLocation.
                phone.text = Appconstands.rupees+" "+CentreArrays[position].cMembers

                plan.text =CentreArrays[position].cLocation


                  }
        }



    }

    override fun getItemCount(): Int {
        return CentreArrays.size
    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    /**
     * Each holder finds its views once, at creation, so binding a recycled row only sets their
     * text.
     */
    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView),
        View.OnClickListener {
        internal lateinit var od: TextView
        internal lateinit var sts: TextView
        internal lateinit var textView82: TextView
        internal lateinit var textView89: TextView
        internal lateinit var pod: TextView
        internal lateinit var savings: TextView
        internal lateinit var letter: TextView
        internal lateinit var name: TextView
        internal lateinit var nameid: TextView
        internal lateinit var phone: TextView
        internal lateinit var plan: TextView


        init {

            // The field names do not describe their content: name shows cName, nameid the
            // percentage, phone the amount and plan the location.
            name = rowView.findViewById(R.id.textView60)
            nameid = rowView.findViewById(R.id.textView61)
            phone = rowView.findViewById(R.id.textView62)
            plan = rowView.findViewById(R.id.textView61d)
            itemView.setOnClickListener(this)

        }


        override fun onClick(view: View) {

            try {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed
                // before the click is handled; any exception from the listener is caught and
                // dropped.
                listener.OnItemClick(view, adapterPosition, ITEM_CONTENT_VIEW_TYPE)

            } catch (e: Exception) {

            }
        }
    }

    companion object {
        /**
         * This is a var, so reassigning it changes both the type that getItemViewType returns and
         * the value the create and bind branches compare against.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

}
