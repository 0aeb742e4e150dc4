/*
 * Binds a JSON array of coupon records to RecyclerView cards and opens a bottom sheet listing one
 * coupon's downline entries. onBindViewHolder reads each field behind a has-check so that missing
 * keys become empty strings. It then fills the card and attaches click listeners that capture that
 * row's values: one copies the coupon code, one toggles the lower list, and one passes the row's
 * down_list array to downlines. downlines builds a BottomSheetDialog whose inner RecyclerView is
 * driven by the nested DownlinesAdapter, which shows month, date, status and amount for each
 * downline object. Every row uses the same layout and view type, so each holder is an
 * ItemViewHolder.
 */
package com.draneria.lotteryagent.Adapters

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.R
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows one card per coupon object in items; items must hold JSONObjects, since getJSONObject
 * throws on any other element. It needs an Activity, not just a Context, because downlines() uses
 * its layoutInflater. When user is false, the username and mobile views are
 * hidden.
 */
class NewCouponsAdapter(private val items: JSONArray, private val context: Activity, val user : Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the card's views, looked up once per inflated row, so each rebind only sets text,
     * visibility and listeners.
     */
    inner class ItemViewHolder(rowView: View) :
        RecyclerView.ViewHolder(rowView), View.OnClickListener {
        internal lateinit var lin : LinearLayout
        lateinit var d_date : TextView
        lateinit var ticket_no : TextView
        lateinit var amount : TextView
        lateinit var username : TextView
        lateinit var mobile : TextView
        lateinit var lower_num : TextView
        lateinit var lower_id : TextView
        lateinit var option : TextView
        lateinit var coupon : TextView
        lateinit var copy : TextView
        lateinit var used : TextView
        lateinit var viewdowns : TextView

        internal lateinit var agent_name : TextView
        internal lateinit var agent_code : TextView
        internal lateinit var textView89 : TextView
        internal lateinit var phone : TextView

        internal lateinit var letter : TextView
        internal lateinit var name : TextView
        internal lateinit var nameid : TextView
        internal lateinit var sts : TextView
        internal lateinit var plan : TextView
        internal lateinit var od : TextView
        internal lateinit var pod : TextView
        internal lateinit var savings : TextView


        override fun onClick(view: View) {

        }

        init {
            lin = rowView.findViewById(R.id.lin)
            d_date = rowView.findViewById(R.id.d_date)
            ticket_no = rowView.findViewById(R.id.ticket_no)
            amount = rowView.findViewById(R.id.amount)
            username = rowView.findViewById(R.id.username)
            mobile = rowView.findViewById(R.id.mobile)
            lower_num = rowView.findViewById(R.id.lower_num)
            lower_id = rowView.findViewById(R.id.lower_id)
            option = rowView.findViewById(R.id.option)
            coupon = rowView.findViewById(R.id.coupon)
            copy = rowView.findViewById(R.id.copy)
            used = rowView.findViewById(R.id.used)
            viewdowns = rowView.findViewById(R.id.viewdowns)

            // The holder itself is the card's click listener, and its onClick body does nothing,
            // so a tap on the card outside the inner views has no effect.
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Both branches inflate new_coupon_adapter into the same holder type, so the view type does
     * not change the result. Passing attachToRoot false lets the RecyclerView add the view itself
     * while the parent's layout params still apply.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            viewHolder = ItemViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.new_coupon_adapter, viewGroup, false)
            )
        } else {
            viewHolder = ItemViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.new_coupon_adapter, viewGroup, false)
            )
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItemViewType returns ITEM_CONTENT_VIEW_TYPE for every position, so this check always
        // passes and the cast on the next line holds.
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {
            holder as ItemViewHolder
            // Throws JSONException if the element at this position is not a JSONObject.
            val jo = items.getJSONObject(position)

            // Each has-check turns an absent key into an empty string, while getString converts a
            // present non-string value to text, so a number 5 is read as "5".
            val id = (if(jo.has("id")){ jo.getString("id") } else "")
            val d_date = (if(jo.has("d_date")){ jo.getString("d_date") } else "")
            val username = (if(jo.has("username")){ jo.getString("username") } else "")
            val mobile = (if(jo.has("mobile")){ jo.getString("mobile") } else "")
            val city = (if(jo.has("city")){ jo.getString("city") } else "")
            val agent_name = (if(jo.has("agent_name")){ jo.getString("agent_name") } else "")
            val agent_code = (if(jo.has("agent_code")){ jo.getString("agent_code") } else "")
            val agent_mobile = (if(jo.has("agent_mobile")){ jo.getString("agent_mobile") } else "")
            val ticket_no = (if(jo.has("ticket_no")){ jo.getString("ticket_no") } else "")
            val optionno = (if(jo.has("option_no")){ jo.getString("option_no") } else "")
            val option = (if(jo.has("option")){ jo.getString("option") } else "")
            val amount = (if(jo.has("amount")){ jo.getString("amount") } else "")
            val coupon = (if(jo.has("coupon")){ jo.getString("coupon") } else "")
            val l_num = (if(jo.has("lower_num")){ jo.getString("lower_num") } else "")
            val l_id = (if(jo.has("lower_id")){ jo.getString("lower_id") } else "")
            val coupon_code = (if(jo.has("coupon_code")){ jo.getString("coupon_code") } else "")
            val status = (if(jo.has("status")){ jo.getString("status") } else "")
            val coupon_bal = (if(jo.has("coupon_bal")){ jo.getString("coupon_bal") } else "")
            val coupon_used = (if(jo.has("coupon_used")){ jo.getString("coupon_used") } else "")
            // When present, down_list must be an array, because getJSONArray throws on any other
            // type. An absent key yields an empty array, which hides the view-downs button below.
            val down_list = (if(jo.has("down_list")){ jo.getJSONArray("down_list") } else JSONArray())

            if(down_list.length() == 0){
                holder.viewdowns.visibility = View.GONE
            } else {
                holder.viewdowns.visibility = View.VISIBLE
            }

            // The listener captures this row's down_list and is replaced on every bind, so a
            // recycled holder opens the list of the row it currently shows.
            holder.viewdowns.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    downlines(down_list)
                }
            })


            holder.d_date.text = d_date
            holder.ticket_no.text = ticket_no
            // Prefixes the amount with Appconstands.rupees, so an absent amount shows the prefix
            // alone.
            holder.amount.text = Appconstands.rupees+amount
            holder.option.text = option
            // Shows total minus used equals balance; for example, coupon 10, coupon_used 3 and
            // coupon_bal 7 give "10 - 3 = 7". All three values arrive as text and nothing is
            // computed here.
            holder.coupon.text = coupon+" - "+coupon_used+" = "+coupon_bal
            holder.copy.text = coupon_code

            // Status "0" hides the used marker, and any other status value shows it.
            if(status == "0"){
                holder.used.visibility = View.GONE
            } else {
                holder.used.visibility = View.VISIBLE
            }

            // option_no "5" hides both the coupon code and the coupon count, and every other
            // option shows them.
            if(optionno == "5"){
                holder.copy.visibility = View.GONE
                holder.coupon.visibility = View.GONE
            } else {
                holder.copy.visibility = View.VISIBLE
                holder.coupon.visibility = View.VISIBLE
            }

            // Only coupons that are not yet used can be copied
            holder.copy.setOnClickListener(object : View.OnClickListener {
                // The check uses the status captured at bind time, so a used coupon's code stays
                // visible on the card but is never placed on the clipboard.
                override fun onClick(view: View) {
                    if(status == "0") {
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // "Coupon code" is only the clip's label; the copied text is coupon_code.
                        val clip = ClipData.newPlainText("Coupon code", coupon_code)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(context, "Coupon code copied", Toast.LENGTH_SHORT).show()
                    }
                }
            })

            // user is fixed for the adapter's lifetime, so a recycled holder always takes the same
            // branch on every rebind.
            if(user) {
                holder.username.text = username
                holder.mobile.text = mobile
                // A lower count appears only when lower_num is non-empty and not "0"; for example,
                // "3" shows "Lower : 3", while "0" hides both lower views.
                if(l_num.length >0 && l_num != "0"){
                    holder.lower_num.visibility = View.VISIBLE
                    holder.lower_num.text = "Lower : "+l_num
                    // lower_id is parsed as HTML, so any markup in it is rendered as formatted
                    // text instead of appearing as literal tags.
                    val usernameSpanned: Spanned = Html.fromHtml(l_id)

                    holder.lower_id.setText(usernameSpanned)
                } else {
                    holder.lower_num.visibility = View.GONE
                    holder.lower_id.visibility = View.GONE
                }
            } else {
                holder.username.visibility = View.GONE
                holder.mobile.visibility = View.GONE
            }

            // Tapping the lower count toggles the lower_id view between visible and gone. This
            // listener is attached on every bind, whatever the value of user.
            holder.lower_num.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    holder.lower_id.visibility = if(holder.lower_id.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            })


            // Card background depends on the row position
            if (position == 0) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_blue)
            // Positions 0 to 4 each get their own gradient here, and none of the greater-than
            // checks below match them, so these choices stand.
            if (position == 1) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_green)
            if (position == 2) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_orange)
            if (position == 3) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_purple)
            if (position == 4) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_lightblue)


            // These checks run in order and the last true one wins. For example, positions 5 and 6
            // end on grad_purple, 11 to 15 on grad_blue, 16 to 20 on grad_green, and 21 and above
            // on grad_blue.
            if (position > 4) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_purple)
            if (position > 6) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_green)
            if (position > 7) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_orange)
            if (position > 8) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_purple)
            if (position > 9) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_lightblue)
            if (position > 10) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_blue)
            if (position > 15) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_green)
            if (position > 20) holder.lin.background = context.getResources().getDrawable(R.drawable.grad_blue)
        }
    }


    /**
     * Describes a row-click callback that carries the clicked view, its position and its view
     * type.
     */
    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    /**
     * Every position reports the same type, so onCreateViewHolder and onBindViewHolder always take
     * their first branch.
     */
    override fun getItemViewType(position: Int): Int {
        return ITEM_CONTENT_VIEW_TYPE
    }

    /**
     * One card per array element. The array is read directly at bind time, so changes to it appear
     * only after the adapter is notified.
     */
    override fun getItemCount(): Int {
        return items.length()
    }

    companion object {
        /**
         * The one view type value compared in onCreateViewHolder and onBindViewHolder. Because it
         * is a var, reassigning it also changes what getItemViewType returns, so both checks still
         * match.
         */
        internal var ITEM_CONTENT_VIEW_TYPE = 1
    }



    /**
     * Creates a new BottomSheetDialog on every call, fills its list from the given array through
     * DownlinesAdapter, and shows it. No reference is kept afterwards, so the sheet closes only
     * through the close icon or by being cancelled.
     */
    fun downlines(downlines : JSONArray) {
        val mBottomSheetDialog = BottomSheetDialog(context, R.style.Widget_AppTheme_BottomSheet)
        mBottomSheetDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {

            }
        })

        // This must run before setContentView, because requesting a window feature after the
        // content is added throws.
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated with a null root because the dialog becomes the view's parent in
        // setContentView.
        val view = context.layoutInflater.inflate(R.layout.downlines_bottomsheet, null)

        val tickets = view.findViewById<RecyclerView>(R.id.tickets)
        val close = view.findViewById<ImageView>(R.id.close)

        var layoutManager  = LinearLayoutManager(context);
        layoutManager.orientation =RecyclerView.VERTICAL
        // DownlinesAdapter is an inner class, so it reaches this adapter's Activity when it
        // resolves status colors.
        tickets.adapter = DownlinesAdapter(downlines)
        tickets.layoutManager = layoutManager

        // The bottom_top animation is attached to the root view before the dialog is shown.
        val bottomUp = AnimationUtils.loadAnimation(context, R.anim.bottom_top)
        view.animation = bottomUp


        close.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }

        mBottomSheetDialog.setContentView(view)
        // Being cancelable lets the back button and taps outside the sheet dismiss it, in addition
        // to the close icon.
        mBottomSheetDialog.setCancelable(true)

        // The second call replaces the mode set by the first, so the final mode is ALWAYS_HIDDEN
        // combined with ADJUST_RESIZE.
        mBottomSheetDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBottomSheetDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent window background leaves the sheet layout's own background as the only
        // visible backdrop.
        mBottomSheetDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))




        // Stretches the dialog window to fill the screen in both directions.
        mBottomSheetDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        mBottomSheetDialog.show()
    }


    /**
     * Shows one row per downline object; each element must be a JSONObject, because getJSONObject
     * throws on anything else.
     */
    inner class DownlinesAdapter constructor(val downlines : JSONArray) : RecyclerView.Adapter<DownlinesAdapter.DataObjectHolder>() {
        inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            /**
             * These are nullable because findViewById returns null for an id missing from
             * coupon_downline_item. onBindViewHolder dereferences them with !!, so all four ids
             * must exist in that layout.
             */
            var month: TextView?
            var date: TextView?
            var status: TextView?
            var amount: TextView?
            override fun onClick(v: View) {
            }

            init {
                month = itemView.findViewById(R.id.month)
                date = itemView.findViewById(R.id.date)
                status = itemView.findViewById(R.id.status)
                amount = itemView.findViewById(R.id.amount)
                itemView.setOnClickListener(this)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.coupon_downline_item, parent, false)
            return DataObjectHolder(view)
        }

        override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
            val jo:JSONObject = downlines.getJSONObject(position)

            // Missing keys become empty strings, the same as in the outer adapter.
            val month = (if(jo.has("month")){ jo.getString("month") } else "")
            val month_no = (if(jo.has("month_date")){ jo.getString("month_date") } else "")
            val status = (if(jo.has("status")){ jo.getString("status") } else "")
            val amount = (if(jo.has("amount")){ jo.getString("amount") } else "")

            holder.month!!.text = "Month : "+month
            holder.date!!.text = month_no
            // Only the exact text "Pending" is colored red; any other status, including "pending"
            // in lower case or an absent status, is colored green.
            if(status == "Pending"){
                holder.status!!.setTextColor(ContextCompat.getColor(this@NewCouponsAdapter.context, R.color.material_red_A400))
            } else{
                holder.status!!.setTextColor(ContextCompat.getColor(this@NewCouponsAdapter.context, R.color.green))
            }
            holder.status!!.text = status
            holder.amount!!.text = Appconstands.rupees+amount


        }

        override fun getItemCount(): Int {
            return downlines.length()
        }

    }

}
