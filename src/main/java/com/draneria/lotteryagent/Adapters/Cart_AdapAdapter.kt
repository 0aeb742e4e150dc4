/*
 * Binds cart order rows for a list and offers three bottom-sheet dialogs that change cart rows
 * stored through DBController. getView fills each row from the OrderDetail list and sends minus
 * taps to the hosting Boliv_Cart_ORDER activity's delete. RepeatPop and OptionPop each build a
 * CartProduct from the tapped item plus vendor details from Utils and write it with CartIn_Up.
 * They then copy the new quantity into the item, ask CartActivity to recompute totals through
 * tot() and refresh the list. RepeatPop can hand off to OptionPop, which reads item.opid as an
 * index into item.options, and both popups store item.opid in that index form.
 */
package com.draneria.lotteryagent.Adapters

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Boliv_Cart_ORDER
import com.draneria.lotteryagent.CartActivity
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.Common.ExpandableHeightGridView
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CartProduct
import com.draneria.lotteryagent.DataClass.OrderDetail
import com.draneria.lotteryagent.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The activity is used three ways: as the adapter context, as the source of dialogs and layout
 * inflaters, and as the target of casts to Boliv_Cart_ORDER and CartActivity, so it must be an
 * instance of whichever class each path casts to.
 */
class Cart_AdapAdapter (
    internal var mActivity: Activity,
    internal var resource: Int,
    internal var items: ArrayList<OrderDetail>,
) : ArrayAdapter<OrderDetail>(mActivity, resource, items)
{
    /**
     * Built once from the adapter's context and used only to inflate list rows; the popups use the
     * activity's own inflater.
     */
    internal var inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * Holds the row's views; the minus view is an ImageButton, while plus is a TextView that shows
     * the item's format.
     */
    inner class ViewHolder{
        internal lateinit var nm : TextView
        internal lateinit var price : TextView
        internal lateinit var qty : TextView
        internal lateinit var option : TextView
        internal lateinit var mat : TextView
        internal lateinit var side : TextView
        internal lateinit var minus : ImageButton
        internal lateinit var plus : TextView
    }

    /**
     * Inflates a row only when no recycled view is given, then looks up every child view again on
     * each call, so a recycled row is always refilled from the item at this position.
     */
    override fun getView(position: Int, vi: View?, parent: ViewGroup): View {
        val holder = ViewHolder()
        var view = vi
        if (view == null) {
            view = inflater.inflate(R.layout.cartorder_item_boliv, null)
            view.tag = holder
        }
        holder.nm = view!!.findViewById<TextView>(R.id.nm)
        holder.price = view.findViewById<TextView>(R.id.textView43)
        holder.qty = view.findViewById<TextView>(R.id.qty)
        holder.option = view.findViewById<TextView>(R.id.size)
        holder.minus = view.findViewById<ImageButton>(R.id.minus)
        holder.plus = view.findViewById<TextView>(R.id.frmt)
        holder.mat = view.findViewById<TextView>(R.id.textView53)
        holder.side = view.findViewById<TextView>(R.id.textView54)

        // With an empty list nothing is bound and the row is returned unfilled.
        if (items.size != 0) {

            holder.nm.text = items[position].name

            // quantity, size and format are read with !!, so a null in any of them throws
            // NullPointerException; an empty string hides its view with GONE, which removes it
            // from the layout.
            if (items[position].quantity!!.isNotEmpty()) {
                holder.qty.visibility = View.VISIBLE
                holder.qty.text = "Qty - " + items[position].quantity
            } else if (items[position].quantity!!.isEmpty()) {
                holder.qty.visibility = View.GONE
            }

            if (items[position].size!!.isNotEmpty()) {
                holder.option.visibility = View.VISIBLE
                holder.option.text = "Size - " + items[position].size
            } else if (items[position].size!!.isEmpty()) {
                holder.option.visibility = View.GONE
            }

            if (items[position].format!!.isNotEmpty()) {
                holder.plus.visibility = View.VISIBLE
                holder.plus.text = items[position].format
            } else if (items[position].format!!.isEmpty()) {
                holder.plus.visibility = View.GONE
            }

            // The price is shown as stored, after a rupee sign, with no formatting; for example a
            // price of "120" reads "₹ 120".
            holder.price.text = "₹ " + items[position].price

            // The string template turns a null material into the text "null", which is not empty,
            // so a null material still shows this row; side below is handled the same way.
            if ("${items[position].material}".isNotEmpty()) {
                holder.mat.visibility = View.VISIBLE
                holder.mat.text = "Material/GSM - " + items[position].material
            } else if ("${items[position].material}".isEmpty()) {
                holder.mat.visibility = View.GONE
            }

            if ("${items[position].side}".isNotEmpty()) {
                holder.side.visibility = View.VISIBLE
                holder.side.text = "Printing Side - " + items[position].side
            } else if ("${items[position].side}".isEmpty()) {
                holder.side.visibility = View.GONE
            }

            // The lambda keeps the position of this binding, and delete receives that list index.
            holder.minus.setOnClickListener {

                (context as Boliv_Cart_ORDER).delete(position)

            }

        }

        return view
    }

    /**
     * Shows a sheet offering to repeat the product's last cart entry or choose another option.
     */
    fun RepeatPop(item: CartProduct, pos: Int) {
        val db = DBController(mActivity)
        val ut = Utils(mActivity)
        val openwith = BottomSheetDialog(mActivity)

        openwith.setOnDismissListener {
            println("dismiss")
        }

        // Window features must be requested before setContentView, which is called at the end of
        // this method.
        openwith.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY)

        val inflater: LayoutInflater = mActivity.getLayoutInflater()

        val popupview: View = inflater.inflate(R.layout.repeat_item, null )
        val nm = popupview.findViewById<TextView>(R.id.pronm)
        val v1 = popupview.findViewById<TextView>(R.id.variant)
        val v2 = popupview.findViewById<TextView>(R.id.variant2)
        val cho = popupview.findViewById<TextView>(R.id.choose)
        val rep = popupview.findViewById<TextView>(R.id.repeat)
        val close = popupview.findViewById<ImageView>(R.id.close)


        nm.text = item.pnm

        // LastItm supplies the option id, name, price and quantity shown and reused below; its
        // values are read once here, when the sheet opens.
        val dt = db.LastItm("${item.pid}")

        val opid = dt.opid
        val opnm = dt.opnm
        val price = dt.price
        val qty = dt.qty

        v1.text = dt.opnm
        v2.text = Appconstands.rupees + dt.price


        val animation = AnimationUtils.loadAnimation(mActivity,
            R.anim.bottom_top)
        // Attaching the animation before show lets it run on the sheet's first draw.
        popupview.animation = animation

        close.setOnClickListener {
            openwith.dismiss()
        }

        rep.setOnClickListener {

            item.price = price
            // Stores the position of the matching option rather than its id, so OptionPop can
            // index with it; for example opid "12" among options with ids "10" and "12" gives "1".
            // No match gives "-1", and null options give "null".
            item.opid = "${item.options?.indexOfFirst { it?.id == "$opid" }}"

            println("db.vendor_id : " + db.vendor_id)
            println("utils.getvendor_id() : " + ut.getvendor_id())

            val dt = CartProduct()
            dt.vendor_id = ut.getvendor_id()
            dt.vendor_nm = ut.getvendor_nm()
            dt.img = ut.getvendor_img()
            dt.cid = item.cid
            dt.cnm = item.cnm
            dt.sid = item.sid
            dt.snm = item.snm
            dt.pid = item.pid
            dt.pnm = item.pnm
            // The new quantity is one more than the last entry's; for example a qty of "2" is
            // written as "3". qty must parse as an Int or toInt throws.
            dt.qty = ("$qty".toInt() + 1).toString()
            dt.opid = "$opid"
            dt.opnm = "$opnm"
            dt.price = "$price"
            dt.options = item.options

            // The returned value of CartIn_Up is only printed; the item and totals are updated
            // below whatever it returns.
            System.out.println("cartIn_up : " + db.CartIn_Up(dt))

            item.qty = ("$qty".toInt() + 1).toString()

            openwith.dismiss()
            (mActivity as CartActivity).tot()
            this@Cart_AdapAdapter.notifyDataSetChanged()

        }

        // The sheet is dismissed before OptionPop opens so the two sheets are not shown together.
        cho.setOnClickListener {

            openwith.dismiss()
            OptionPop(item, pos)

        }

        openwith.setContentView(popupview)
        openwith.setCancelable(true)
        openwith.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        openwith.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent background and full-window size leave only the inflated layout visible.
        openwith.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        openwith.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        openwith.show()


    }

    /**
     * Shows the product's options, lets the user pick one, and writes the pick to the cart with
     * its quantity raised by one.
     */
    fun OptionPop(item: CartProduct, pos: Int) {
        val db = DBController(mActivity)
        val ut = Utils(mActivity)

        // item.opid must hold a numeric index into item.options; "-1" or a value past the end
        // throws when the option is read below.
        var selpos = item.opid!!.toInt()
        val openwith = BottomSheetDialog(mActivity)

        openwith.setOnDismissListener {
            println("dismiss")
        }
        openwith.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY)
        val inflater: LayoutInflater = mActivity.getLayoutInflater()
        val popupview: View = inflater.inflate(R.layout.options_popup, null )
        val nm = popupview.findViewById<TextView>(R.id.pronm)
        val choose = popupview.findViewById<TextView>(R.id.selected)
        val price = popupview.findViewById<TextView>(R.id.price)
        val add = popupview.findViewById<TextView>(R.id.add_item)
        val close = popupview.findViewById<ImageView>(R.id.close)
        nm.text = item.pnm

        val rec = popupview.findViewById<RecyclerView>(R.id.optionslist)
        val opn = item.options

        //show the currently selected option
        choose.text = opn!![selpos]!!.name
        price.text = Appconstands.rupees + opn!![selpos]!!.price

        // Clicks change only the local selection and the two labels; nothing is saved until the
        // add button is tapped.
        val optrec: OptionsRecyclerAdapter.OnItemClickListener = object : OptionsRecyclerAdapter.OnItemClickListener {
            override fun OnItemClick(v: View, position: Int, ItemPos: Int, LastItemPos: Int) {
                selpos = position

                println("option clicked name : " + item.options!![selpos]!!.name)
                println("option clicked price : " + item.options!![selpos]!!.price)
                choose.text = item.options!![selpos]!!.name
                price.text = Appconstands.rupees + item.options!![selpos]!!.price

            }
        }

        // configure recyclerview
        rec.adapter = OptionsRecyclerAdapter(mActivity, opn, optrec, selpos)

        close.setOnClickListener {
            openwith.dismiss()
        }

        add.setOnClickListener {
            openwith.dismiss()

            // When the stored vendor id is set and differs from the current vendor, the dialog
            // closes and the cart is left unchanged.
            if (!db.vendor_id.isNullOrEmpty() && db.vendor_id != ut.getvendor_id()) {
                println("db.vendor_id : " + db.vendor_id)
                println("utils.getvendor_id() : " + ut.getvendor_id())

            } else {
                item.price = opn!![selpos]!!.price
                item.opid = selpos.toString()

                println("db.vendor_id : " + db.vendor_id)
                println("utils.getvendor_id() : " + ut.getvendor_id())

                // The quantity is looked up for this product and the chosen option's id, so each
                // option keeps its own count; for example optqty "0" is written as "1".
                val optqty = db.optqty("${item.pid}","${opn!![selpos]!!.id}")

                val dt = CartProduct()
                dt.vendor_id = ut.getvendor_id()
                dt.vendor_nm = ut.getvendor_nm()
                dt.img = ut.getvendor_img()
                dt.cid = item.cid
                dt.cnm = item.cnm
                dt.sid = item.sid
                dt.snm = item.snm
                dt.pid = item.pid
                dt.pnm = item.pnm
                // optqty is read with !!, so a null result throws before anything is written.
                dt.qty = (optqty!!.toInt() + 1).toString()
                dt.opid = opn!![selpos]!!.id
                dt.opnm = opn!![selpos]!!.name
                dt.price = opn!![selpos]!!.price

                System.out.println("cartIn_up : " + db.CartIn_Up(dt))

                item.qty = (optqty!!.toInt() + 1).toString()

                (mActivity as CartActivity).tot()
                this@Cart_AdapAdapter.notifyDataSetChanged()
            }


        }

        openwith.setContentView(popupview)
        openwith.setCancelable(true)
        openwith.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        openwith.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        openwith.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        openwith.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        openwith.show()




    }

    /**
     * Shows this product's cart rows in a grid so the user can pick which customization to remove.
     */
    fun RemovePop(items: CartProduct) {
        val db = DBController(mActivity)
        val ut = Utils(mActivity)
        val openwith = BottomSheetDialog(mActivity)

        openwith.setOnDismissListener {
            println("dismiss")
            // Refreshing on dismiss makes the list show any change made from the grid, however the
            // sheet is closed.
            this@Cart_AdapAdapter.notifyDataSetChanged()
        }

        openwith.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY)

        val inflater: LayoutInflater = mActivity.getLayoutInflater()

        val popupview: View = inflater.inflate(R.layout.remove_item, null )
        val nm = popupview.findViewById<TextView>(R.id.pronm)
        val grid = popupview.findViewById<ExpandableHeightGridView>(R.id.optionslist)
        val close = popupview.findViewById<ImageView>(R.id.close)

        // The product name is taken from the last cart row for this pid, not from the argument.
        nm.text = "You have multiple customizations for " + db.LastItm("${items.pid}").pnm + ". Choose which one to remove."

        // The grid shows this product's rows of db.CartList().
        val adapter = GridAdapter(mActivity, R.layout.remove_ite_adapter, ArrayList(db.CartList().filter { it.pid == items.pid }))
        grid.adapter = adapter
        grid.isExpanded = true

        val animation = AnimationUtils.loadAnimation(mActivity,
            R.anim.bottom_top)
        popupview.animation = animation

        close.setOnClickListener {
            openwith.dismiss()
        }

        openwith.setContentView(popupview)
        openwith.setCancelable(true)
        openwith.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        openwith.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        openwith.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        openwith.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        openwith.show()

    }

}
