/*
 * Shows a list of CentresData as product rows for a cart screen, with a name, a rupee price taken
 * from cMembers and an image from the first comma-separated path in cLocation. Each row has an add
 * button and a counter group. Add, plus and minus swap which of the two is visible, change the
 * count text, and pass the row position and new count to the hosting context's cartAdd or
 * cartReduce, so that context must be an Agent_product. Binding the last row calls the
 * bottom-reached listener, and a tap on the whole row goes to the item click listener.
 */
package com.draneria.lotteryagent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.draneria.lotteryagent.Adapters.MyFamilyAdap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.CircleImageView
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.Ecomm.Agent_product

import java.util.Locale

class MyAgent_product_Adap(
    private val CentreArrays: MutableList<CentresData>,
    private val context: Context,
    private val listener: OnItemClickListener,
    private var onBottomReachedListener: OnBottomReachedListener
) :
    RecyclerView.Adapter<MyAgent_product_Adap.DataObjectHolder>() {
    /**
     * Replaces the bottom-reached listener from the constructor, so later bindings of the last row
     * report to the new listener.
     */
    fun OnBottomReachedListener(onBottomReachedListener: OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener
    }

    interface OnItemClickListener {
        fun OnItemClick(view: View?, position: Int, view_type: Int)
    }

    interface OnBottomReachedListener {
        fun onBottomReached(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        var view: View? = null
        // Both branches inflate product_items_agent, so the view type does not change the row
        // layout.
        if (viewType == MyFamilyAdap.ITEM_CONTENT_VIEW_TYPE) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.product_items_agent, parent, false)
            return DataObjectHolder(view)
        } else {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.product_items_agent, parent, false)
            return DataObjectHolder(view)
        }
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {


            val name = CentreArrays[position].cName

            // cName must be non-null and at least one character long, or the !! or substring(0, 1)
            // throws during binding.
            val first = name!!.substring(0, 1)
            first.uppercase(Locale.getDefault())
            holder.name.text = CentreArrays.get(position).cName
            holder.price.text=Appconstands.rupees+" "+CentreArrays.get(position).cMembers

              // cLocation must be non-null and is read as comma-separated image paths, of which
              // only the first is loaded; for example "a.jpg,b.jpg" loads imageDomain + "a.jpg".
              val img=CentreArrays[position].cLocation!!.split(",")
            println("frst"+img[0])
            Glide.with(context).load(Appconstands.imageDomain + img[0]).into(holder.circleImageView)




            // Acts only while add is visible: it shows the counter group and sends the current
            // count to cartAdd, so the count text must already parse as an integer or toInt
            // throws.
            holder.add.setOnClickListener(View.OnClickListener {
                if (holder.add.visibility == View.VISIBLE) {
                    holder.add.visibility = View.GONE
                    holder.cons.visibility = View.VISIBLE
                    (context as Agent_product).cartAdd(position,holder.count.text.toString().toInt())
                    this.notifyDataSetChanged()
                }
            })
            // Parses the count, adds one and writes it back, then reports that value; for example
            // "2" becomes "3" and cartAdd(position, 3) is called with the position captured when
            // the row was bound.
            holder.plus.setOnClickListener(View.OnClickListener {
                val adcount=holder.count.text.toString().toInt() + 1
                holder.count.text = adcount.toString()
                (context as Agent_product).cartAdd(position,holder.count.text.toString().toInt())
                this.notifyDataSetChanged()
            })
            // At a count of "1" the row goes back to the add button and cartReduce gets 0, so the
            // counter never shows 0; otherwise "3" becomes "2" and cartReduce(position, 2) is
            // called.
            holder.minus.setOnClickListener(View.OnClickListener {
                if (holder.count.text.toString().equals("1")) {
                    holder.add.visibility = View.VISIBLE
                    holder.cons.visibility = View.GONE
                    (context as Agent_product).cartReduce(position,0)
                    this.notifyDataSetChanged()
                } else {
                    val adcount1=(holder.count.text.toString().toInt()-1)
                    holder.count.setText(adcount1.toString())
                    (context as Agent_product).cartReduce(position,holder.count.text.toString().toInt())
                    this.notifyDataSetChanged()
                }
            })

            // Last row bound: let the listener load more
            if (position == CentreArrays.size - 1) {
                // Runs on every binding of the last row, so a rebind after notifyDataSetChanged
                // can report the same position again.
                onBottomReachedListener.onBottomReached(position)

            }
        }
    }

    /**
     * Returns ITEM_CONTENT_VIEW_TYPE for every row, but indexing the list still throws for a
     * position outside it.
     */
    override fun getItemViewType(position: Int): Int {
        val data = CentreArrays[position]
        return ITEM_CONTENT_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return CentreArrays.size
    }

    /**
     * Looks up each row view once by id and registers itself as the click listener for the whole
     * row.
     */
    inner class DataObjectHolder(rowView: View) : RecyclerView.ViewHolder(rowView), View.OnClickListener {
        internal lateinit var name: TextView
        internal lateinit var price: TextView
        internal lateinit var add: TextView
        internal lateinit var cons: ConstraintLayout
        internal lateinit var plus: TextView
        internal lateinit var minus: TextView
        internal lateinit var count: TextView
        internal lateinit var circleImageView: CircleImageView



        init {
            name = rowView.findViewById(R.id.textView76)
            price = rowView.findViewById(R.id.textView77)
            add = rowView.findViewById(R.id.textView81)
            cons = rowView.findViewById(R.id.cons)
            plus = rowView.findViewById(R.id.textView86)
            minus = rowView.findViewById(R.id.textView84)
            count = rowView.findViewById(R.id.textView85)
            circleImageView=rowView.findViewById(R.id.circleImageView)


            rowView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {

                // Any exception from the listener is swallowed; adapterPosition is
                // RecyclerView.NO_POSITION (-1) if the holder is no longer bound to a row.
                listener.OnItemClick(v, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (e: Exception) {
            }

        }
    }

    companion object {
        /**
         * A mutable companion value, so a change to it affects every instance of this adapter.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }
}
