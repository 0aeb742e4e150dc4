/*
 * Loads the agents for the id returned by utils.userid() and shows them in the first of four
 * expandable RecyclerViews. onCreate binds each RecyclerView to its own CentresData list and
 * adapter, starts a shimmer placeholder, and wires the four header TextViews as an accordion.
 * onResume runs AgentsTask on every resume, which posts the id, rebuilds CentresArrays from the
 * "Response" array and rebinds list_item. Each result branch hides the shimmer and closes the
 * loading dialog. The add button opens Agent_Add, and edit(pos) opens Agent_Edit with one row's
 * fields.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.draneria.lotteryagent.Adapters.MySponsorAdap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CentresData
import com.facebook.shimmer.ShimmerFrameLayout

import kotlinx.android.synthetic.main.activity_family__list.*

import org.json.JSONException
import org.json.JSONObject

class Agent_List : AppCompatActivity() {
    /**
     * Backing list of list_item, and the only list filled in this file. Each successful AgentsTask
     * clears and refills it, and edit reads rows from it by adapter position.
     */
    var CentresArrays = java.util.ArrayList<CentresData>()
    /**
     * These lists back list_item1 to list_item3. Nothing in this file adds to them, so those lists
     * hold only what other code puts there.
     */
    var CentresArrays1 = java.util.ArrayList<CentresData>()
    var CentresArrays2 = java.util.ArrayList<CentresData>()
    var CentresArrays3 = java.util.ArrayList<CentresData>()
    lateinit var adp: MySponsorAdap
    lateinit var adp1: MySponsorAdap
    lateinit var adp2: MySponsorAdap
    lateinit var adp3: MySponsorAdap
    /**
     * The loading dialog. AgentsTask.onPreExecute swaps in a new instance on each run, so other
     * code must read this field again rather than keep an old reference.
     */
    lateinit var pDialog: Dialog
    internal lateinit var progbar: Dialog
    internal var pref: SharedPreferences? = null
    internal var editor:SharedPreferences.Editor?=null
    lateinit var utils: Utils
    lateinit var click: MySponsorAdap.OnItemClickListener
    lateinit var click1: MySponsorAdap.OnItemClickListener
    lateinit var click2: MySponsorAdap.OnItemClickListener
    lateinit var click3: MySponsorAdap.OnItemClickListener
    /**
     * The same instance as this. AgentsTask and edit use it as the Context, so they don't need the
     * qualified this.
     */
    var activity: Agent_List = this@Agent_List
