/*
 * Shows the coupon wallet of the current user or agent for one chosen date in a RecyclerView.
 * onCreate sets dateval to today in yyyy-MM-dd form and starts CouponsTask. Tapping textView68
 * opens a date picker; the chosen date resets dateval and starts the task again. Each task shows a
 * blocking spinner and runs requestData on a background thread, which POSTs the id, the type from
 * utils.loadtype() and dateval to coupon_wallet.php. On the main thread the shared coupons array
 * is emptied, filled from the reply's Response on success, and handed to adp.
 */
package com.draneria.lotteryagent

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.lotteryagent.Adapters.NewCouponsAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import kotlinx.android.synthetic.main.activity_coupons_list.*
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CouponsList : AppCompatActivity() {
    val activity = this@CouponsList
    lateinit var couponsadp : NewCouponsAdapter
    lateinit var utils: Utils
    /**
     * Sent as the from parameter. It is written on the main thread and read by requestData on the
     * background thread, so it must be set before a task is started.
     */
    var dateval=""

    /**
     * Replaced by a new array on each result rather than edited in place, which is why adp builds
     * a new adapter instead of notifying the old one.
     */
    var coupons = JSONArray()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupons_list)
        supportActionBar!!.title = "Coupons"
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        utils = Utils(activity)

        val layoutManager = LinearLayoutManager(this@CouponsList)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        couponslist.layoutManager = layoutManager
        // Starts with the empty array so the list is attached before the first response arrives.
        // The last flag is true only for the User type.
        couponsadp = NewCouponsAdapter(coupons, this@CouponsList, utils.loadtype()== "User")
        couponslist.adapter = couponsadp

        val c = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd")
        dateval = df.format(c.time)

        CouponsTask().execute()

        textView68.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val cal = Calendar.getInstance()
                val day = cal[Calendar.DAY_OF_MONTH]
                val month = cal[Calendar.MONTH]
                val year = cal[Calendar.YEAR]
                picker = DatePickerDialog(this@CouponsList,
                        object: DatePickerDialog.OnDateSetListener{
                            override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                                // The label shows day-month-year without padding. For example,
                                // month index 2 and day 5 give 5-3 followed by the year, while
                                // dateval below gets the year then -03-05.
                                textView68.text = ""+dayOfMonth+"-"+(month+1)+"-"+year
                                // DatePicker months are 0-based, so month 0 is sent as 1. These
                                // parts are zero-padded, as the default date is.
                                dateval = String.format("%d-%02d-%02d", year, month+1, dayOfMonth)
                                CouponsTask().execute()
                            }
                        }, year, month, day)
                picker!!.show()
            }
        })
    }

    /**
     * Holds the most recent date picker; it is set only inside the textView68 click listener.
     */
    var picker: DatePickerDialog? = null


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on CouponsTask's background thread. Any exception is printed and swallowed, leaving the
     * result empty, which onPostExecute then fails to parse and handles in its catch.
     */
    fun requestData(): String {
        val connection = Connection()
        var result = ""
        try {
            val params = JSONObject()
            params.put("user", if (utils.loadtype() == "User") utils.userid() else utils.agentid())
            params.put("type", utils.loadtype())
            params.put("from", dateval)
            Log.d("winnerslist", Appconstands.userDomin + "coupon_wallet.php\n" +
                    " POST : ${params.toString()}")

            result = connection.sendHttpPostjson2(Appconstands.userDomin + "coupon_wallet.php",params,"").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }


    private inner class CouponsTask : AsyncTask<Void, Void, String>() {
        lateinit var pDialog: ProgressDialog


        override fun doInBackground(vararg params: Void?): String? {
            return requestData()
        }

        override fun onPreExecute() {
            pDialog = ProgressDialog(this@CouponsList)
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pDialog.isIndeterminate = true
            pDialog.setMessage("Loading...")
            pDialog.setCancelable(false)
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.show()
            super.onPreExecute()
        }

        override fun onPostExecute(jObj: String?) {
            // Cleared first so that a rejected or unparseable reply ends with an empty list and
            // the no-data view, rather than the previous date's coupons.
            coupons = JSONArray()
            if (pDialog.isShowing) pDialog.dismiss()

            jObj?.let {
                try {
                    val jobj = JSONObject(it)
                    val status = jobj["Status"]
                    val message = jobj["Message"]
                    // On any other status the server Message is toasted and adp runs with the
                    // still-empty array.
                    if (status.toString() == "Success") {
                        coupons = jobj.getJSONArray("Response")
                        adp()
                    } else {
                        Toast.makeText(this@CouponsList, message.toString(), Toast.LENGTH_LONG).show()
                        adp()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.e("erroron winnerslist", e.toString())
                    adp()
                }
            }
        }
    }

    /**
     * Rebuilds the adapter from coupons rather than updating the old one, and shows nodata when
     * the array has no entries.
     */
    fun adp(){
        if(coupons.length()==0){
            nodata.visibility = View.VISIBLE
        } else {
            nodata.visibility = View.GONE
        }
        couponsadp = NewCouponsAdapter(coupons, this@CouponsList, utils.loadtype()== "User")
        couponslist.adapter = couponsadp
    }
}
