/*
 * Shows a list of draws fetched from the server in a grid, reloading it each time the activity
 * resumes while Appconstands.net_status reports a connection. DrawsTask runs in three steps.
 * onPreExecute shows a loading dialog, doInBackground fetches the raw response string, and
 * onPostExecute parses it into cartlist and switches between the grid and the textView63 message.
 * pDialog, cartlist and adp are shared between the activity and the task, and every branch of
 * onPostExecute dismisses the dialog.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draneria.lotteryagent.Adapters.GridAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.DataClass.CartProduct

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class QAdraw_list : AppCompatActivity() {

    /**
     * Replaced by onPreExecute on every fetch, so onPostExecute dismisses whichever dialog the
     * latest run created.
     */
    lateinit var pDialog: Dialog
    lateinit var adp: GridAdapter
    /**
     * Cleared and refilled only on a "Success" response, so on any other outcome it keeps the
     * previous contents.
     */
    var cartlist = ArrayList<CartProduct>()
    /**
     * Gives the inner task a reference to the activity to use as a Context without a qualified
     * this.
     */
    var activity:QAdraw_list=this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lottery_list)
        val actionBar = supportActionBar!!
        actionBar.title = "Q/A Draws"
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)

    }

    /**
     * Returns true without adding any items, so the menu gets no entries from here.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true


    }  override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            // The up arrow enabled in onCreate arrives under this id and is treated like a back
            // press.
            android.R.id.home ->{
                onBackPressed()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)

            }
        }


    }


    /**
     * Fetching here rather than in onCreate reloads the list every time the screen comes back to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (Appconstands.net_status(this)) {
            DrawsTask().execute()
        } else {
            toast("you're offline")
        }
    }
    inner class DrawsTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            // A new dialog is created for each fetch, after the one of a fetch still running is
            // closed, so pDialog always refers to the one shown by the latest run.
            if (this@QAdraw_list::pDialog.isInitialized) pDialog.dismiss()
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()

        }

        /**
         * Any exception from the request is printed and swallowed, so null is returned and
         * onPostExecute takes its "No data found" branch.
         */
        override fun doInBackground(vararg params: String?): String? {
            var response: String? = null
            val connection = Connection()
            try {
                response = connection.connStringResponse(Appconstands.listlottery_user)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return response
        }

        override fun onPostExecute(result: String?) {


            try {
                Log.e("rewardresp" ,"" + result)
            } catch (e: Exception) {
                Log.e("rewardrespcatch" ,"" + e)
            }


            try {

                if (result!=null){
                    val response = JSONObject(result)

                    // Only the exact string "Success" counts. Any other Status shows the server's
                    // Message, and a missing key throws JSONException into the catch below.
                    if (response.getString("Status").equals("Success")) {
                        cartlist.clear()
                        val responsearray = response.getJSONArray("Response")
                        for (i in 0 until responsearray.length()) {
                            val item = CartProduct()
                            val draw = responsearray.getJSONObject(i)
                            // For lottery_name X, lottery_date D and lottery_time T, cnm becomes
                            // "X\nD T", the name on one line and the date and time on the next.
                            val lottery_date = draw.getString("lottery_date")
                            item.cnm =
                                draw.getString("lottery_name") + "\n" + lottery_date+" "+draw.getString("lottery_time")

                            cartlist.add(item)
                        }

                        // The dialog closes before the views are updated. Each other branch
                        // dismisses it too, so the dialog closes on every path.
                        pDialog.dismiss()
                        // A Success with an empty Response array still shows the message view
                        // instead of the grid.
                        if (cartlist.isEmpty()) {
                            findViewById<TextView>(R.id.textView63).visibility = View.VISIBLE
                            findViewById<GridView>(R.id.grid).visibility = View.GONE
                            toast("No data found")
                        } else {
                            findViewById<TextView>(R.id.textView63).visibility = View.GONE
                            findViewById<GridView>(R.id.grid).visibility = View.VISIBLE
                        }
                        // A new adapter is built on every successful fetch over the same cartlist
                        // instance and set on the grid.
                        adp = GridAdapter(activity, R.layout.grid_items, cartlist)
                        findViewById<GridView>(R.id.grid).adapter = adp
                        adp.notifyDataSetChanged()
                    } else {
                        findViewById<TextView>(R.id.textView63).visibility = View.VISIBLE
                        findViewById<GridView>(R.id.grid).visibility = View.GONE
                        val msg = response.getString("Message")
                        toast(msg)
                        pDialog.dismiss()
                    }



                }else{
                    findViewById<TextView>(R.id.textView63).visibility = View.VISIBLE
                    findViewById<GridView>(R.id.grid).visibility = View.GONE
                    toast("No data found")
                    pDialog.dismiss()
                }

            } catch (e: JSONException) {
                findViewById<TextView>(R.id.textView63).visibility = View.VISIBLE
                findViewById<GridView>(R.id.grid).visibility = View.GONE
                e.printStackTrace()
                toast("No data found")
                Log.e("E VALUE", "" + e)
                pDialog.dismiss()

            }


        }
    }

    /**
     * Centres the toast on screen instead of using the default position.
     */
    fun toast(msg: String){
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
