/*
 * Shows a list of CentresData as prize rows inflated from all_prizeitems, one row per element.
 * Each row shows cName, a prize label built from cid with an English ordinal suffix, cMembers as
 * plain text and cLocation with a currency prefix. The row's LinearLayout gets a gradient drawable
 * picked only by list position, never by the data. Taps pass the holder's adapter position to the
 * OnItemClickListener.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.R

/**
 * context is used only to load the gradient drawables during binding.
 */
class MyPrizeAdap(private val CentreArrays: List<CentresData>, private val context: Context, private val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Returns the same companion constant for every position, so onBindViewHolder's type check
     * always passes while that constant is unchanged.
     */
    override fun getItemViewType(position: Int): Int {

        // every row uses the same layout
        val data = CentreArrays[position]
        return ITEM_CONTENT_VIEW_TYPE

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches inflate all_prizeitems, so viewType does not affect the holder built.
        if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.all_prizeitems, viewGroup, false)
            return ItemViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.all_prizeitems, viewGroup, false)
            return ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {

            (holder as ItemViewHolder).apply {
                // The !! throws when cName is null, and capitalize raises only the first
                // character.
                nameid.text = CentreArrays[position].cName!!.capitalize()

                // The matches are exact string comparisons: "1" gives "1 st Prize", "3" gives "3
                // rd Prize", and "4" or "11" fall through to "th". A null cid fails all three
                // checks, and the template prints "null th Prize".
                if(CentreArrays[position].cid.equals("1")){

                    name.text = "${CentreArrays[position].cid} st Prize"
                }
                else if(CentreArrays[position].cid.equals("2")){

                    name.text = "${CentreArrays[position].cid} nd Prize"
                }
                else if(CentreArrays[position].cid.equals("3")){

                    name.text = "${CentreArrays[position].cid} rd Prize"
                }
                else {

                    name.text = "${CentreArrays[position].cid} th Prize"
                }



                // Unlike MyPinAdap, cMembers is shown without a prefix and the currency goes on
                // cLocation.
                phone.text = CentreArrays[position].cMembers
                plan.text =Appconstands.rupees+" "+ CentreArrays[position].cLocation
                // row background depends on the position in the list
                if(position==0)

                    lin.background=context. resources.getDrawable(R.drawable.grad_blue)
                if(position==1)

                    lin.background=context. resources.getDrawable(R.drawable.grad_green)
                if(position==2)

                    lin.background=context. resources.getDrawable(R.drawable.grad_orange)

                if(position==3)

                    lin.background=context. resources.getDrawable(R.drawable.grad_purple)

                if(position==4)

                    lin.background=context. resources.getDrawable(R.drawable.grad_lightblue)
                // These checks are not exclusive, so the last true one decides. Positions 5 to 10
                // get purple, purple, green, orange, purple and light blue. Positions 11 to 15 get
                // blue, 16 to 20 get green, and 21 onward get blue.
                if(position>4)

                    // Together with the checks above, this gives every non-negative position a
                    // background, so a recycled row never keeps the previous row's gradient. For
                    // example, position 9 is set to purple, then green, then orange, and ends
                    // purple.
                    lin.background=context. resources.getDrawable(R.drawable.grad_purple)
                if(position>6)

                    lin.background=context. resources.getDrawable(R.drawable.grad_green)
                if(position>7)

                    lin.background=context. resources.getDrawable(R.drawable.grad_orange)

                if(position>8)

                    lin.background=context. resources.getDrawable(R.drawable.grad_purple)

                if(position>9)

                    lin.background=context. resources.getDrawable(R.drawable.grad_lightblue)


                // Position 12 passes every check from >4 through >10, so blue is the last one
                // written.
                if(position>10)

                    lin.background=context. resources.getDrawable(R.drawable.grad_blue)

                if(position>15)

                    lin.background=context. resources.getDrawable(R.drawable.grad_green)

                if(position>20)

                    lin.background=context. resources.getDrawable(R.drawable.grad_blue)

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
     * The holder caches five views, including the LinearLayout whose background binding replaces.
     */
    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView),
        View.OnClickListener {
        internal lateinit var od: TextView
        internal lateinit var sts: TextView
        internal lateinit var textView89: TextView
        internal lateinit var pod: TextView
        internal lateinit var savings: TextView
        internal lateinit var letter: TextView
        internal lateinit var name: TextView
        internal lateinit var lin: LinearLayout
        internal lateinit var nameid: TextView
        internal lateinit var phone: TextView
        internal lateinit var plan: TextView


        init {

            name = rowView.findViewById(R.id.textView64)
            // lin is the only view whose background is changed on bind.
            lin = rowView.findViewById(R.id.lin)
            nameid = rowView.findViewById(R.id.textView45)
            phone = rowView.findViewById(R.id.textView65)
            plan = rowView.findViewById(R.id.textView66)
            itemView.setOnClickListener(this)

        }


        override fun onClick(view: View) {

            try {
                // adapterPosition may be RecyclerView.NO_POSITION (-1) for a row already removed,
                // and exceptions from the listener are caught and discarded.
                listener.OnItemClick(view, adapterPosition, ITEM_CONTENT_VIEW_TYPE)

            } catch (e: Exception) {

            }
        }
    }

    companion object {
        /**
         * Being a var, changing it alters what getItemViewType returns and what the create and
         * bind branches test.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

}
