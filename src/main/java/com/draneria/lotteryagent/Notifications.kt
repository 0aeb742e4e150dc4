/*
 * Shows the signed-in user's or agent's notifications in a vertical RecyclerView. onCreate wires
 * an adapter to an empty JSONArray and starts NotificationsTask. The task posts the account id and
 * type off the main thread, then back on the main thread parses the reply, replaces notifications
 * and calls adp to rebuild the adapter and toggle the empty-state view. The task reference is kept
 * so onDestroy can dismiss its loading dialog.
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

import com.draneria.lotteryagent.Adapter.NotificationAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils

import kotlinx.android.synthetic.main.activity_notifications.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Notifications : AppCompatActivity() ,NotificationAdapter.OnBottomReachedListener{


    val activity: Notifications =this
    lateinit var utils:Utils
    lateinit var notificationadp: NotificationAdapter
    var notifications=JSONArray()
    private var request: NotificationsTask? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        val actionBar = getSupportActionBar()!!
        actionBar.setTitle("Notifications")
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        utils= Utils(activity)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        notificationlist.setLayoutManager(layoutManager)
        notificationadp = NotificationAdapter(activity, notifications, activity)
        notificationlist.setAdapter(notificationadp)
        // execute() runs onPreExecute synchronously here while notifications is still empty, so
        // pDialog is assigned before onDestroy can read it.
        request = NotificationsTask().apply { execute() }
    }

    override fun onDestroy() {
        request?.pDialog?.dismiss()
        super.onDestroy()
    }
    override fun onBottomReached(position: Int) {
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
    /**
     * Sends the id chosen by load type: the user id when loadtype() is "User", else the agent id.
     * Any exception leaves the response as an empty string, which onPostExecute then fails to
     * parse as JSON, ending in the catch branch that still calls adp to show the empty state.
     */
    fun requestData():String{
        var response:String=""
        val con = Connection()
        try {
            val jsonRequest = JSONObject()
            jsonRequest.put("id",if (utils.loadtype()=="User") utils.userid()else utils.agentid())
            jsonRequest.put("type",utils.loadtype())
            Log.d("notification","${Appconstands.userDomin}notification_list.php\n POST : " + jsonRequest.toString())

            response = con.sendHttpPostjson2("${Appconstands.userDomin}notification_list.php", jsonRequest, "").toString()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return response


    }


    /**
     * Builds a fresh adapter because the earlier one was constructed with the array that
     * onPostExecute has since replaced; nodata is visible only when that array has no items.
     */
    fun adp(){
        if(notifications.length()>0){
            nodata.visibility=View.GONE
        }else{
            nodata.visibility=View.VISIBLE
        }
        notificationadp = NotificationAdapter(this, notifications,this)
        notificationlist.setAdapter(notificationadp)


    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    private inner class NotificationsTask : AsyncTask<Void, Void, String>() {
        lateinit var pDialog: ProgressDialog
        override fun doInBackground(vararg voids: Void): String {
            return requestData()
        }
        override fun onPreExecute() {
            // The spinner is shown only for an initial, empty load; onPostExecute repeats the same
            // check before dismissing, so both checks must stay in step.
            if(notifications.length()==0){
                pDialog = ProgressDialog(activity)
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                pDialog.setIndeterminate(true)
                pDialog.setMessage("Loading...")
                pDialog.setCancelable(false)
                pDialog.setCanceledOnTouchOutside(false)
                pDialog.show()
            }
            super.onPreExecute()
        }
        override fun onPostExecute(jObj: String?) {
            if(notifications.length()==0){
                if(pDialog.isShowing()){
                    pDialog.dismiss()
                }
            }

            if (jObj != null) {
                try {
                    val reply = JSONObject(jObj)
                    // get throws JSONException when Status or Message is absent, which is handled
                    // below. Only a Status of exactly "Success" replaces the list; any other
                    // status shows Message as a toast and re-renders the current array.
                    val status = reply.get("Status")
                    val msg = reply.get("Message")
                    if(status.toString().equals("Success")){
                         notifications = reply.getJSONArray("Response")
                       adp()
                    }else{
                        Toast.makeText(activity,msg.toString(),Toast.LENGTH_LONG).show()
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
}
