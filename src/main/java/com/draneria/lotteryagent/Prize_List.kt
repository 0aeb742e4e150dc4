/*
 * Shows prize winners in four collapsible sections, each a RecyclerView toggled by its own header
 * TextView, with a shimmer placeholder and a loading dialog while data loads. onCreate wires the
 * adapters and header clicks, and every onResume starts a PrizesTask. The task posts the stored
 * mobile number and id to one of two endpoints, chosen by the stored login type. Its onPostExecute
 * parses the reply into CentresArrays, installs a new MyPrizeAdap and hides the shimmer. pDialog
 * is shared state: the task replaces it on each run and onDestroy dismisses whatever instance it
 * holds last.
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
import androidx.recyclerview.widget.RecyclerView
import com.draneria.lotteryagent.Adapters.MyPrizeAdap
import com.draneria.lotteryagent.Adapters.MySponsorAdap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CentresData
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen of four collapsible prize lists. Only the first list is filled from the server by
 * PrizesTask; the other three adapters are built on lists that nothing here adds to.
 */
class Prize_List  : AppCompatActivity() {
    /**
     * Given a plain Dialog in onCreate so that onPreExecute and onDestroy always have an instance
     * to dismiss, even before the first task run; reading a lateinit before assignment would
     * throw.
     */
    lateinit var pDialog: Dialog
    internal lateinit var progbar: Dialog
    lateinit var utils: Utils
    internal var editor: SharedPreferences.Editor? = null

