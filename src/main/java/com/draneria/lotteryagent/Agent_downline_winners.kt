/*
 * Shows a date-filtered list of the logged-in agent's sales or downline winners, and reloads it
 * whenever a date is picked. onCreate sets today's date and starts DownlineTask. The task's
 * background step calls requestData, which posts the agent id and date to one of two endpoints
 * chosen by the "from" extra. Its UI step parses the reply into coupons and calls adp to rebuild
 * the list. The date picker repeats that path with the picked date, so dateval must be set before
 * each task starts.
 */
package com.draneria.lotteryagent

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.draneria.lotteryagent.Adapters.NewAgentDownlineAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_coupons_list.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Agent_downline_winners : AppCompatActivity() {

    val activity = this
    lateinit var utils: Utils
    /**
     * Rows from the last reply. It is reset to empty at the start of every onPostExecute, so a
     * failed load clears the list.
     */
    var coupons = JSONArray()
    lateinit var couponsadp: NewAgentDownlineAdapter
    /**
     * Date in yyyy-MM-dd form. It is sent as ldate and passed to each adapter that adp builds.
     */
    var dateval = ""
    var picker: DatePickerDialog? = null
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupons_list)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        utils = Utils(activity)
        // no "from" extra means the agent's own sales are shown
        if ((intent.extras!!.getString("from", "").isNullOrEmpty()))
            supportActionBar!!.setTitle(Appconstands.entry+" Sale Details")
        else
            supportActionBar!!.setTitle("Agent Downline Winners")

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        couponslist.layoutManager = layoutManager
        // create an adapter
        couponsadp = NewAgentDownlineAdapter(coupons,activity,dateval)
        // set adapter
        couponslist.adapter = couponsadp


        // Today's date, in the same format the picker writes, so the first load is for today.
        dateval = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)
        DownlineTask().execute()




        textView68.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val cldr = Calendar.getInstance()
                val day = cldr[Calendar.DAY_OF_MONTH]
                val month = cldr[Calendar.MONTH]
                val year = cldr[Calendar.YEAR]
                // date picker dialog
                picker = DatePickerDialog(activity,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        textView68.text = ("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)
                        // monthOfYear is zero-based, so a pick of 2 is sent as month 3, zero-padded
                        // as the default date is.
                        dateval = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth)
                        // Each pick starts a fresh task, because an AsyncTask instance can be
                        // executed only once.
                        DownlineTask().execute()
                    }, year, month, day)
                picker!!.show()
            }
        })


    }

    /**
     * Runs requestData off the main thread while a spinner that cannot be cancelled covers the
     * screen.
     */
    inner class DownlineTask : AsyncTask<Void, Void, String>() {
        lateinit var pDialog: ProgressDialog
        override fun onPreExecute() {

            pDialog = ProgressDialog(activity)
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pDialog.isIndeterminate = true
            pDialog.setMessage("Loading...")
            pDialog.setCancelable(false)
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.show()

            super.onPreExecute()
        }

        override fun doInBackground(vararg voids: Void?): String {
            return requestData()
        }

        override fun onPostExecute(jObj: String?) {
            // Cleared first so that every branch below shows an empty list unless a Success reply
            // supplies rows.
            coupons = JSONArray()
            if (pDialog.isShowing())
                pDialog.dismiss()
            if (jObj != null) {
                try {
                    val reply = JSONObject(jObj)
                    val status = reply["Status"]
                    val message = reply["Message"]
                    // Any status other than Success shows the server's Message as a toast and
                    // leaves the list empty.
                    if ("Success" == status.toString()) {
                        coupons = reply.getJSONArray("Response")
                        adp()
                    }else{
                        Toast.makeText(activity,message.toString(), Toast.LENGTH_LONG).show()
                        adp() }
                            } catch (je: JSONException) {
                    je.printStackTrace()
                    Log.e("erroron winnerslist",je.toString())
                    adp()
                }

            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onCreate behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    /**
     * Builds a JSON body with agent and ldate, posts it, and returns the raw reply text. With no
     * "from" extra it calls my_sales.php, otherwise downline_agents.php. Any exception is printed,
     * and the empty initial value is returned.
     */
    fun requestData(): String {
        val connection = Connection()
        var value = ""
        try {
            val jo = JSONObject()
            jo.put("agent", utils.userid())
            jo.put("ldate", dateval)
        if ((intent.extras!!.getString("from", "").isNullOrEmpty())) {
            Log.d("my_sales", (Appconstands.domin + "my_sales.php\n POST : " + jo.toString()))
            value = connection.sendHttpPostjson2(Appconstands.domin + "my_sales.php", jo, "").toString()
        } else {
            Log.d("winnerslist", (Appconstands.domin + "downline_agents.php\n POST : " + jo.toString()))
            value = connection.sendHttpPostjson2(Appconstands.domin + "downline_agents.php", jo, "").toString()
            }
        }catch (e: Exception) {
        e.printStackTrace()
    }
        return value
}

    /**
     * Shows the no-data view when coupons has zero rows and hides it otherwise. It then replaces
     * the adapter so the list uses the current coupons and dateval.
     */
    fun adp(){

        if(coupons.length()==0)
            nodata.visibility= View.VISIBLE
        else
            nodata.visibility= View.GONE

        couponsadp = NewAgentDownlineAdapter(coupons,activity,dateval)
        // set adapter
        couponslist.adapter = couponsadp

    }

    /**
     * No menu is inflated; returning true only lets the options menu be displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu) = true
}
