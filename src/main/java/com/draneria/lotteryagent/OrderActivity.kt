/*
 * Shows a user's orders in a list. onCreate reads the user id saved in preferences, sets up the
 * RecyclerView and calls getOrders when the network is up, with a retry button for the offline
 * case. getOrders fetches view_order.php through Retrofit and turns each returned order into an
 * OrderDetail in orders. Each of that order's item lines becomes an OrderDetail in the flat
 * orderLines list, tagged with the order's id. adps later collects one order's lines by that tag
 * and opens Boliv_Cart_ORDER with them.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.lotteryagent.Adapters.OrderListAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.OrderDetail
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp_order
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the adapter's item click listener, so the adapter receives this activity both as its
 * context and as its listener.
 */
class OrderActivity : AppCompatActivity(), OrderListAdapter.OnItemClickListener{
    val tag="Orders"
    val activity: OrderActivity = this@OrderActivity
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    var userid=""
    lateinit var adp: OrderListAdapter
    /**
     * While start is 0, getOrders both shows and dismisses the loading dialog around its request.
     */
    var start:Int=0
    lateinit var  db: DBController
    lateinit var  pDialog:Dialog
    lateinit var  utils:Utils
    /**
     * orders holds one entry per order, and orderLines holds the item lines of every order
     * together; selectedLines is rebuilt on each adps call.
     */
    var orderLines=ArrayList<OrderDetail>()
    var selectedLines=ArrayList<OrderDetail>()
    var orders=ArrayList<OrderDetail>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Appconstands.changeStatusBarColor(this, R.color.statusbar)
        setContentView(R.layout.activity_order)
        pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref.edit()

