/*
 * Fetches lottery winners from the backend and lists them in a RecyclerView. onCreate binds
 * LotWinnersAdapter to winnersList, reads the from, id and ldate extras, and starts WinnersTask.
 * The task shows a blocking spinner and posts on a background thread to either the downline
 * endpoint or the dashboard endpoint, depending on frm. It then parses the reply on the main
 * thread and appends one LotWinners per winner. onDestroy reaches the running task through request
 * to dismiss its dialog.
 */
package com.draneria.lotteryagent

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
import androidx.recyclerview.widget.RecyclerView

import com.draneria.lotteryagent.Adapter.LotWinners
import com.draneria.lotteryagent.Adapter.LotWinnersAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils

import kotlinx.android.synthetic.main.activity_winners_list.*

import org.json.JSONException
import org.json.JSONObject

class WinnersList : AppCompatActivity(), LotWinnersAdapter.OnItemClickListener {
    val activity = this@WinnersList
    lateinit var winadp : LotWinnersAdapter
    /**
     * The adapter holds this same list by reference, so rows added later show up after
     * notifyDataSetChanged.
     */
    val winnersList = ArrayList<LotWinners>()
    lateinit var utils :Utils
    var frm = ""
    var id = ""
    var ldate = ""
    private var request: WinnersTask? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winners_list)
        val actionbar  = supportActionBar!!
        actionbar.title = "Winners"
        actionbar.setDisplayShowHomeEnabled(true)
        actionbar.setDisplayHomeAsUpEnabled(true)

        utils = Utils(activity)
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        winners.layoutManager = mLayoutManager
        winadp= LotWinnersAdapter(this,winnersList,this,utils.loadtype() == "User",false)
        winners.adapter = winadp

     // read the intent extras
        try {
            // A missing extras bundle makes bundle!! throw, which leaves all three fields empty. A
            // missing key yields null, and the string template turns it into the text "null", so
            // frm becomes "null" and the dashboard request is used.
            val bundle = intent.extras
            frm = "${bundle!!.getString("from")}"
            id = "${bundle.getString("id")}"
            ldate = "${bundle.getString("ldate")}"
        }
        catch (e : Exception){

        }
        // execute() runs onPreExecute synchronously on the main thread, so pDialog is initialized
        // before onDestroy can read it through request.
        request = WinnersTask().apply { execute() }

    }

    override fun onDestroy() {
        // This keeps the spinner from outliving the activity when it is destroyed while the
        // request is still running.
        request?.pDialog?.dismiss()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Returning true with nothing inflated leaves the options menu empty.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

       return when(item.itemId){
           // The Up arrow enabled in onCreate behaves like the Back key.
           android.R.id.home ->{
               onBackPressed()
               true
           }
           else -> super.onOptionsItemSelected(item)
       }

    }
    override fun OnItemClick(view: View, position: Int, viewType: Int) {

    }

    //Connection to api request
    fun requestData(): String? {
        // Runs on the task's background thread. The id sent is the user id when loadtype() is User
        // and the agent id otherwise. Any exception is printed and the empty string is returned;
        // JSONObject("") in onPostExecute then throws JSONException, which shows the nodata view.
        val connection = Connection()
        var data: String? = ""
        try {
            val postDataParams = JSONObject()
            postDataParams.put("id", if(utils.loadtype() == "User")utils.userid() else utils.agentid())
            postDataParams.put("type", utils.loadtype())

            Log.d("winnerslist", Appconstands.dominecomm+ "dashboard.php" + "\n " + "POST : " + postDataParams.toString())

            data = connection.sendHttpPostjson2(Appconstands.dominecomm+ "dashboard.php", postDataParams, "").toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data


    }
    /**
     * Posts the id and ldate extras instead of the stored account, to downline_agent_winners.php
     * under Appconstands.domin rather than dominecomm. Failure handling is the same as in
     * requestData.
     */
    fun requestDownlineData(): String? {
        val connection = Connection()
        var data: String? = ""
        try {
            val postDataParams = JSONObject()
            postDataParams.put("id", "$id")
            postDataParams.put("ldate", ldate)

            Log.d("winnerslist", Appconstands.domin+ "downline_agent_winners.php" + "\n " + "POST : " + postDataParams.toString())

            data = connection.sendHttpPostjson2(Appconstands.domin+ "downline_agent_winners.php", postDataParams, "").toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data


    }


    private inner class WinnersTask : AsyncTask<Void, Void, String>() {
        lateinit var pDialog : ProgressDialog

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

        override fun doInBackground(vararg voids: Void): String? {

            // frm selects both the endpoint here and the response shape parsed in onPostExecute,
            // so the two must stay matched.
            return if (frm == "downline") requestDownlineData() else requestData()
        }

        override fun onPostExecute(jObj: String?) {
            if (pDialog.isShowing) pDialog.dismiss()


            if (jObj != null) {
                try {
                    val result = JSONObject(jObj)
                    // result[...] is JSONObject.get, which throws JSONException when the key is
                    // absent. A reply without Status or Message therefore goes straight to the
                    // catch block.
                    val status = result["Status"]
                    val message = result["Message"]


                    if (status.toString() == "Success") {
                        if (frm == "downline") {
                            // Downline replies carry the winners array directly under Response,
                            // while dashboard replies nest it as Response.winner.
                            val datarray = result.getJSONArray("Response")
                            nodata.visibility = View.GONE
                            for (i in 0 until datarray.length()) {
                                val c =  datarray.getJSONObject(i)
                                var winnerobj = LotWinners()
                                // Every element needs all eight keys. A missing key throws, so
                                // rows parsed before it stay in the list and nodata is shown as
                                // well.
                                winnerobj.lottery_name = c["lottery_name"].toString()
                                winnerobj.lottery_date = c["lottery_date"].toString()
                                winnerobj.lottery_time = c["lottery_time"].toString()
                                winnerobj.user= c["user"].toString()
                                winnerobj.mobile_no = c["mobile_no"].toString()
                                winnerobj.prize = c["prize"].toString()
                                winnerobj.ticket= c["ticket"].toString()
                                winnerobj.amount= c["amount"].toString()

                                // Rows are appended to winnersList, never replacing earlier ones,
                                // and the adapter is refreshed after each row.
                                winnersList.add(winnerobj)
                                winadp.notifyDataSetChanged()

                            }


                        }
                        else {
                            val datarray = result.getJSONObject("Response").getJSONArray("winner")
                            nodata.visibility = View.GONE
                            for (i in 0 until datarray.length()) {
                                val c = datarray.getJSONObject(i)

                                var winnerobj = LotWinners()
                                winnerobj.lottery_name= c["lottery_name"].toString()
                                winnerobj.lottery_date= c["lottery_date"].toString()
                                winnerobj.lottery_time= c["lottery_time"].toString()
                                winnerobj.user= c["user"].toString()
                                winnerobj.mobile_no= c["mobile_no"].toString()
                                winnerobj.prize= c["prize"].toString()
                                winnerobj.ticket= c["ticket"].toString()
                                winnerobj.amount= c["amount"].toString()


                                winnersList.add(winnerobj)
                                winadp.notifyDataSetChanged()

                            }

                        }

                    } else {
                        // Any Status other than Success shows the server's Message and the
                        // empty-state view.
                        Toast.makeText(activity, message.toString(), Toast.LENGTH_LONG).show()
                        nodata.visibility = View.VISIBLE
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.e("erroron winnerslist", e.toString())
                    nodata.visibility = View.VISIBLE
                }

            }


        }
    }
}
