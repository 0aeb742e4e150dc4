/*
 * Lists Q/A draws in a grid, one cell per lottery with its name on one line and its date and time
 * on the next. Each time the activity resumes it checks the connection, and either toasts that it
 * is offline or starts DrawsTask. The task shows a loading dialog and fetches
 * Appconstands.listlottery on a background thread. Back on the main thread it rebuilds cartlist
 * from Response.lottery and sets a new GridAdapter on grid. A null reply, a non-Success status, a
 * parse error or an empty list hides the grid and shows textView63 with a toast instead.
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
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.draneria.lotteryagent.Adapters.GridAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.DataClass.CartProduct
import kotlinx.android.synthetic.main.activity_lottery_list.*
import org.json.JSONException
import org.json.JSONObject

class Lottery_list : AppCompatActivity() {
    /**
     * Loading dialog of the current DrawsTask. Because it is lateinit, it is only touched after
     * the first run's onPreExecute has created it.
     */
    lateinit var pDialog : Dialog
    /**
     * Grid rows, cleared and refilled only on a Success reply, so other outcomes keep the previous
     * rows in memory while the grid is hidden.
     */
    var cartlist = ArrayList<CartProduct>()
    var activity = this@Lottery_list
    lateinit var adp: GridAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lottery_list)

        supportActionBar!!.title = "Q/A Draws"
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()


        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so returning to this screen reloads the
        // draws.
        if (Appconstands.net_status(this@Lottery_list)) {
            DrawsTask().execute()
        } else {
            toast("you're offline")
        }
    }

    inner class DrawsTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            // A new dialog replaces pDialog on each run, after the one of a run still loading is
            // closed. Every branch of onPostExecute dismisses it.
            if (this@Lottery_list::pDialog.isInitialized) pDialog.dismiss()
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg strings: String): String? {
            var resp: String? = null
            val connection = Connection()
            try {
                // A thrown exception leaves resp null, which onPostExecute treats as no data.
                resp = connection.connStringResponse(Appconstands.listlottery)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return resp
        }

        override fun onPostExecute(resp: String?) {

            try {
                Log.e("rewardresp", resp.toString())
            } catch (e: Exception) {
                Log.e("rewardrespcatch", e.toString())
            }

            try {
                if (resp!=null) {
                    val jObj = JSONObject(resp)
                    if (jObj.getString("Status") == "Success") {
                        cartlist.clear()
                        // Draws sit under Response.lottery. A missing key or field throws
                        // JSONException and lands in the catch below, which hides the grid.
                        val lotteries = jObj.getJSONObject("Response").getJSONArray("lottery")
                        for (i in 0 until lotteries.length()) {
                            val item = CartProduct()
                            val lottery = lotteries.getJSONObject(i)
                            val date = lottery.getString("lottery_date")

                            // Cell text: for example, name A, date d and time t give A, a line
                            // break, then d t.
                            item.cnm = lottery.getString("lottery_name") + "\n" + date + " " +  lottery.getString("lottery_time")
                            cartlist.add(item)
                        }
                        pDialog.dismiss()
                        if(cartlist.isEmpty()){
                            textView63.visibility = View.VISIBLE
                            grid.visibility = View.GONE
                            toast("No data found")
                        } else {
                            textView63.visibility = View.GONE
                            grid.visibility = View.VISIBLE
                        }
                        // A new adapter is built on each success, even when the list is empty and
                        // the grid hidden.
                        adp = GridAdapter(activity, R.layout.grid_items, cartlist)
                        grid.adapter = adp
                        adp.notifyDataSetChanged()
                    } else {
                        textView63.visibility = View.VISIBLE
                        grid.visibility = View.GONE
                        toast(jObj.getString("Message"))
                        pDialog.dismiss()
                    }
                }else{
                    textView63.visibility = View.VISIBLE
                    grid.visibility = View.GONE
                    toast("No data found")
                    pDialog.dismiss()
                }
            } catch (e: JSONException) {
                textView63.visibility = View.VISIBLE
                grid.visibility = View.GONE
                e.printStackTrace()
                toast("No data found")
                Log.e("E VALUE", e.toString())
                pDialog.dismiss()
            }

        }
    }

    /**
     * Short toast centred on the screen, used for the offline, empty and server messages.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
