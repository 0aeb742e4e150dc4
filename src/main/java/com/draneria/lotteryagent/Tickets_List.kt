/*
 * Shows a list of ticket entries fetched from a server for the signed-in user or agent. onCreate
 * sets up the RecyclerView over an empty JSONArray. Each onResume clears ticketslist and starts a
 * TicketsTask. The task shows a loading dialog, posts the mobile number and an id as JSON off the
 * main thread, then parses the reply. It swaps in a new adapter on "Success" or toasts the server
 * message otherwise. The pDialog field is replaced on each run and dismissed in the success,
 * failure, null-reply and parse-error paths.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.lotteryagent.Adapters.TicketListAdap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import kotlinx.android.synthetic.main.activity_ticket__list.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Tickets_List : AppCompatActivity(){
    internal var editor: SharedPreferences.Editor? = null
    internal var pref: SharedPreferences? = null
    var quanarr = ArrayList<String>()
    lateinit var pDialog : Dialog
    internal lateinit var progbar : Dialog
    /**
     * Kept so the inner TicketsTask can pass the activity as the Context for its dialogs and
     * adapters.
     */
    var activity = this
    lateinit var utils : Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket__list)
        // Gives pDialog a value before the first onPreExecute calls dismiss on it; a lateinit read
        // before assignment would throw.
        pDialog = Dialog(this)
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        utils = Utils(this)
        // The !! calls throw if the theme supplies no action bar.
        supportActionBar!!.title = Appconstands.entry + " List"
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
                val manager = LinearLayoutManager(this)
                list_item.setLayoutManager(manager)
                // ticketslist is declared below but initialised at construction, so the first
                // adapter shows an empty list until a reply arrives.
                val adap = TicketListAdap(activity,ticketslist)
                list_item.setAdapter(adap)
    }

    /**
     * Reassigned rather than mutated, so onPostExecute builds a new adapter over each new array.
     */
    var ticketslist = JSONArray()

    // Splits a comma separated string, dropping empty parts
    fun stringToWords(s : String) = s.trim().splitToSequence(",")
            .filter { it.isNotEmpty() }
            .toList()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // The Up arrow enabled in onCreate behaves like Back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }

    override fun onResume() {
        super.onResume()
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        // Clears the field only; the list on screen stays until onPostExecute sets a new adapter.
        ticketslist = JSONArray()
        TicketsTask().execute()
    }

    inner class TicketsTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            // A fresh dialog each run, after the one of a run still loading is closed, so the
            // dismiss calls in onPostExecute close the latest one.
            pDialog.dismiss()
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        /**
         * Returns null when the request throws; onPostExecute then toasts "Something went wrong."
         */
        override fun doInBackground(vararg strings: String): String? {
            var responseString: String? = null
            val connection = Connection()
            try {
                val postData = JSONObject()
                postData.put("mobile_no", utils.mobile())
                // A loadtype of "User" sends userid; any other value, such as "Agent", sends
                // agentid.
                postData.put("uid", if(utils.loadtype() == "User") utils.userid() else utils.agentid())
                Log.i("Member Input", Appconstands.ticket + "    " + postData.toString())
                responseString = connection.sendHttpPostjson2(Appconstands.ticket, postData, "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return responseString

        }

        override fun onPostExecute(result: String?) {
            var jobj: JSONObject? = null

            try {
                // A null result logs as the text "null" rather than throwing.
                Log.e("rewardresp", result.toString())
            } catch (e: Exception) {
                Log.e("rewardrespcatch", e.toString())
            }

            try {
                if (result != null) {
                    jobj = JSONObject(result)
                    // A missing Status key throws JSONException, which the catch below only logs
                    // before closing the dialog.
                    if (jobj.getString("Status") == "Success") {
                        ticketslist = jobj.getJSONArray("Response")
                        pDialog.dismiss()
                        val adap = TicketListAdap(activity, ticketslist)
                        list_item.setAdapter(adap)
                    }

                    else {
                        // If Message is absent, getString throws, so no toast appears and the
                        // catch closes the dialog.
                        toast(jobj.getString("Message"))
                        pDialog.dismiss()
                    }
                }
                else{
                    toast("Something went wrong.")
                    pDialog.dismiss()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Log.e("E VALUE", e.toString())
                pDialog.dismiss()
            }

        }


    }

    /**
     * Centres the short toast on screen instead of the default bottom position.
     */
    fun toast(msg : String){
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true without inflating anything leaves the menu empty.
        return true
    }
}
