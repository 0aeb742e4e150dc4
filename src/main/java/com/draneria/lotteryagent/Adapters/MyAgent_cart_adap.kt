/*
 * Shows a list of centre records as cart rows in a RecyclerView, each with a name, GST percentage,
 * price, image and quantity stepper. qtyarray gives each row's quantity by position, alongside
 * CentreArrays; a "0" shows the add button, and any other value shows the plus/count/minus
 * stepper. Each bind, and each add, plus or minus tap, sends the row's position and quantity to
 * the hosting screen. The host is cast to Agent_Cart or User_Cart according to
 * Utils(context).loadtype(), and after a tap the whole list is redrawn. Binding the last row
 * notifies the bottom-reached listener.
 */
package com.draneria.lotteryagent.Adapters

import android.annotation.SuppressLint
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
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.Ecomm.Agent_Cart
import com.draneria.lotteryagent.R
import com.draneria.lotteryagent.User_Cart

/**
 * The casts below throw unless context is an Agent_Cart when loadtype is "Agent" or a User_Cart
 * when it is "User". qtyarray must have at least as many entries as CentreArrays, because it is
 * indexed by the same position.
 */
class MyAgent_cart_adap(
    private val CentreArrays: List<CentresData>,
    private val qtyarray: List<String>,
    private val context: Context,
    private val listener: OnItemClickListener,
    private var onBottomReachedListener: OnBottomReachedListener
) :
    RecyclerView.Adapter<MyAgent_cart_adap.DataObjectHolder>() {

    companion object {
        /**
         * Passed as viewType with every row click, since the adapter builds only one kind of row.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    /**
     * Replaces the bottom-reached listener given to the constructor.
     */
    fun OnBottomReachedListener(onBottomReachedListener: OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener
    }

    interface OnBottomReachedListener {
        fun onBottomReached(position: Int)
    }

    /**
     * Holds the views of one product_items_agent row. A tap on the row itself goes to listener
     * with the holder's current adapter position.
     */
    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        internal var name: TextView = itemView.findViewById(R.id.textView76)
        internal var price: TextView = itemView.findViewById(R.id.textView77)
        internal var add: TextView = itemView.findViewById(R.id.textView81)

        /**
         * Holds the plus/count/minus stepper, which is shown in place of add once the row has a
         * quantity.
         */
        internal var cons : ConstraintLayout = itemView.findViewById(R.id.cons)

        internal var plus : TextView = itemView.findViewById(R.id.textView86)
        internal var minus : TextView = itemView.findViewById(R.id.textView84)
        internal var count : TextView = itemView.findViewById(R.id.textView85)
        internal var gst : TextView = itemView.findViewById(R.id.textView51)
        internal var circleImageView : CircleImageView = itemView.findViewById(R.id.circleImageView)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {
                // adapterPosition is RecyclerView.NO_POSITION (-1) if the row left the adapter
                // before the click was handled.
                listener.OnItemClick(v, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (e: Exception) {

            }
        }
    }


    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_items_agent, parent, false)
        return DataObjectHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

        // The !! throws a NullPointerException when cName is null.
        val text = CentreArrays[position].cName!!
        val firstLetter = text.substring(0, 1)
        firstLetter.uppercase()


        holder.name.text = CentreArrays[position].cName
        // For example, a cStatus of "18" is shown as "GST : 18%", and cMembers is shown after the
        // rupee sign as the price.
        holder.gst.text = "GST : "+CentreArrays[position].cStatus+"%"
        holder.price.text =  Appconstands.rupees + " " + CentreArrays[position].cMembers

        // The first comma-separated entry of the location holds the image file name
        val location = CentreArrays[position].cLocation!!
        // A location of "a.jpg,b.jpg" gives firstImage "a.jpg", loaded from
        // Appconstands.imageDomain + "a.jpg". A location without a comma is used whole.
        val images = location.split(",")
        val firstImage = images[0]


        println("frst" + firstImage)


        Glide.with(context).load(Appconstands.imageDomain + firstImage)
            .into( holder.circleImageView)

        // On a quantity of "0", the count is set to "1" so that a later add tap starts at one, and
        // the host gets cartRemove with that 1.
        if (qtyarray[position] == "0"){

            holder.add.visibility = View.VISIBLE
            holder.cons.visibility = View.GONE
            holder.count.text = "1"

            if (Utils(context).loadtype() == "Agent"){
                (context as Agent_Cart).cartRemove(position,holder.count.text.toString().toInt())
            }else if (Utils(context).loadtype() == "User"){
                (context as User_Cart).cartRemove(position,holder.count.text.toString().toInt(),"click")
            }

        }else{
            // cartAdd receives the stored quantity on every bind, so each redraw sends every
            // visible row's quantity again. A qtyarray entry that is not numeric makes toInt throw
            // a NumberFormatException.
            holder.add.visibility = View.GONE
            holder.cons.visibility = View.VISIBLE
            holder.count.text = qtyarray[position]
            if (Utils(context).loadtype() == "Agent"){
                (context as Agent_Cart).cartAdd(position,holder.count.text.toString().toInt())
            }else if (Utils(context).loadtype() == "User"){
                (context as User_Cart).cartAdd(position,holder.count.text.toString().toInt(),"")
            }
        }


        // position is captured when the row is bound, and these listeners are set again on each
        // bind, so they use the latest position.
        holder.add.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("SuspiciousIndentation")
            override fun onClick(v: View) {

                // Acts only while add is visible. It adds the count shown, which is 1 after a "0"
                // bind.
                if (holder.add.visibility == View.VISIBLE){
                    holder.add.visibility = View.GONE
                    holder.cons.visibility = View.VISIBLE

                    if (Utils(context).loadtype() == "Agent"){
                        (context as Agent_Cart).cartAdd(position,holder.count.text.toString().toInt())
                        // notifyDataSetChanged rebinds every row from qtyarray, so the new state
                        // stays on screen only if the host's cartAdd changed that list.
                        notifyDataSetChanged()
                    }else if (Utils(context).loadtype() == "User"){
                        (context as User_Cart).cartAdd(position,holder.count.text.toString().toInt(),"click")
                        notifyDataSetChanged()
                    }

                }
            }
        })

        holder.plus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
            // For example, a count of "2" becomes "3", and cartAdd receives 3, the new total
            // rather than the step.
            var countvalue = holder.count.text.toString().toInt()
                countvalue = countvalue + 1
                holder.count.text = countvalue.toString()

                if (Utils(context).loadtype() == "Agent"){
                    (context as Agent_Cart).cartAdd(position,holder.count.text.toString().toInt())
                    notifyDataSetChanged()
                }else if (Utils(context).loadtype() == "User"){
                    (context as User_Cart).cartAdd(position,holder.count.text.toString().toInt(),"click")
                    notifyDataSetChanged()
                }

            }
        })

        holder.minus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // At a count of "1", minus empties the row: the host gets cartReduce with 0 and
                // then cartRemove with 1, in that order.
                if (holder.count.text.toString() =="1"){

                    holder.add.visibility = View.VISIBLE
                    holder.cons.visibility = View.GONE

                    if (Utils(context).loadtype() == "Agent"){
                        (context as Agent_Cart).cartReduce(position,0)
                        (context as Agent_Cart).cartRemove(position,holder.count.text.toString().toInt())
                        notifyDataSetChanged()
                    }else if (Utils(context).loadtype() == "User"){
                        (context as User_Cart).cartReduce(position,0,"")
                        (context as User_Cart).cartRemove(position,holder.count.text.toString().toInt(),"click")
                        notifyDataSetChanged()
                    }



                }else {

                    // For example, a count of "3" becomes "2", and cartReduce receives 2.
                    var countvalue = holder.count.text.toString().toInt()
                    countvalue = countvalue - 1
                    holder.count.text = countvalue.toString()

                    if (Utils(context).loadtype() == "Agent"){
                        (context as Agent_Cart).cartReduce(position,holder.count.text.toString().toInt())
                        notifyDataSetChanged()
                    }else if (Utils(context).loadtype() == "User"){
                        (context as User_Cart).cartReduce(position,holder.count.text.toString().toInt(),"click")
                        notifyDataSetChanged()
                    }
                }
            }

        })


            // Fires each time the last row is bound, including rebinds after notifyDataSetChanged,
            // so it can fire again and again for the same position.
            if(position==CentreArrays.size-1){
                onBottomReachedListener.onBottomReached(position)
            }

    }

    override fun getItemCount(): Int {
        // The row count comes only from CentreArrays; qtyarray is never checked against it.
        return CentreArrays.size
    }
}
