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

class OrderActivity : AppCompatActivity(), OrderListAdapter.OnItemClickListener{
    val tag="Orders"
    val activity: OrderActivity = this@OrderActivity
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    var userid=""
    lateinit var adp: OrderListAdapter
    var start:Int=0
    lateinit var  db: DBController
    lateinit var  pDialog:Dialog
    lateinit var  utils:Utils
    var Oders=ArrayList<OrderDetail>()
    var Oderssend=ArrayList<OrderDetail>()
    var Odersdup=ArrayList<OrderDetail>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Appconstands.changeStatusBarColor(this, R.color.statusbar)
        setContentView(R.layout.activity_order)
        pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref.edit()

        userid = pref.getString("userid","").toString()
        utils= Utils(activity)
        db=DBController(activity)
        pDialog = Dialog(activity)
        findViewById<ImageButton>(R.id.imageButton3).setOnClickListener {
            onBackPressed()
        }
        var aa=OrderDetail();
        aa.name="Departmental Store"
        aa.loc="Anna Nagar"
        aa.price="180"
        aa.items="Thuvaram Paruppu 500 gms x 1, Coconut Oil 500 ml x 1"
        aa.dateandtime="Oct 04, 12.45 PM"
        var aa1=OrderDetail();
        aa1.name="Departmental Store"
        aa1.loc="Anna Nagar"
        aa1.price="180"
        aa1.items="Thuvaram Paruppu 500 gms x 1, Coconut Oil 500 ml x 1"
        aa1.dateandtime="Oct 04, 12.45 PM"

        findViewById<RecyclerView>(R.id.orderlist).layoutManager = LinearLayoutManager(this)
        // The adapter is bound to Odersdup, which stays empty until getOrders fills it.
        adp = OrderListAdapter(activity, Odersdup, activity)
        findViewById<RecyclerView>(R.id.orderlist).adapter = adp


        // When offline, the connection panel is shown instead, and conbtn repeats this check
        // before fetching.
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
    fun getOrders() {

        // Both lists are emptied first so that a retry from conbtn does not add the same orders
        // twice.
        Odersdup.clear()
        Oders.clear()
        println("utils.userid() : "+utils.userid())
        // Showing and dismissing the dialog use the same start == 0 test, so a dialog that was
        // shown is closed on success, error and failure alike.
        if (start == 0) {
            // A new Dialog is made on each call so a dismissed one is not shown again.
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity,pDialog).show()
        }
        ApproveUtils.get.getCentre(Appconstands.domin+"view_order.php?user_id="+userid)
            .enqueue(object : Callback<Resp_order> {
                override fun onResponse(call: Call<Resp_order>, response: Response<Resp_order>) {
                    Log.e(tag+" responce", response.toString())
                    // A non-2xx response shows no message. It only closes the dialog below.
                    if(response.isSuccessful) {
                        val responsess = response.body()!!
                        println(responsess)
                        if ( responsess.status.equals("Success")) {
                            val rows=responsess.response
                            for (ii in rows!!){
                                // A null or empty field becomes "" so the summary never holds null
                                // for these values.
                                val id=if(ii.id.isNullOrEmpty()) "" else ii.id.toString()
                                val order_id=if(ii.order_id.isNullOrEmpty()) "" else ii.order_id.toString()
                                val total=if(ii.total.isNullOrEmpty()) "" else ii.total.toString()
                                // The payment status is kept in the discount field. adps passes it
                                // on as the "status" extra.
                                val discount=if(ii.payment_status.isNullOrEmpty()) "" else ii.payment_status.toString()
                                val tnx_id=if(ii.txnid.isNullOrEmpty()) "" else ii.txnid.toString()

                                val adrs=ii.address
                                var ord=OrderDetail();
                                ord.id=id
                                // The order_id is kept in loc. adps passes it on as the "oid"
                                // extra.
                                ord.loc=order_id
                                ord.subtotal=total
                                ord.discount=discount
                                ord.tnx=tnx_id
                                ord.adrs_type=adrs!!.type
                                ord.delivery=adrs!!.address_line1+" , "+adrs!!.address_line2
                                val ddata=ii.order_details
                                for (iii in ddata!!){
                                    var ord=OrderDetail();
                                    // find carries the parent order's id so adps can pick this
                                    // order's lines out of the flat Oders list.
                                    ord.find=id
                                    ord.id=iii.product_id
                                    ord.name=iii.product_name
                                    ord.format=iii.format!!.trim()
                                    ord.size=iii.size!!.trim()
                                    ord.side=iii.side!!.trim()
                                    ord.material=iii.material!!.trim()
                                    ord.quantity=iii.quantity!!.trim()
                                    ord.price=iii.price!!.trim()
                                    ord.design_image=iii.design_image!!.trim()
                                    ord.dtime=iii.dtime!!.trim()
                                    Oders.add(ord)
                                }
                                // The inner loop declared its own ord, so this ord is the order
                                // summary again. coupon_code holds the number of item lines (three
                                // detail rows give "3"), and dateandtime takes the first line's
                                // dtime.
                                ord.coupon_code=ddata!!.size.toString()
                                ord.dateandtime=ddata[0].dtime
                                Odersdup.add(ord)
                                // The adapter is rebuilt after every order row, so the list grows
                                // as the response is read.
                                adp = OrderListAdapter(activity, Odersdup, activity)
                                findViewById<RecyclerView>(R.id.orderlist).adapter = adp
                            }




                        } else {
                            Toast.makeText(activity,responsess.message,Toast.LENGTH_LONG).show()
                        }
                    }
                    if (start == 0) {

                        pDialog.dismiss()
                    }
                }

                override fun onFailure(call: Call<Resp_order>, t: Throwable) {
                    Log.e(tag+" Fail response", t.toString())
                    // A timeout is recognised only by "time" appearing in the throwable's text.
                    // Other failures are just logged.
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
    fun adps(pos : Int){
        Oderssend.clear()
        // Copy the item lines that belong to the selected order
        for (item in 0.. Oders.size-1){
            // An item line belongs to the selected summary when its find equals the summary's id,
            // which getOrders copied from the order row.
            if(Odersdup.get(pos).id.equals(Oders.get(item).find)) {
                val copy = OrderDetail()
                copy.find = Oders.get(item).find
                copy.id = Oders.get(item).id
                copy.name = Oders.get(item).name
                copy.format = Oders.get(item).format
                copy.size = Oders.get(item).size
                copy.side = Oders.get(item).side
                copy.material = Oders.get(item).material
                copy.quantity = Oders.get(item).quantity
                copy.price = Oders.get(item).price
                copy.design_image = Oders.get(item).design_image
                copy.dtime = Oders.get(item).dtime
                Oderssend.add(copy)
            }
        }
        // The ArrayList is cast to Serializable so it can travel as an Intent extra.
        startActivity(Intent(activity, Boliv_Cart_ORDER::class.java)
            .putExtra("oid",Odersdup.get(pos).loc)
            .putExtra("status",Odersdup.get(pos).discount)
            .putExtra("tnx",Odersdup.get(pos).tnx)
            .putExtra("array",Oderssend as Serializable))
    }
}
