/*
 * Shows notifications straight from a JSONArray, reading each entry's title, d_date and message
 * keys. A missing key becomes an empty string, and an empty field hides its view, so rows only
 * show what the entry holds. When the last entry is bound, the adapter calls
 * OnBottomReachedListener, which lets the caller load more. Tapping a row has no effect.
 */
package com.draneria.lotteryagent.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.R

import org.json.JSONArray
import org.json.JSONObject

class NotificationAdapter(
    val mActivity: Activity,
    val items: JSONArray,
    private var onBottomReachedListener: OnBottomReachedListener
) :
    RecyclerView.Adapter<NotificationAdapter.DataObjectHolder>() {

    companion object {
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }

    internal var resource = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.notification_adapter, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        // getJSONObject throws if the element at this index is not a JSON object.
        val notification: JSONObject = items.getJSONObject(position)

        // Falling back to an empty string lets the checks below hide the date view instead of
        // failing on a missing key.
        var date = if (notification.has("d_date")) {
            notification.getString("d_date")
        } else {
            ""
        }
        var title = if (notification.has("title")) {
            notification.getString("title")
        } else {
            ""
        }
        var message = if (notification.has("message")) {
            notification.getString("message")
        } else {
            ""
        }
        // Visibility is set on both paths because holders are recycled, so a row without a title
        // must not keep an earlier row's title.
        if (title.isNotEmpty()) {
            holder.title.visibility = View.VISIBLE
            holder.title.text = title
        } else {
            holder.title.visibility = View.GONE
        }
        if (date.isNotEmpty()) {
            holder.d_date.visibility = View.VISIBLE
            holder.d_date.text = date
        } else {
            holder.d_date.visibility = View.GONE
        }
        if (message.isNotEmpty()) {
            holder.description.visibility = View.VISIBLE
            holder.description.text = message
        } else {
            holder.description.visibility = View.GONE
        }

        // With 10 items, binding position 9 fires the callback. It fires again whenever that last
        // row is bound again, for example after scrolling back to it.
        if (position == items.length() - 1) {
            onBottomReachedListener.onBottomReached(position)
        }
    }

    override fun getItemCount(): Int {
        return items.length()
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var d_date: TextView
        var title: TextView
        var description: TextView

        init {
            d_date = itemView.findViewById(R.id.d_date)
            title = itemView.findViewById(R.id.title)
            description = itemView.findViewById(R.id.description)
            itemView.setOnClickListener(this)
        }

        /**
         * Taps are registered in init but have no action here.
         */
        override fun onClick(v: View) {
        }

    }

    interface OnItemClickListener {
        fun OnItemCatClick(view: View?, position: Int, viewType: Int)
    }

    interface OnBottomReachedListener {
        fun onBottomReached(position: Int)
    }
}
