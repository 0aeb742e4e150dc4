/*
 * Lists the orders for one date in pages of ten, fetched from the order_list.php endpoint.
 * onCreate sets the date to today and starts an OrdersTask. It also wires a date picker and a
 * bottom-of-list scroll listener that each start another task, and the picker first clears the
 * list and resets start to 0. Each OrdersTask calls requestData on a background thread, which
 * posts dateval and start as they are at that moment. It then parses the reply on the main thread
 * and appends rows to cartlist, the same list the adapter displays. delaction separately asks the
 * server to delete an entry by id and reports the result in a toast.
 */
package com.draneria.lotteryagent

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Adapters.OrderListAdapterLot
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.Orders
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp_OTP

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.order_list_activity.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class Boliv_Cart_ORDER : AppCompatActivity(), OrderListAdapterLot.OnItemClickListener {
    val activity: Boliv_Cart_ORDER = this@Boliv_Cart_ORDER
    /**
     * Passed to the adapter by reference, so rows added or cleared here appear once
     * notifyDataSetChanged is called.
     */
    var cartlist = ArrayList<Orders>()
    lateinit var adp: OrderListAdapterLot
    /**
     * Date sent to the server; today's date is formatted dd-MM-yyyy, while a picked date is built
     * without zero padding.
     */
    var dateval = ""
    var userid = ""
    var tnx = ""
    var status = ""
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * Loading dialog used by delaction; OrdersTask shows its own ProgressDialog instead.
     */
    lateinit var pDialog: Dialog
    var picker: DatePickerDialog? = null
    /**
     * Row offset sent to the server: 0 for the first page of a date, otherwise the number of rows
     * already listed.
     */
    var start = 0
    lateinit var utils: Utils
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_list_activity)
        pDialog = Dialog(activity)
         utils = Utils(this@Boliv_Cart_ORDER)
        supportActionBar!!.title = "Orders"
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        pref = applicationContext.getSharedPreferences("MyPref", MODE_PRIVATE)
        editor = pref.edit()
        val cal = Calendar.getInstance()
        val df = SimpleDateFormat("dd-MM-yyyy")
        dateval = df.format(cal.time)
        textView68.text = dateval
        // The adapter is assigned later in this method; onPostExecute runs on the main thread only
        // after onCreate returns, so adp is set by the time rows arrive.
        OrdersTask().execute()
        textView68.setOnClickListener {
            val day: Int
            val month: Int
            val year: Int
            val c = Calendar.getInstance()
            day = c[Calendar.DAY_OF_MONTH]
            month = c[Calendar.MONTH]
            year = c[Calendar.YEAR]
            picker = DatePickerDialog(
                this@Boliv_Cart_ORDER,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    textView68.text =
                        "" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year
                    // The picker's month is zero-based, hence the +1 above; day 5 of month index 2
                    // gives text starting 5-3-, which is then sent as the new date from offset 0
                    // on an empty list.
                    dateval = textView68.text.toString()
                    cartlist.clear()
                    start = 0
                    OrdersTask().execute()
                },
                year,
                month,
                day
            )
            picker!!.show()
        }
        // This menu is a view from the layout, not the options menu; tapping it closes the screen.
        menu.setOnClickListener { finish() }
        orderslist.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reached the bottom: load the next page
                if (!recyclerView.canScrollVertically(1)) {
                    // The next page starts after the rows shown.
                    start = cartlist.size
                    OrdersTask().execute()
                }
            }
        })
        adp = OrderListAdapterLot(activity, cartlist, this@Boliv_Cart_ORDER)
        orderslist.adapter = adp
    }

    inner class OrdersTask : AsyncTask<Void?, Void?, String?>() {
        /**
         * Shadows the activity's pDialog; this spinner cannot be cancelled by the user and stays
         * until onPostExecute dismisses it.
         */
        lateinit var pDialog: ProgressDialog
        override fun onPreExecute() {
            pDialog = ProgressDialog(this@Boliv_Cart_ORDER)
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pDialog.isIndeterminate = true
            pDialog.setMessage("Loading...")
            pDialog.setCancelable(false) // Set Cancelable as False
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.show()
            super.onPreExecute()
        }

        /**
         * Runs off the main thread; requestData returns an empty string if anything throws.
         */
        override fun doInBackground(vararg params: Void?): String {
            return requestData()
        }

        /**
         * Expects a JSON array whose first object holds Status and, on Success, a Response array
         * of orders. Each field is copied with toString, so a JSON null becomes the text null.
         */
        override fun onPostExecute(jObj: String?) {
            var i = 0
            if (pDialog.isShowing) pDialog.dismiss()
            if (jObj != null) {
                try {
                    // An empty reply is not null, so it reaches here, throws a JSONException and
                    // is only logged.
                    val reply = JSONArray(jObj)
                    val result = reply.getJSONObject(0)
                    // A Success reply with an empty Response adds nothing and shows no toast.
                    if (result["Status"].toString() == "Success") {
                        val orders = result.getJSONArray("Response")
                        while (i < orders.length()) {
                            // A missing key throws and ends the loop, keeping the rows already
                            // added from this page.
                            val item = orders.getJSONObject(i)
                            val order = Orders()
                            order.order_id = item["order_id"].toString()
                            order.date = item["date"].toString()
                            order.user = item["user"].toString()
                            order.mobile = item["mobile"].toString()
                            order.email = item["email"].toString()
                            order.address = item["address"].toString()
                            order.city = item["city"].toString()
                            order.state = item["state"].toString()
                            order.pincode = item["pincode"].toString()
                            order.coupon = item["coupon"].toString()
                            order.coupon_amount = item["coupon_amount"].toString()
                            order.total = item["total"].toString()
                            cartlist.add(order)
                            // The adapter is refreshed after each appended row rather than once
                            // per page.
                            adp.notifyDataSetChanged()
                            i++
                        }


                    } else {
                        // A non-Success reply to the first page empties the list; one to a later
                        // page keeps the pages shown.
                        if (start == 0) cartlist.clear()
                        adp.notifyDataSetChanged()
                        // The toast shows when no orders are listed.
                        if (cartlist.size == 0)
                            Toast.makeText(
                                this@Boliv_Cart_ORDER,
                                "No orders placed yet.",
                                Toast.LENGTH_LONG
                            ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.e("ordererr", e.toString())
                }
            }
        }

    }

    /**
     * Blocking network call made from doInBackground. It returns the reply as text, or an empty
     * string if building or sending the request throws.
     */
    fun requestData(): String {
        val conn = Connection()
        val response = try {
            val jsonObject = JSONObject()
            jsonObject.put("date", dateval)
            jsonObject.put("start", start)
            // start is sent as a number but limit as the string 10.
            jsonObject.put("limit", "10")

            // A loadtype other than Agent or User sends no type or id keys.
            if (utils.loadtype() == "Agent") {
                jsonObject.put("type", "Agent")

                jsonObject.put("id",utils.agentid())

            } else if (utils.loadtype() == "User") {
                jsonObject.put("type", "User")

                jsonObject.put("id",utils.userid())
            }


            Log.d(toString(),
                Appconstands.dominecomm + "order_list.php" + "\n POST : " + jsonObject.toString()
            )
            conn.sendHttpPostjson(
                Appconstands.dominecomm + "order_list.php",
                jsonObject
            ).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        return response
    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onCreate behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun OnItemClick(view: View, position: Int, viewType: Int) {
    }

    fun cart() {
    }

    fun delete(pos: Int) {
    }

    /**
     * Deletes one entry by id through the Retrofit del_cart call. A fresh loading dialog replaces
     * pDialog and is dismissed in both callbacks.
     */
    fun delaction(id: String) {
        pDialog = Dialog(activity)
        Appconstands.loading_show(activity, pDialog).show()
        val call: Call<Resp_OTP> = ApproveUtils.get.del_cart(
            id
        )
        call.enqueue(object : Callback<Resp_OTP> {
            override fun onResponse(call: Call<Resp_OTP>, response: Response<Resp_OTP>) {
                Log.e("responce", response.toString())
                // A non-2xx response shows no toast, but the dialog below is still dismissed.
                if (response.isSuccessful) {
                    val modal: Resp_OTP = response.body()!!
                    println(modal)
                    if (modal.status == "Success") {
                        // cart runs only after the server reports Success, before the server's
                        // message is shown.
                        cart()
                        Toast.makeText(activity, modal.message, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity, modal.message, Toast.LENGTH_LONG).show()
                    }
                }
                pDialog.dismiss()
            }

            override fun onFailure(call: Call<Resp_OTP>, t: Throwable) {
                Log.e("Fail response", t.toString())
                // Only failures whose text contains time, such as a timeout, show a toast; others
                // are just logged.
                if (t.toString().contains("time")) {
                    Toast.makeText(activity, "Poor network connection", Toast.LENGTH_LONG).show()
                }
                pDialog.dismiss()
            }
        })
    }
}
