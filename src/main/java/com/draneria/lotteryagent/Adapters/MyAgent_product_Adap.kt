/*
 * Binds a list of CentresData products to rows that show name, GST, price, the first image and an
 * add button or quantity stepper. qtyarray is read at the same position as CentreArrays, so it
 * must be at least as long. The cart actions cast the context to Agent_product and call cartAdd or
 * cartReduce, so the adapter only works inside that activity. Whole-row taps go to
 * OnItemClickListener, and binding the last row reports to OnBottomReachedListener.
 */
package com.draneria.lotteryagent.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.CircleImageView
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.Ecomm.Agent_product
import com.draneria.lotteryagent.R

import java.util.Locale

class MyAgent_product_Adap(
    private val CentreArrays: List<CentresData>,
    private val qtyarray: List<String>,
    private val context: Context,
    private val listener: OnItemClickListener,
    private var onBottomReachedListener: OnBottomReachedListener
) : RecyclerView.Adapter<MyAgent_product_Adap.DataObjectHolder>() {

    interface OnItemClickListener {
        fun OnItemClick(v: View, pos: Int, ViewType: Int)
    }

    interface OnBottomReachedListener {
        fun onBottomReached(position: Int)
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var name = itemView.findViewById<TextView>(R.id.textView76)
        internal var price = itemView.findViewById<TextView>(R.id.textView77)
        internal var add = itemView.findViewById<TextView>(R.id.textView81)
        internal var cons = itemView.findViewById<ConstraintLayout>(R.id.cons)
        internal var plus = itemView.findViewById<TextView>(R.id.textView86)
        internal var minus = itemView.findViewById<TextView>(R.id.textView84)
        internal var count = itemView.findViewById<TextView>(R.id.textView85)
        internal var gst = itemView.findViewById<TextView>(R.id.textView51)
        internal var circleImageView = itemView.findViewById<CircleImageView>(R.id.circleImageView)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * adapterPosition is the holder's position at tap time, and any exception from the
         * listener is discarded.
         */
        override fun onClick(v: View) {
            try {
                listener.OnItemClick(v, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (ignored: Exception) {
            }
        }
    }

    companion object {
        /**
         * Every click reports this same view type, because the adapter inflates only one row
         * layout.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    /**
     * Replaces the bottom-reached listener that was passed to the constructor.
     */
    fun OnBottomReachedListener(onBottomReachedListener: OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.product_items_agent, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        // Upper-cased initial is computed but not displayed
        CentreArrays[position].cName!!.substring(0, 1).uppercase(Locale.getDefault())
        holder.name.text = CentreArrays[position].cName
        holder.gst.text = "GST: " + CentreArrays[position].cStatus + "%"
        // The price comes from cMembers and the GST rate from cStatus, e.g. cStatus "18" shows
        // "GST: 18%".
        holder.price.text = Appconstands.rupees + " " + CentreArrays[position].cMembers
        // cLocation is a comma-separated list of image paths, and only the first is loaded. For
        // "a.jpg,b.jpg" Glide loads imageDomain + "a.jpg". A null cLocation throws here.
        val images = CentreArrays[position].cLocation!!.split(",")
        println("frst" + images[0])

        Glide.with(context).load(Appconstands.imageDomain + images[0]).into(holder.circleImageView)
        // "0" means the item is not in the cart, so the add button shows, the quantity stepper
        // is hidden and starts again at 1. Any other value shows the stepper and calls cartAdd
        // again on every bind.
        if (qtyarray[position] == "0") {
            holder.add.visibility = View.VISIBLE
            holder.cons.visibility = View.INVISIBLE
            holder.count.text = "1"
        } else {
            holder.add.visibility = View.INVISIBLE
            holder.cons.visibility = View.VISIBLE
            holder.count.text = qtyarray[position]
            (context as Agent_product).cartAdd(position, holder.count.text.toString().toInt())
        }
        // The click lambdas capture the position passed to this bind. After a "0" bind the count
        // reads "1", so the first add calls cartAdd(position, 1). notifyDataSetChanged then
        // rebinds every row from qtyarray.
        holder.add.setOnClickListener {
            if (holder.add.visibility == View.VISIBLE) {
                holder.add.visibility = View.INVISIBLE
                holder.cons.visibility = View.VISIBLE
                (context as Agent_product).cartAdd(position, holder.count.text.toString().toInt())
                notifyDataSetChanged()
            }
        }
        // The count goes up from its shown value, e.g. "3" becomes "4" and cartAdd(position, 4)
        // follows.
        holder.plus.setOnClickListener {
            holder.count.text = (holder.count.text.toString().toInt() + 1).toString()
            (context as Agent_product).cartAdd(position, holder.count.text.toString().toInt())
            notifyDataSetChanged()
        }
        // At "1" the stepper hides and cartReduce gets 0. Otherwise, e.g. "3" becomes "2" and
        // cartReduce(position, 2) follows.
        holder.minus.setOnClickListener {
            if (holder.count.text.toString() == "1") {
                holder.add.visibility = View.VISIBLE
                holder.cons.visibility = View.INVISIBLE
                (context as Agent_product).cartReduce(position, 0)
                notifyDataSetChanged()
            } else {
                holder.count.text = (holder.count.text.toString().toInt() - 1).toString()
                (context as Agent_product).cartReduce(position, holder.count.text.toString().toInt())
                notifyDataSetChanged()
            }
        }
        // This runs on every bind of the last row, including rebinds after notifyDataSetChanged,
        // so the callback can fire more than once for the same position.
        if (position == CentreArrays.size - 1) {
            onBottomReachedListener.onBottomReached(position)
        }

    }

    override fun getItemCount(): Int {
        return CentreArrays.size
    }
}