var posid:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family__list)
        pDialog = Dialog(this@Agent_List)
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        utils = Utils(this@Agent_List)
       // The shimmer starts here and is only stopped and hidden in AgentsTask.onPostExecute, which
       // does so in each of its four outcomes.
       findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility=View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmerAnimation()
        supportActionBar!!.setTitle("Agents")
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        click = object : MySponsorAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {


            }
        }

        // list_item and the other views come from the synthetic bindings of activity_family__list,
        // so the layout must keep these ids.
        list_item.setLayoutManager(LinearLayoutManager(this@Agent_List))
        adp = MySponsorAdap(CentresArrays, this@Agent_List,click)
        list_item.setAdapter(adp)
        click1 = object : MySponsorAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {


            }
        }

        list_item1.setLayoutManager(LinearLayoutManager(this@Agent_List))
        adp1 = MySponsorAdap(CentresArrays1, this@Agent_List,click1)
        list_item1.setAdapter(adp1)
        //click2
        click2 = object : MySponsorAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {


            }
        }

        list_item2.setLayoutManager(LinearLayoutManager(this@Agent_List))
        adp2 = MySponsorAdap(CentresArrays2, this@Agent_List,click2)
        list_item2.setAdapter(adp2)

        //click3
        click3= object : MySponsorAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {


            }
        }

        list_item3.setLayoutManager(LinearLayoutManager(this@Agent_List))
        adp3 = MySponsorAdap(CentresArrays3, this@Agent_List,click3)
        list_item3.setAdapter(adp3)
        // No result is expected back from Agent_Add. Returning to this screen triggers onResume,
        // which reloads the list and shows a newly added agent.
        addfam.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@Agent_List, Agent_Add::class.java)
                startActivity(i)

            }
        })
        // Accordion header for list_item. Opening it turns its arrow up and closes the other three
        // lists with down arrows, so each expand leaves one list visible.
        textView88.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (list_item.visibility == View.GONE) {
                    textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0);
                    list_item.visibility=View.VISIBLE

                    textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item1.visibility=View.GONE

                    textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item2.visibility=View.GONE

                    textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item3.visibility=View.GONE

                } else {
                    // Closing the open list touches only this header. The other lists were already
                    // hidden by the last expand, so all four end up closed.
                    textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item.visibility=View.GONE
                }

            }
        })
        // Same accordion rule for list_item1: expanding hides list_item, list_item2 and
        // list_item3.
        textView881.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (list_item1.visibility == View.GONE) {
                    textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0);
                    list_item1.visibility=View.VISIBLE

                    textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item.visibility=View.GONE

                    textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item2.visibility=View.GONE

                    textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item3.visibility=View.GONE

                } else {
                    textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item1.visibility=View.GONE
                }

            }
        })
        // Same accordion rule for list_item2, with the other three lists collapsed on expand.
        textView882.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (list_item2.visibility == View.GONE) {
                    textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0);
                    list_item2.visibility=View.VISIBLE

                    textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item1.visibility=View.GONE

                    textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item.visibility=View.GONE

                    textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item3.visibility=View.GONE

                } else {
                    textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item2.visibility=View.GONE
                }

            }
        })
        // Same accordion rule for list_item3, with the other three lists collapsed on expand.
        textView883.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (list_item3.visibility == View.GONE) {
                    textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0);
                    list_item3.visibility=View.VISIBLE

                    textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item1.visibility=View.GONE

                    textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item.visibility=View.GONE

                    textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item2.visibility=View.GONE

                } else {
                    textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                    list_item3.visibility=View.GONE
                }

            }
        })

    }
    /**
     * Returning true without inflating a menu shows an options menu with no items. Only the home
     * arrow is handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return true

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow was enabled in onCreate. It is routed to onBackPressed, so it pops this
            // screen like the back key instead of starting a parent activity.
            android.R.id.home -> {
                onBackPressed()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Runs after onCreate and again on every return from Agent_Add or Agent_Edit. Each call starts
     * a new AgentsTask, so the list always shows the server's latest reply.
     */
    override fun onResume() {
        super.onResume()
        pref = getSharedPreferences("MyPref", MODE_PRIVATE)


        AgentsTask().execute()
    }
    /**
     * pos must lie in 0 until CentresArrays.size, or the first lookup throws
     * IndexOutOfBoundsException. The adapter is rebuilt over this same list after each load, so
     * its positions line up with these indexes. Agent_Edit gets every field under its own key,
     * including the server's aid as "aid", and "frm" set to "list" to mark where it was opened
     * from.
     */
    fun edit(pos: Int) {
        startActivity(Intent(activity, Agent_Edit::class.java)
                .putExtra("name",CentresArrays[pos].cName)
                .putExtra("mobile",CentresArrays[pos].mobile_no)
                .putExtra("bank_acc",CentresArrays[pos].bank_acc)
                .putExtra("bank_name",CentresArrays[pos].bank_name)
                .putExtra("branch_name",CentresArrays[pos].branch_name)
                .putExtra("ifsc",CentresArrays[pos].ifsc_code)
            .putExtra("acc_name",CentresArrays[pos].acc_name)
            .putExtra("city",CentresArrays[pos].city)
             .putExtra("aid",CentresArrays[pos].id)
                .putExtra("frm","list"))
    }
    /**
     * The toast is centred on screen rather than shown at the default bottom position.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(this@Agent_List, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Fetches the agent list off the main thread and rebuilds list_item on the main thread. The
     * vararg strings are not read, so execute() is called with no arguments.
     */
    inner class AgentsTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            // A fresh Dialog replaces pDialog on each run, after the one of a run still loading is
            // closed, so every dismiss in onPostExecute closes the latest loading dialog. Each
            // branch there, including the JSONException catch, calls dismiss.
            pDialog.dismiss()
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        /**
         * The request body is a single field, "agent", set to utils.userid(). Any exception from
         * building or sending it is caught, so resp stays null and onPostExecute takes its
         * "Something went wrong." branch.
         */
        override fun doInBackground(vararg strings: String): String? {

            val connection = Connection()
            var resp: String? = null
            try {


                val jsonObject = JSONObject()
                jsonObject.put("agent", utils.userid())
                Log.i("agentlist", Appconstands.agentlist + "    " + jsonObject.toString())
                resp = connection.sendHttpPostjson(Appconstands.agentlist, jsonObject)


            } catch (e: Exception) {
                e.printStackTrace()
            }

            return resp
        }

        /**
         * There are four outcomes: success with a parsed array, a reply whose Status is not
         * "Success", a null response, or a JSONException. Each one stops the shimmer and closes
         * pDialog.
         */
        override fun onPostExecute(resp: String?) {
            try {
                // In Kotlin, toString() on a null String? gives "null", so this line also logs
                // when the request failed.
                Log.e("rewardresp", resp.toString())
            } catch (ex: Exception) {
                Log.e("rewardrespcatch", ex.toString())
            }


            try {
                if (resp != null) {
                    // A body that isn't a JSON object throws JSONException here and goes straight
                    // to the catch.
                    val reply = JSONObject(resp)

                    // The match is exact and case-sensitive, so "success" goes to the failure
                    // branch. A reply with no "Status" key throws JSONException.
                    if (reply.getString("Status") == "Success") {

                        // Clearing before parsing makes a reload replace the rows instead of
                        // adding to them. Repeated entries in one reply are still each added.
                        CentresArrays.clear()

                        val agents = reply.getJSONArray("Response")

                        for (i in 0 until agents.length()) {
                            val agent = CentresData()

                            // Every key read below is required. A single entry missing one throws
                            // JSONException, which ends the whole loop.
                            val item = agents.getJSONObject(i)
                            val cName = item.getString("name")
                            val username = item.getString("username")

                            val cMembers = item.getString("level")


                            val id = item.getString("aid")
                            val bank_acc = item.getString("bank_acc")
                            val bank_name = item.getString("bank_name")
                            val branch_name = item.getString("branch_name")
                            val ifsc_code = item.getString("ifsc_code")
                            val acc_name = item.getString("acc_name")
                            val mobile_no = item.getString("mobile")
                            val city = item.getString("city")


                            agent.cName = cName
                            agent.cid = username
                            agent.cMembers = cMembers
                            agent.id = id
                            agent.bank_acc = bank_acc
                            agent.bank_name = bank_name
                            agent.branch_name = branch_name
                            agent.ifsc_code = ifsc_code
                            agent.acc_name = acc_name
                            agent.mobile_no = mobile_no
                            agent.city = city



                            // time1 is a 1-based serial: the first entry gets "1" and the third
                            // gets "3".
                            agent.time1 = (i + 1).toString()
                            CentresArrays.add(agent)

                        }
                        pDialog.dismiss()
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility=View.GONE
                        // An empty "Response" array still counts as success. It shows the
                        // textView23 empty-state view instead of rows.
                        if (CentresArrays.isEmpty()) {
                            findViewById<TextView>(R.id.textView23).visibility=View.VISIBLE
                        }else{
                            findViewById<TextView>(R.id.textView23).visibility=View.GONE

                        }
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                        // The new adapter wraps the same CentresArrays object, so rows keep the
                        // indexes edit(pos) relies on.
                        adp = MySponsorAdap(CentresArrays, this@Agent_List,click)
                        list_item.setAdapter(adp)
                        adp.notifyDataSetChanged()
                        list_item.setNestedScrollingEnabled(false)

                    } else {findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility=View.GONE
                        // On a non-success Status, CentresArrays is left as it was but the
                        // empty-state view is shown anyway. The server's "Message" is then
                        // toasted. If "Message" is missing, getString throws before the toast, and
                        // the catch closes the dialog instead.
                        findViewById<TextView>(R.id.textView23).visibility=View.VISIBLE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                        toast(reply.getString("Message"))
                        pDialog.dismiss()

                    }

                } else {findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility=View.GONE
                    // A null resp means doInBackground caught an exception, so no server message
                    // is available and a fixed text is shown.
                    findViewById<TextView>(R.id.textView23).visibility=View.VISIBLE
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                    toast("Something went wrong.")
                    pDialog.dismiss()
                }

            } catch (e: JSONException) {findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility=View.GONE
                // A JSONException raised part way through the loop leaves CentresArrays cleared
                // and holding only the entries parsed before it. This branch does not rebind or
                // notify the adapter.
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                e.printStackTrace()
                findViewById<TextView>(R.id.textView23).visibility=View.VISIBLE
                Log.e("E VALUE", e.toString())
                pDialog.dismiss()
            }
        }
    }
}
