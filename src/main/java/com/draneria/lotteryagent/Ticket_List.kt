/*
 * Shows records of type "Sponsor" for the stored user id in four collapsible lists, one for each
 * level "1" to "4". Each list is a RecyclerView backed by its own ArrayList and MySponsorAdap.
 * onCreate wires the adapters, adds header taps that open one list and close the other three, and
 * puts six placeholder rows in the first list. Each onResume posts SponsorsTask to run 2000 ms
 * later: its onPreExecute empties all four lists, doInBackground posts a JSON request, and a block
 * posted back to the main thread parses the reply, sorts the rows by level and sets new adapters.
 * The lateinit adapters must be assigned in onCreate before the task's onPreExecute notifies them,
 * and the lifecycle runs onCreate before onResume.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.draneria.booking.DataClass.SpinnerPojo
import com.draneria.lotteryagent.Adapters.MySponsorAdap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.retrofit.Appconstants
import com.facebook.shimmer.ShimmerFrameLayout

import kotlinx.android.synthetic.main.activity_family__list.*

import org.json.JSONObject

class Ticket_List : AppCompatActivity() {

    var villagearr = java.util.ArrayList<SpinnerPojo>()
    /**
     * Backing list for list_item and adp, holding the rows whose level is "1". SponsorsTask clears
     * it before each request and refills it from the reply.
     */
    var CentresArrays = java.util.ArrayList<CentresData>()
    /**
     * Backing list for list_item1, holding the level "2" rows.
     */
    var CentresArrays1 = java.util.ArrayList<CentresData>()
    /**
     * Backing list for list_item2, holding the level "3" rows.
     */
    var CentresArrays2 = java.util.ArrayList<CentresData>()
    /**
     * Backing list for list_item3, holding the level "4" rows.
     */
    var CentresArrays3 = java.util.ArrayList<CentresData>()


    var posid: String = ""

    /**
     * Read by doInBackground for "userid". It is assigned in onCreate and again in onResume, so
     * the `!!` there holds once the activity has started.
     */
    internal var pref: SharedPreferences? = null
    internal var editor: SharedPreferences.Editor? = null
    internal lateinit var progbar: Dialog

    /**
     * Assigned in onCreate and replaced by a fresh adapter on every successful reply. It must be
     * initialised before SponsorsTask.onPreExecute calls notifyDataSetChanged on it, or that call
     * throws.
     */
    lateinit var adp: MySponsorAdap
    lateinit var adp1: MySponsorAdap
    lateinit var adp2: MySponsorAdap
    lateinit var adp3: MySponsorAdap

    lateinit var pDialog: Dialog

    /**
     * All four listeners have empty bodies, so tapping a row does nothing here. The same instances
     * are handed to the new adapters that SponsorsTask builds.
     */
    lateinit var click: MySponsorAdap.OnItemClickListener
    lateinit var click1: MySponsorAdap.OnItemClickListener
    lateinit var click2: MySponsorAdap.OnItemClickListener
    lateinit var click3: MySponsorAdap.OnItemClickListener


    /**
     * Builds four collapsible lists, each with its own adapter and an empty click listener, then
     * fills the first list locally until SponsorsTask replaces it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family__list)
        pDialog = Dialog(this)
        // Mode 0 is MODE_PRIVATE. The "userid" entry in this file becomes the uname field of the
        // request.
        pref = getSharedPreferences("MyPref", 0)

        // Shown before the placeholder rows are built and hidden again at the end of onCreate.
        // SponsorsTask also hides it once a reply arrives.
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.VISIBLE)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmerAnimation()

        val ab = supportActionBar
        // The `!!` throws if the activity's theme gives no action bar. The title is
        // Appconstands.entry followed by " List".
        ab!!.setTitle(Appconstands.entry+" List")
        ab.setDisplayShowHomeEnabled(true)
        ab.setDisplayHomeAsUpEnabled(true)

        // The profile request in SponsorsTask runs on the main thread, so this policy lets it
        // proceed instead of Android throwing NetworkOnMainThreadException.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build());

        click = object : MySponsorAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }
        // Each section follows the same pattern: a vertical LinearLayoutManager and an adapter
        // over that section's list.
        list_item.setLayoutManager(LinearLayoutManager(this))
        adp = MySponsorAdap(CentresArrays, this, click)
        list_item.setAdapter(adp)

        click1 = object : MySponsorAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }
        list_item1.setLayoutManager(LinearLayoutManager(this))
        adp1 = MySponsorAdap(CentresArrays1, this, click1)
        list_item1.setAdapter(adp1)

        click2 = object : MySponsorAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }
        list_item2.setLayoutManager(LinearLayoutManager(this))
        adp2 = MySponsorAdap(CentresArrays2, this, click2)
        list_item2.setAdapter(adp2)

        click3 = object : MySponsorAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }
        list_item3.setLayoutManager(LinearLayoutManager(this))
        adp3 = MySponsorAdap(CentresArrays3, this, click3)
        list_item3.setAdapter(adp3)

        // Accordion behaviour for the first header. If its list is hidden, the tap shows it with
        // an up arrow and hides the other three lists, setting their headers to down arrows. If
        // its list is already visible, the tap only hides it.
        textView88.setOnClickListener {
            if (list_item.visibility == View.GONE) {
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_upwh_24px,0);
                list_item.visibility = View.VISIBLE

                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item1.visibility = View.GONE

                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item2.visibility = View.GONE

                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item3.visibility = View.GONE
            } else {
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item.visibility = View.GONE
            }
        }

        // The same toggle for the second header: opening list_item1 closes list_item, list_item2
        // and list_item3.
        textView881.setOnClickListener {
            if (list_item1.visibility == View.GONE) {
                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_upwh_24px,0);
                list_item1.visibility = View.VISIBLE

                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item.visibility = View.GONE

                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item2.visibility = View.GONE

                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item3.visibility = View.GONE
            } else {
                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item1.visibility = View.GONE
            }
        }


        // The same toggle for the third header: opening list_item2 closes the other three lists.
        textView882.setOnClickListener {
            if (list_item2.visibility == View.GONE) {
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_upwh_24px,0);
                list_item2.visibility = View.VISIBLE

                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item1.visibility = View.GONE

                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item.visibility = View.GONE

                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item3.visibility = View.GONE
            } else {
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item2.visibility = View.GONE
            }
        }

        // The same toggle for the fourth header: opening list_item3 closes the other three lists.
        textView883.setOnClickListener {
            if (list_item3.visibility == View.GONE) {
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_upwh_24px,0);
                list_item3.visibility = View.VISIBLE

                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item1.visibility = View.GONE

                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item2.visibility = View.GONE

                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item.visibility = View.GONE
            } else {
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0);
                list_item3.visibility = View.GONE
            }
        }

        // 0..5 is inclusive, so this adds six rows with time1 "1" to "6". They go into the first
        // list only and are cleared when SponsorsTask starts.
        for (i in 0..5){
            val data = CentresData()

            // For i = 0 this gives cName "User 0", cid "<entry> 0", cTotal "New <entry> 0",
            // cStatus "0" and time1 "1". Every row gets cMembers "1 Lakh" and the same amount
            // text.
            val cname = "User $i"
            val cid = "${Appconstands.entry} $i"
            val cline = "${Appconstands.rupees}1,00,000"
            val cloc = "New ${Appconstands.entry} $i"

            data.cName = cname
            data.cid = cid
            data.cMembers = "1 Lakh"
            // cLocation holds the amount and cTotal holds the type text, the same field use as the
            // server mapping in SponsorsTask.
            data.cLocation = cline
            data.cTotal = cloc
            data.cStatus = "$i"
            // time1 is the 1-based position of the row within its list, the same numbering the
            // level counters give in SponsorsTask.
            data.time1 = "${i+1}"

            CentresArrays.add(data)
        }

        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()

        // Replaces the adapter set above with a new one over the same CentresArrays, so the six
        // placeholder rows appear in the first list.
        adp = MySponsorAdap(CentresArrays, this, click)
        list_item.setAdapter(adp)
        adp.notifyDataSetChanged()
    }


    /**
     * Only the action bar's up/home item is handled. It goes back just as the system back button
     * does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // app icon in action bar clicked; go home
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the request that follows uses the current "userid".
        pref = getSharedPreferences("MyPref", 0)
        // Handler() binds to the calling thread's looper, which is the main thread here. Each
        // resume schedules one more task two seconds later, so returning to this screen reloads
        // all four lists.
        Handler().postDelayed({
            SponsorsTask().execute()
        }, 2000)

    }



    /**
     * A short toast centred on the screen. SponsorsTask uses it for the server's message when
     * Status is not "Success".
     */
    fun toast(msg: String){
        val toast: Toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Returns true without inflating a menu, so the action bar shows no extra items; the up button
     * still works through onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a
     * worker thread. The list rebuilding does not happen in onPostExecute: it happens in a block
     * that doInBackground posts to the main thread.
     */
    inner class SponsorsTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            // Clearing the lists and then notifying the adapters makes all four sections show
            // empty while the request is in flight. This drops the placeholder rows from onCreate.
            CentresArrays.clear()
            CentresArrays1.clear()
            CentresArrays2.clear()
            CentresArrays3.clear()
            adp.notifyDataSetChanged()
            adp1.notifyDataSetChanged()
            adp2.notifyDataSetChanged()
            adp3.notifyDataSetChanged()
        }

        /**
         * The para arguments are ignored, because execute() is called with none. The request is
         * built entirely from pref.
         */
        override fun doInBackground(vararg para: String): String? {
            var result: String? = null
            val conn = Connection()
            try {
                // The request runs on this background thread and the list refresh on the UI thread
                    val request = JSONObject()
                    // The request body is {"type": "Sponsor", "uname": <userid>}. uname is "" when
                    // no "userid" is stored.
                    request.put("type", "Sponsor")
                    request.put("uname", pref!!.getString("userid", ""))
                    Log.i("Member Input", Appconstants.profile + "    " + request.toString())
                    // If building the request or posting it throws, control jumps to the outer
                    // catch before runOnUiThread. No UI block is posted, the lists stay empty and
                    // null is returned.
                    result = conn.sendHttpPostjson2(Appconstants.profile, request,"")
                    println("result : $result")

                // runOnUiThread only queues this block from the worker thread, so doInBackground
                // returns without waiting for the parsing. The block reads result, which is not
                // changed after this point.
                runOnUiThread {
                    try {
                        // If result is null or not JSON, this throws. So does a missing key in
                        // any row. The empty catch below swallows it, leaving the shimmer running
                        // and the lists empty.
                        val json = JSONObject(result)
                        // Only an exact "Success" takes the list-building branch. Any other Status
                        // value goes to the toast branch.
                        if (json.getString("Status") == "Success") {


                            // This call already runs on the main thread, and
                            // Activity.runOnUiThread runs the block at once in that case, so there
                            // is no second delay.
                            runOnUiThread {
                                val res = json.getJSONArray("Response")

                                val keyCount: Int = res.length()
                                // Each counter numbers the rows inside one level. For levels
                                // ["1","2","1","4"], the first list gets time1 "1" and "2", and
                                // the second and fourth lists each get "1".
                                var dc =0
                                var sc =0
                                var tc =0
                                var dim =0

                                for (i in 0 until keyCount) {
                                    val data = CentresData()
                                    val resp = res.getJSONObject(i)
                                    // getString throws if any key is missing from a row. The inner
                                    // catch swallows the exception, so the rows handled before it
                                    // stay in the lists but no adapter is rebuilt.
                                    val name = resp.getString("name")
                                    val whom = resp.getString("whom")
                                    val plan = resp.getString("plan")
                                    val amount = resp.getString("amount")
                                    val type = resp.getString("type")

                                    val level = resp.getString("level")


                                    // Server fields map as follows: name to cName, whom to cid,
                                    // plan to cMembers, amount to cLocation, type to cTotal and
                                    // level to cStatus.
                                    data.cName = name
                                    data.cid = whom
                                    data.cMembers = plan
                                    data.cLocation = amount
                                    data.cTotal = type
                                    data.cStatus = level

                                    // level is compared as text, and getString coerces a JSON
                                    // number such as 1 to "1". Rows with any other level are read
                                    // but added to no list.
                                    if (level == "1"){
                                        dc++
                                        data.time1 = "$dc"
                                        CentresArrays.add(data)
                                    }

                                    else if (level == "2"){
                                        sc++
                                        data.time1 = "$sc"
                                        CentresArrays1.add(data)
                                    }

                                    else if (level == "3"){
                                        tc++
                                        data.time1 = "$tc"
                                        CentresArrays2.add(data)
                                    }

                                    else if (level == "4"){
                                        dim++
                                        data.time1 = "$dim"
                                        CentresArrays3.add(data)
                                    }
                                }

                                println("CentresArrays3"+CentresArrays3.size)

                                // Stops the loading placeholder only after all rows have been
                                // sorted.
                                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
                                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()

                                // Each list gets a new adapter over its refilled ArrayList,
                                // reusing the listeners from onCreate, and nested scrolling is
                                // turned off on each RecyclerView after its adapter is set.
                                adp = MySponsorAdap(CentresArrays, this@Ticket_List, click)
                                list_item.setAdapter(adp)
                                adp.notifyDataSetChanged()

                                list_item.setNestedScrollingEnabled(false)

                            adp1 = MySponsorAdap(CentresArrays1, this@Ticket_List, click1)
                            list_item1.setAdapter(adp1)
                            adp1.notifyDataSetChanged()

                                list_item1.setNestedScrollingEnabled(false)

                            adp2 = MySponsorAdap(CentresArrays2, this@Ticket_List, click2)
                            list_item2.setAdapter(adp2)
                            adp2.notifyDataSetChanged()

                                list_item2.setNestedScrollingEnabled(false)

                            adp3 = MySponsorAdap(CentresArrays3, this@Ticket_List, click3)
                            list_item3.setAdapter(adp3)
                            adp3.notifyDataSetChanged()

                                list_item3.setNestedScrollingEnabled(false)

                            }


                        } else {
                            // This also runs directly on the main thread. It hides the shimmer and
                            // shows the reply's "Response" value as the message. If that key is
                            // missing, the swallowed exception leaves the shimmer running.
                            runOnUiThread {
                                pDialog.dismiss()
                                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
                                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                                toast(json.getString("Response"))

                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
                // Only failures on the worker thread land here. Parsing errors inside the posted
                // block are caught by the block's own empty catch.
                e.printStackTrace()
            }
            // Returns the reply, which the posted block reads on the main thread.
            return result
        }

        /**
         * Runs on the main thread after doInBackground returns, possibly before the posted block
         * has filled the lists. It only logs the reply, which is null when the request threw
         * before a reply was stored.
         */
        override fun onPostExecute(resp: String?) {
            try {
                println("inside$resp")
                if (resp == null) {
                    println("insidethis$resp")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@Ticket_List, e.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }
}