    internal var pref: SharedPreferences? = null
    /**
     * The same list object is handed to the adapter built in onCreate and to the one built in
     * onPostExecute, which clears and refills it in place.
     */
    var CentresArrays = ArrayList<CentresData>()
    var CentresArrays1 = ArrayList<CentresData>()
    var CentresArrays2 = ArrayList<CentresData>()
    var CentresArrays3 = ArrayList<CentresData>()
    lateinit var adp: MyPrizeAdap
    /**
     * Holds the activity instance so the inner PrizesTask can pass it as a Context without a
     * qualified this.
     */
    var activity= this@Prize_List
    lateinit var click: MyPrizeAdap.OnItemClickListener
    lateinit var adp1: MySponsorAdap
    lateinit var click1: MySponsorAdap.OnItemClickListener
    lateinit var adp2: MySponsorAdap
    lateinit var click2: MySponsorAdap.OnItemClickListener
    lateinit var adp3: MySponsorAdap
    lateinit var click3: MySponsorAdap.OnItemClickListener
    var posid: String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family__list)
        this.pDialog = Dialog(this@Prize_List)
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        utils = Utils(this@Prize_List)

        // Stays visible as a placeholder until the first PrizesTask result hides it in
        // onPostExecute.
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE

        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmerAnimation()
        // Hidden here, so the listener set on this button further down only runs if something
        // shows the button again.
        findViewById<FloatingActionButton>(R.id.addfam).visibility = View.GONE
        // The non-null assertion throws if the activity's theme supplies no action bar.
        val ab= supportActionBar!!
        ab.title = "Prize Winners"

        ab.setDisplayShowHomeEnabled(true)
        ab.setDisplayHomeAsUpEnabled(true)

        // Permits every operation on the main thread, so disk or network work there is not
        // reported by StrictMode; the prize request itself runs in doInBackground.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        // Item clicks have no action on this screen
        click = object : MyPrizeAdap.OnItemClickListener {

            override
            fun OnItemClick(view: View, position: Int, viewType: Int) {

            }
        }
        // Only the first section uses MyPrizeAdap; the other three use MySponsorAdap.
        findViewById<RecyclerView>(R.id.list_item).layoutManager = LinearLayoutManager(this@Prize_List)
        adp = MyPrizeAdap(CentresArrays, this@Prize_List, click)
        findViewById<RecyclerView>(R.id.list_item).adapter = adp


        click1 = object : MySponsorAdap.OnItemClickListener {

            override
            fun OnItemClick(view: View, position: Int, viewType: Int) {

            }
        }
        findViewById<RecyclerView>(R.id.list_item1).layoutManager = LinearLayoutManager(this@Prize_List)
        adp1 = MySponsorAdap(CentresArrays1, this@Prize_List, click1)
        findViewById<RecyclerView>(R.id.list_item1).adapter = adp1

        click2 = object : MySponsorAdap.OnItemClickListener {

            override
            fun OnItemClick(view: View, position: Int, viewType: Int) {

            }
        }
        findViewById<RecyclerView>(R.id.list_item2).layoutManager = LinearLayoutManager(this@Prize_List)
        adp2 = MySponsorAdap(CentresArrays2, this@Prize_List, click2)
        findViewById<RecyclerView>(R.id.list_item2).adapter = adp2


        click3 = object : MySponsorAdap.OnItemClickListener {

            override
            fun OnItemClick(view: View, position: Int, viewType: Int) {

            }
        }
        findViewById<RecyclerView>(R.id.list_item3).layoutManager = LinearLayoutManager(this@Prize_List)
        adp3 = MySponsorAdap(CentresArrays3, this@Prize_List, click3)
        findViewById<RecyclerView>(R.id.list_item3).adapter = adp3


        findViewById<FloatingActionButton>(R.id.addfam).setOnClickListener {

            val intent = Intent(this@Prize_List, Agent_Add::class.java)

            startActivity(intent)

        }
        // Each header expands its own list and collapses the others
        findViewById<TextView>(R.id.textView88).setOnClickListener {


            // A section counts as closed only when it is GONE. If section 1 is open and this
            // header is tapped, list_item turns VISIBLE with an up arrow and list_item1 to
            // list_item3 turn GONE with down arrows, so expanding a section leaves the other three
            // closed. onPostExecute also changes list_item's visibility without updating this
            // header's arrow.
            if(findViewById<RecyclerView>(R.id.list_item).visibility==View.GONE){
                findViewById<TextView>(R.id.textView88).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item).visibility=View.VISIBLE

                findViewById<TextView>(R.id.textView881).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item1).visibility=View.GONE
                findViewById<TextView>(R.id.textView882).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item2).visibility=View.GONE

                findViewById<TextView>(R.id.textView883).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item3).visibility=View.GONE


            }
            else{
                // Collapsing only touches this section; the other three keep their state.
                findViewById<TextView>(R.id.textView88).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item).visibility=View.GONE
            }

        }

        findViewById<TextView>(R.id.textView881).setOnClickListener {

            // The same toggle for section 1: opening it closes sections 0, 2 and 3 and resets
            // their arrows.
            if(findViewById<RecyclerView>(R.id.list_item1).visibility==View.GONE){
                findViewById<TextView>(R.id.textView881).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item1).visibility=View.VISIBLE

                findViewById<TextView>(R.id.textView88).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item).visibility=View.GONE
                findViewById<TextView>(R.id.textView882).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item2).visibility=View.GONE

                findViewById<TextView>(R.id.textView883).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item3).visibility=View.GONE


            }
            else{
                findViewById<TextView>(R.id.textView881).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item1).visibility=View.GONE
            }

        }

        findViewById<TextView>(R.id.textView882).setOnClickListener {
            // The same toggle for section 2.
            if(findViewById<RecyclerView>(R.id.list_item2).visibility==View.GONE){
                findViewById<TextView>(R.id.textView882).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item2).visibility=View.VISIBLE

                findViewById<TextView>(R.id.textView881).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item1).visibility=View.GONE
                findViewById<TextView>(R.id.textView88).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item).visibility=View.GONE

                findViewById<TextView>(R.id.textView883).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item3).visibility=View.GONE


            }
            else{
                findViewById<TextView>(R.id.textView882).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item2).visibility=View.GONE
            }
        }

        findViewById<TextView>(R.id.textView883).setOnClickListener {
            // The same toggle for section 3.
            if(findViewById<RecyclerView>(R.id.list_item3).visibility==View.GONE){
                findViewById<TextView>(R.id.textView883).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item3).visibility=View.VISIBLE

                findViewById<TextView>(R.id.textView881).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item1).visibility=View.GONE
                findViewById<TextView>(R.id.textView88).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item).visibility=View.GONE
                findViewById<TextView>(R.id.textView882).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item2).visibility=View.GONE


            }
            else{
                findViewById<TextView>(R.id.textView883).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px,0)
                findViewById<RecyclerView>(R.id.list_item3).visibility=View.GONE
            }
        }

    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and is handled like the back
     * key, not by navigating to a parent activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Runs a fresh request every time the screen returns to the foreground, for example after
     * coming back from Agent_Add, so the first list is reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        PrizesTask().execute()


    }

    override fun onDestroy() {
        // Dismisses the dialog before super.onDestroy, while the activity window still exists;
        // this is whichever dialog the latest PrizesTask assigned, or the one from onCreate if no
        // run has started.
        pDialog.dismiss()
        super.onDestroy()
    }
    /**
     * Returns true without inflating anything, so the options menu is enabled but has no items of
     * its own.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
    /**
     * Centres the short toast on screen; used for server messages and the generic failure text.
     */
    fun toast(msg: String) {
        val toast =
                Toast.makeText(this@Prize_List, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }


    /**
     * An inner class, so it reads and reassigns the activity's utils, pDialog, CentresArrays, adp
     * and click; its String result is the raw response body or null.
     */
    inner class PrizesTask : AsyncTask<String, String, String>() {

        override fun onPreExecute() {
            // A new dialog is created on each run, after the one of a run still loading is closed;
            // onPostExecute dismisses whatever dialog this field holds at that moment.
            pDialog.dismiss()
            pDialog =
                Dialog(activity)
            Appconstands.loading_show(
                    activity,
                    pDialog
            ).show()

        }

        /**
         * Returns null when the request throws or when loadtype is neither "Agent" nor "User";
         * both cases reach the null branch of onPostExecute, which shows "Something went wrong."
         */
        override fun doInBackground(vararg strings: String): String? {
            val con = Connection()
            var response: String? = null
            try {
                val js = JSONObject()
                js.put("mobile_no", utils.mobile())
                // The user id is sent for a "User" login, and the agent id for any other login
                // type, including "Agent".
                js.put("uid",if(utils.loadtype()=="User") utils.userid() else utils.agentid())
                Log.i("checkInput", Appconstands.prizelist + "    " + js.toString())
                if(utils.loadtype()=="Agent"){
                response = con.sendHttpPostjson2(Appconstands.prizelist, js, "")
            }
                else if(utils.loadtype()=="User"){
                    response = con.sendHttpPostjson2(Appconstands.prizelistuser, js, "")
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }

            return response
        }


        /**
         * Runs on the UI thread and ends in one of four ways: success, a non-Success status, a
         * null response or a JSONException. Each of the four hides the shimmer and dismisses
         * pDialog.
         */
        override fun onPostExecute(s: String?) {

            try {
                // On a null response s.toString() logs "null", so failed requests are logged too.
                Log.e("rewardresp", s.toString())
            } catch (e: Exception) {
                Log.e("rewardrespcatch", e.toString())

            }

            try {
                if (s != null) {
                    val js= JSONObject(s)
                    // A missing "Status" key makes getString throw JSONException, which is handled
                    // by the catch branch below.
                    if (js.getString("Status")=="Success") {

                        // Cleared before refilling so that repeated onResume runs replace the rows
                        // instead of appending duplicates.
                        CentresArrays.clear()
                        val array = js.getJSONArray("Response")
                       println("arraysize"+array.length())
                        for (j in 0 until array.length()) {

                            // JSON keys go into CentresData fields of different names. For
                            // example, an item with prize "1st", user "A", ticket "123" and amount
                            // "500" becomes a row with cid "1st", cName "A", cMembers "123" and
                            // cLocation "500".
                            val row = CentresData()
                            val item = array.getJSONObject(j)
                            val prize = item.getString("prize")
                            val user = item.getString("user")
                            val ticket = item.getString("ticket")
                            val amount = item.getString("amount")
                            row.cName=user
                            row.cid=prize
                            row.cMembers=ticket
                            row.cLocation=amount
                            CentresArrays.add(row)

                        }

                        // A Success reply with an empty Response array shows the textView23 label
                        // in place of the list.
                        if(CentresArrays.isEmpty()){

                                findViewById<TextView>(R.id.textView23).visibility=View.VISIBLE
                                findViewById<RecyclerView>(R.id.list_item).visibility=View.GONE
                        }
                        else{

                                findViewById<TextView>(R.id.textView23).visibility=View.GONE
                                findViewById<RecyclerView>(R.id.list_item).visibility=View.VISIBLE

                        }
                        pDialog.dismiss()
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                        // Replaces the adapter from onCreate with a new one over the same
                        // CentresArrays instance; the notify call below then redraws it.
                        adp =    MyPrizeAdap(CentresArrays, activity, click)
                        findViewById<RecyclerView>(R.id.list_item).adapter = adp
                        adp.notifyDataSetChanged()
                        // Stops this RecyclerView from taking nested scroll events itself.
                        findViewById<RecyclerView>(R.id.list_item).setNestedScrollingEnabled(false)


                    } else {
                        // A reply whose status is not "Success" shows the textView23 label, hides
                        // the list and toasts the server's Message.
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                        findViewById<TextView>(R.id.textView23).visibility=View.VISIBLE
                        findViewById<RecyclerView>(R.id.list_item).visibility=View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                        // If "Message" is absent, getString throws and the catch branch runs
                        // instead, so no toast appears, though the shimmer is already hidden.
                        toast(js.getString("Message"))
                        pDialog.dismiss()

                    }

                } else {
                    // No response body at all, from a failed request or an unknown login type.
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                    findViewById<TextView>(R.id.textView23).visibility=View.VISIBLE
                    findViewById<RecyclerView>(R.id.list_item).visibility=View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                    toast("Something went wrong.")
                    pDialog.dismiss()

                }
            } catch (e: JSONException) {
                // Any JSON parse failure above, from a malformed body or a missing key, leaves the
                // screen like the failure branches (label shown, list and shimmer hidden) but
                // shows no toast.
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                findViewById<TextView>(R.id.textView23).visibility=View.VISIBLE
                findViewById<RecyclerView>(R.id.list_item).visibility=View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()

                e.printStackTrace()
                Log.e("E VALUE", e.toString())
                pDialog.dismiss()

            }

        }


    }
}
