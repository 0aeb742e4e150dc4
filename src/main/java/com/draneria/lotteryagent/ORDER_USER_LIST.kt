/*
 * Shows a date's orders as a paged list. onCreate sets the date field to today, wires the date
 * picker, the bottom-of-list scroll listener and the adapter, then starts an OrdersTask. Each
 * OrdersTask runs requestData off the main thread, posting the shared dateval and start with a
 * limit of 10. Its onPostExecute parses the reply into Orders rows appended to cartlist, the list
 * the adapter displays. Picking a date clears cartlist and resets start to 0 before fetching,
 * while reaching the bottom sets start to the current row count. delaction posts a delete by id
 * through a Retrofit call and shows the reply in a toast.
 */
package com.draneria.lotteryagent

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the adapter's item-click listener, which is why it passes itself as the adapter's third
 * argument.
 */
class ORDER_USER_LIST : AppCompatActivity(), OrderListAdapterLot.OnItemClickListener {

    val activity : ORDER_USER_LIST = this@ORDER_USER_LIST
    lateinit var adp : OrderListAdapterLot
    internal lateinit var pref : SharedPreferences
    internal lateinit var editor : SharedPreferences.Editor
    /**
     * Plain dialog that delaction passes to Appconstands.loading_show. Inside OrdersTask a
     * ProgressDialog field of the same name shadows this one.
     */
    lateinit var pDialog : Dialog
    lateinit var utils: Utils
    /**
     * The same list object is handed to OrderListAdapterLot, so it is cleared and appended in
     * place rather than replaced, and each change is followed by notifyDataSetChanged.
     */
    var cartlist : ArrayList<Orders> = arrayListOf()
    /**
     * Date sent with each request. The first load uses dd-MM-yyyy, while the picker writes day and
     * month without zero padding, e.g. day 5 in March gives 5-3-year rather than 05-03-year.
     */
    var dateval : String = ""
    /**
     * Row offset sent to the server: 0 for the first page, otherwise the number of rows already in
     * cartlist, e.g. 20 after two full pages of 10.
     */
    var start : Int = 0
    var picker: DatePickerDialog? = null

