/*
 * Binds a list of ImageScroll entries to RecyclerView rows, each inflated from groom_list_items.
 * Every position reports the single content view type, so onCreateViewHolder always builds an
 * ItemViewHolder. onBindViewHolder only loads the row image with Glide, from
 * Appconstands.imageDomain followed by the entry's img path. Taps on a row go through the holder's
 * click handler to the supplied OnItemClickListener, along with the row's current adapter
 * position.
 */
package com.draneria.lotteryagent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.DataClass.ImageScroll


class MyCentreAdap_dup(private val CentreArrays: List<ImageScroll>, private val context: Context, private val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.groom_list_items , viewGroup, false)
            return ItemViewHolder(view)
        }
        view = LayoutInflater.from(viewGroup.context).inflate(R.layout.groom_list_items
                , viewGroup, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

                // This check always passes, since getItemViewType returns ITEM_CONTENT_VIEW_TYPE
                // for any position; the cast below relies on onCreateViewHolder having built an
                // ItemViewHolder.
                if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {
                    val itemHolder = holder as ItemViewHolder

                    val requestOptions = RequestOptions()
                    // Asks Glide to size the decoded image to 240 by 200 pixels, while the logo
                    // placeholder shows until the load completes.
                    requestOptions.override(240, 200)

                    Glide.with(context)
                            .load(Appconstands.imageDomain+CentreArrays.get(position).img)
                            .apply(requestOptions)
                            .placeholder(R.mipmap.boliv_logo)

                            .into(itemHolder.img)

                }
            }

    override fun getItemViewType(position: Int): Int {
        val data = CentreArrays[position]

            return ITEM_CONTENT_VIEW_TYPE
    }


    override fun getItemCount(): Int {
        return CentreArrays.size

    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    companion object {
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView), View.OnClickListener {

        internal lateinit var img: ImageView
        internal lateinit var name: TextView
        internal lateinit var proids: TextView

        internal lateinit var time: TextView


        internal lateinit var savings: TextView
        internal lateinit var edit: ImageButton

        internal lateinit var od: TextView
        internal lateinit var pod: TextView

        internal lateinit var staff: TextView


        internal lateinit var day: TextView
        internal lateinit var closed: TextView


        /**
         * Only img, name and proids are looked up here; the other lateinit fields are never
         * assigned in this class, so reading any of them throws.
         */
        init {
                img=itemView.findViewById(R.id.imageView7)
               name=itemView.findViewById(R.id.textView15)
               proids=itemView.findViewById(R.id.textView14)

            itemView.setOnClickListener(this)
        }


        /**
         * Any exception thrown by the listener is caught and dropped. adapterPosition can be
         * RecyclerView.NO_POSITION (-1) if the row is tapped while its item is being removed, and
         * that value is passed on unchanged.
         */
        override fun onClick(view: View) {

            try {


                listener.OnItemClick(view, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            }catch (e:Exception){

            }

        }
    }
}