        // A missing userid key gives "", which is then sent unchanged as the user_id query value.
        userid = pref.getString("userid","").toString()
        utils= Utils(activity)
        db=DBController(activity)
        pDialog = Dialog(activity)
        findViewById<ImageButton>(R.id.imageButton3).setOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.orderlist).layoutManager = LinearLayoutManager(this)
        // The adapter is bound to orders, which stays empty until getOrders fills it.
        adp = OrderListAdapter(activity, orders, activity)
        findViewById<RecyclerView>(R.id.orderlist).adapter = adp


        // Fetches only when the network check passes; otherwise the connection panel stays visible
        // until the retry button succeeds.
        if (Appconstands.net_status(activity)) {
            findViewById<LinearLayout>(R.id.connection).visibility = View.GONE
            getOrders()
        }
        else
            findViewById<LinearLayout>(R.id.connection).visibility= View.VISIBLE
        findViewById<TextView>(R.id.conbtn).setOnClickListener{
            if (Appconstands.net_status(activity)) {
                findViewById<LinearLayout>(R.id.connection).visibility = View.GONE
                getOrders()
            }
            else
                findViewById<LinearLayout>(R.id.connection).visibility= View.VISIBLE
        }
    }
    /**
     * Clears both lists first, so a repeated call replaces the earlier results instead of adding
     * to them.
     */
    fun getOrders() {

        orders.clear()
        orderLines.clear()
        println("utils.userid() : "+utils.userid())
        if (start == 0) {
            // A fresh Dialog is created before showing, so the dismiss in the callback closes the
            // one just shown.
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity,pDialog).show()
        }
        // The user id is appended to the URL as the user_id query parameter, and the callback runs
        // once the request ends.
        ApproveUtils.get.getCentre(Appconstands.domin+"view_order.php?user_id="+userid)
            .enqueue(object : Callback<Resp_order> {
                override fun onResponse(call: Call<Resp_order>, response: Response<Resp_order>) {
                    Log.e(tag+" responce", response.toString())
                    // For an unsuccessful HTTP response the lists stay empty and only the dialog
                    // is dismissed.
                    if(response.isSuccessful) {
                        val reply = response.body()!!
                        println(reply)
                        // The match is exact and case-sensitive, so any other status shows the
                        // server's message as a toast.
                        if ( reply.status.equals("Success")) {
                            val rows=reply.response
                            for (row in rows!!){
                                // A null or empty field becomes "" so that the OrderDetail fields
                                // always receive a string.
                                val id=if(row.id.isNullOrEmpty()) "" else row.id.toString()
                                val order_id=if(row.order_id.isNullOrEmpty()) "" else row.order_id.toString()
                                val total=if(row.total.isNullOrEmpty()) "" else row.total.toString()
                                // payment_status is stored in the discount field and is later
                                // passed as the "status" extra.
                                val discount=if(row.payment_status.isNullOrEmpty()) "" else row.payment_status.toString()
                                val tnx_id=if(row.txnid.isNullOrEmpty()) "" else row.txnid.toString()

                                val adrs=row.address
                                var ord=OrderDetail();
                                ord.id=id
                                ord.loc=order_id
                                ord.subtotal=total
                                ord.discount=discount
                                ord.tnx=tnx_id
                                ord.adrs_type=adrs!!.type
                                // The two address lines are joined with " , ", for example "12
                                // Main St , Block B".
                                ord.delivery=adrs.address_line1+" , "+adrs.address_line2
                                val lines=row.order_details
                                for (line in lines!!){
                                    var detail=OrderDetail();
                                    // find carries the parent order's id so adps can pick this
                                    // order's lines out of the flat orderLines list.
                                    detail.find=id
                                    detail.id=line.product_id
                                    detail.name=line.product_name
                                    // Every item field is trimmed before it is stored.
                                    detail.format=line.format!!.trim()
                                    detail.size=line.size!!.trim()
                                    detail.side=line.side!!.trim()
                                    detail.material=line.material!!.trim()
                                    detail.quantity=line.quantity!!.trim()
                                    detail.price=line.price!!.trim()
                                    detail.design_image=line.design_image!!.trim()
                                    detail.dtime=line.dtime!!.trim()
                                    orderLines.add(detail)
                                }
                                // coupon_code holds the number of item lines (three detail rows
                                // give "3"), and dateandtime takes the first line's dtime.
                                ord.coupon_code=lines.size.toString()
                                ord.dateandtime=lines[0].dtime
                                orders.add(ord)
                                // A new adapter is attached after each order is added, so after
                                // the loop the list shows every order the response carried.
                                adp = OrderListAdapter(activity, orders, activity)
                                findViewById<RecyclerView>(R.id.orderlist).adapter = adp
                            }




                        } else {
                            Toast.makeText(activity,reply.message,Toast.LENGTH_LONG).show()
                        }
                    }
                    // The dialog is dismissed after both success and error replies.
                    if (start == 0) {

                        pDialog.dismiss()
                    }
                }

                override fun onFailure(call: Call<Resp_order>, t: Throwable) {
                    Log.e(tag+" Fail response", t.toString())
                    // A toast appears only when the throwable's text contains "time", as a
                    // timeout's does; other failures are only logged.
                    if( t.toString().contains("time"))
                        Toast.makeText(activity,"Poor network connection", Toast.LENGTH_LONG).show()
                    if (start == 0) {
                        pDialog.dismiss()
                    }
                }
            })
    }

    override fun OnItemClick(view: View, position: Int, viewType: Int) {

    }
    /**
     * pos indexes orders; each line whose find equals that order's id is copied into
     * selectedLines, e.g. order id "7" picks every line whose find is "7".
     */
    fun adps(pos : Int){
        selectedLines.clear()
        // Copy the item lines that belong to the selected order
        for (item in 0.. orderLines.size-1){
            if(orders.get(pos).id.equals(orderLines.get(item).find)) {
                // Each match is copied field by field into a new OrderDetail, so the list sent
                // onward holds separate objects.
                val copy = OrderDetail()
                copy.find = orderLines.get(item).find
                copy.id = orderLines.get(item).id
                copy.name = orderLines.get(item).name
                copy.format = orderLines.get(item).format
                copy.size = orderLines.get(item).size
                copy.side = orderLines.get(item).side
                copy.material = orderLines.get(item).material
                copy.quantity = orderLines.get(item).quantity
                copy.price = orderLines.get(item).price
                copy.design_image = orderLines.get(item).design_image
                copy.dtime = orderLines.get(item).dtime
                selectedLines.add(copy)
            }
        }
        // Passes the order id (from loc), the payment status (from discount), the transaction id
        // and the matched lines as a Serializable extra.
        startActivity(Intent(activity, Boliv_Cart_ORDER::class.java)
            .putExtra("oid",orders.get(pos).loc)
            .putExtra("status",orders.get(pos).discount)
            .putExtra("tnx",orders.get(pos).tnx)
            .putExtra("array",selectedLines as Serializable))
    }
}