    var userid : String = ""
    var tnx  : String = ""
    var status : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_list_activity)

        pDialog = Dialog(activity)
        utils = Utils(this)

        // Enables the up arrow, which onOptionsItemSelected maps to onBackPressed.
        supportActionBar.also {
            //Set your title
            it!!.setTitle("Orders")
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }
        pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref.edit()

        val c : Calendar = Calendar.getInstance()
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        // Today's date with two-digit day and month, used as the filter for the first load.
        dateval = formatter.format(c.time)

        findViewById<TextView>(R.id.textView68).text = dateval

        // adp is only assigned further down, but onPostExecute runs on the main thread, so it
        // cannot run before onCreate has returned and the adapter exists.
        OrdersTask().execute()

        findViewById<TextView>(R.id.textView68).setOnClickListener {
            val cldr = Calendar.getInstance()

            // The picker always opens on today's date, not on the date already chosen.
            val day = cldr[Calendar.DAY_OF_MONTH]
            val month = cldr[Calendar.MONTH]
            val year = cldr[Calendar.YEAR]
            // Date Picker Dialog

            picker = DatePickerDialog(this@ORDER_USER_LIST,
                    { _, year, monthOfYear, dayOfMonth ->
                        findViewById<TextView>(R.id.textView68).setText(dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year)
                        // dateval is read back from the text just set. monthOfYear is 0-based,
                        // hence the +1 above.
                        dateval = findViewById<TextView>(R.id.textView68).text.toString()
                        // Clearing the rows and resetting start before the fetch makes the new
                        // date load from its first page; otherwise its rows would be appended
                        // after the old date's.
                        cartlist.clear()
                        start = 0
                        OrdersTask().execute()
                    }, year, month, day)
            picker!!.show()
        }

        findViewById<ImageView>(R.id.menu).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.orderslist).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down.
                if (!recyclerView.canScrollVertically(1)) {
                    // Fires each time scrolling stops with the list unable to move further down,
                    // so a settle at the bottom requests the page after the rows shown.
                    start = cartlist.size
                    OrdersTask().execute()
                }
            }
        })

        adp = OrderListAdapterLot(
                activity,
                cartlist,
                this)

        findViewById<RecyclerView>(R.id.orderslist).adapter = adp

    }

    /**
     * Returns true without inflating any menu, so the bar shows only the up arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Performs one page fetch. Each request creates a new instance because an AsyncTask can
     * execute only once.
     */
    inner class OrdersTask : AsyncTask<Void?, Void?, String>() {
        lateinit var pDialog: ProgressDialog
        protected override fun onPreExecute() {
            pDialog = ProgressDialog(this@ORDER_USER_LIST)
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pDialog.isIndeterminate = true
            pDialog.setMessage("Loading...")
            // Not cancelable, so the spinner blocks input until onPostExecute dismisses it.
            pDialog.setCancelable(false)
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.show()
            super.onPreExecute()
        }

        protected override fun doInBackground(vararg params: Void?): String {
            return requestData()
        }

        override fun onPostExecute(jObj: String?) {
            if (pDialog.isShowing) pDialog.dismiss()
            // requestData never returns null. A failed request returns an empty string, which
            // makes JSONArray throw, so the catch branch runs and the list is left as it was.
            if (jObj != null) {
                try {

                    val obj = JSONArray(jObj)

                    // Only the first element of the top-level array is read; it carries Status
                    // and, on success, the Response array.
                    val result = obj.getJSONObject(0)

                    if (result["Status"].toString() == "Success") {

                        val orders = result.getJSONArray("Response")

                        for (i in 0 until orders.length()){

                            val item = orders.getJSONObject(i)

                            val order = Orders()

                            // Each item[...] throws JSONException when its key is missing, ending
                            // the loop with the page's earlier rows already added. A JSON null
                            // becomes the text "null".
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

                            adp.notifyDataSetChanged()
                        }

                    } else {
                        // A non-Success status to the first page empties the list; one to a later
                        // page keeps the pages shown.
                        if (start == 0) cartlist.clear()
                        adp.notifyDataSetChanged()
                        // The toast appears only when the list ends up empty, which after a later
                        // page cannot happen because earlier rows are kept.
                        if (cartlist.size == 0){
                            Toast.makeText(this@ORDER_USER_LIST, "No orders placed yet.", Toast.LENGTH_LONG).show()
                        }
                    }
                } catch (e: JSONException) {
                    // JSON error
                    e.printStackTrace()

                    Log.e("ordererr", e.toString());


                }
            }
        }
    }

    /**
     * Reads dateval and start on the background thread at the moment the request is built, and
     * sends limit as the string 10. type and id are added only when loadtype is Agent or User; for
     * any other value neither is sent.
     */
    fun requestData(): String {
        val jsonResponse: String
        val connection = Connection()
        try {
            val jsonRequest = JSONObject()

            jsonRequest.put("date", dateval)
            jsonRequest.put("start", start)
            jsonRequest.put("limit", "10")

            if (utils.loadtype() == ("Agent")) {

                jsonRequest.put("type", "Agent")
                jsonRequest.put("id", utils.agentid())

            } else if (utils.loadtype() == ("User")) {
                jsonRequest.put("type", "User")
                jsonRequest.put("id", utils.userid())
            }

            Log.d(toString(),Appconstands.dominecomm+"order_list.php" + "\n POST : " + jsonRequest.toString())

            // The whole reply is turned into one string. Any exception while building or sending
            // the request returns an empty string instead.
            jsonResponse = connection.sendHttpPostjson(
                    Appconstands.dominecomm+"order_list.php", jsonRequest)
                    .toString()

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return jsonResponse
    }

    /**
     * Clicks on rows arrive here but trigger nothing.
     */
    override fun OnItemClick(view: View, position: Int, viewType: Int) {
    }

    fun cart() {

    }

    fun delete(pos: Int) {

    }

    /**
     * Replaces the shared pDialog with a new loading dialog, then enqueues del_cart for the given
     * id. Retrofit delivers both callbacks on the main thread, and each ends by dismissing that
     * dialog.
     */
    fun delaction(id: String) {

        pDialog = Dialog(activity)
        Appconstands.loading_show(this@ORDER_USER_LIST, pDialog).show()

        ApproveUtils.get.
                del_cart(id).
                enqueue(object : Callback<Resp_OTP> {
                    override fun onResponse(call: Call<Resp_OTP>,response: Response<Resp_OTP>) {
                        Log.e("responce",response.toString())
                        // A reply that is not successful shows no message; the dialog is only
                        // dismissed.
                        if (response.isSuccessful) {
                            val reply: Resp_OTP = response.body()!!
                            println(reply)
                            // On Success cart() runs before the toast. Its body is empty, so the
                            // server's message is the only visible result.
                            if (reply.status == "Success") {
                                cart()
                                Toast.makeText(
                                        activity,
                                        reply.message, Toast.LENGTH_LONG)
                                        .show()

                            } else {
                                Toast.makeText(
                                        activity,
                                        reply.message, Toast.LENGTH_LONG)
                                        .show()

                            }
                        }
                        pDialog.dismiss()
                    }

                    override fun onFailure(call: Call<Resp_OTP>, t: Throwable) {
                        Log.e("Fail response", t.toString())
                        // Only failures whose text contains "time", such as socket timeouts,
                        // produce a message. Any other failure just closes the dialog.
                        if (t.toString().contains("time")){
                            Toast.makeText(
                                    activity,
                                    "Poor network connection", Toast.LENGTH_LONG)
                                    .show()
                        }
                        pDialog.dismiss()
                    }
                })

    }

}
