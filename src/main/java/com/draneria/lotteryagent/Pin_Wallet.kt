/*
 * Shows one of an agent's wallets, chosen by the "pin" extra ("PIN", "Purchase", "Prize" or
 * "Profit"). That choice sets both the action-bar title and the "type" field of the request. Every
 * onResume starts WalletTask. The task posts the agent id and type in the background, parses the
 * "Response" array into CentresData rows in CentresArrays, and rebinds list_item. Four collapsible
 * lists are laid out, each with its own adapter, data list and no-op click listener, and their
 * headers act as an accordion. A shimmer placeholder and a loading dialog (pDialog) cover the
 * screen from onCreate and onPreExecute until onPostExecute hides them on every path.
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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.draneria.lotteryagent.Adapters.MyPinAdap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CentresData

import kotlinx.android.synthetic.main.activity_family__list.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Activity hosting the four wallet lists; the inner WalletTask reads its fields (frm, utils,
 * pDialog, CentresArrays) directly, so they must be set in onCreate before onResume runs the task.
 */
class  Pin_Wallet : AppCompatActivity() {
    lateinit var click  : MyPinAdap.OnItemClickListener
    lateinit var adp: MyPinAdap
    lateinit var pDialog  : Dialog
    lateinit var utils: Utils
    /**
     * Rows from the latest successful response. The same list object backs adp, and onPostExecute
     * clears and refills it.
     */
    var CentresArrays    = ArrayList<CentresData>()

    /**
     * The other three lists each get a listener, an adapter and a data list, all bound in
     * onCreate; WalletTask writes only to CentresArrays.
     */
    lateinit var click1  : MyPinAdap.OnItemClickListener
    lateinit var adp1: MyPinAdap
   var CentresArrays1    = ArrayList<CentresData>()
    lateinit var click2  : MyPinAdap.OnItemClickListener
    lateinit var adp2: MyPinAdap
    var CentresArrays2    = ArrayList<CentresData>()

    lateinit var click3  : MyPinAdap.OnItemClickListener
    lateinit var adp3: MyPinAdap
    var CentresArrays3    = ArrayList<CentresData>()

    internal lateinit var  progbar       : Dialog
    /**
     * Copied from the "pin" extra and matched by exact, case-sensitive string in onCreate and
     * doInBackground. Any other value keeps the default title and sends no request.
     */
    var frm       : String=""
    /**
     * Reference to this activity, used by the inner task as the Context of each new loading
     * dialog.
     */
    var activity: Pin_Wallet = this@Pin_Wallet
    var posid     : String = ""
    internal var pref: SharedPreferences? = null

    internal var editor: SharedPreferences.Editor? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family__list)

        // Assigned here so the first onPreExecute, which runs after onCreate via onResume, can
        // call dismiss on it; without it the lateinit access would throw.
        pDialog  = Dialog(this)
        pref = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        utils    = Utils(this)
        // Stays visible until onPostExecute hides it; the success, failure, null and JSONException
        // paths each turn it off.
        shimmer_view_container.visibility=View.VISIBLE
        shimmer_view_container.startShimmerAnimation()
        // Hidden, though its click handler below is still registered.
        addfam.visibility=View.GONE
        // Throws if the activity is started without extras. A missing "pin" key becomes the string
        // "null" through toString(), so no branch below matches.
        val bundle = intent.extras!!
        frm = bundle.getString("pin").toString()


        if (frm == "PIN") {
            supportActionBar!!.title = "Pin wallet"
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        else if (frm == "Purchase") {
            supportActionBar!!.title = "Purchase wallet"
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        }
        else if (frm == "Prize") {
            supportActionBar!!.title = "Prize wallet"
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        }
        else if (frm == "Profit") {
            supportActionBar!!.title = "Profit wallet"
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }


        // Lifts the thread policy so StrictMode raises no penalty for disk or network access on
        // the main thread.
        val policy = StrictMode.ThreadPolicy.Builder()
            .permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // Empty listener, so tapping a row in this list does nothing; the three below are the
        // same.
        click = object : MyPinAdap.OnItemClickListener{
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }
        // Each RecyclerView needs its own LinearLayoutManager, because one layout manager cannot
        // be attached to two lists.
        list_item.setLayoutManager(LinearLayoutManager(this))
        adp = MyPinAdap(CentresArrays,this@Pin_Wallet,click)
        list_item.setAdapter(adp)

        click1 = object : MyPinAdap.OnItemClickListener{
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }
        list_item1.setLayoutManager(LinearLayoutManager(this))
        adp1 = MyPinAdap(CentresArrays1,this@Pin_Wallet,click1)
        list_item1.setAdapter(adp1)

        click2 = object : MyPinAdap.OnItemClickListener{
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }
        list_item2.setLayoutManager(LinearLayoutManager(this))
        adp2 = MyPinAdap(CentresArrays2,this@Pin_Wallet,click2)
        list_item2.setAdapter(adp2)

        click3 = object : MyPinAdap.OnItemClickListener{
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }
        list_item3.setLayoutManager(LinearLayoutManager(this))
        adp3 = MyPinAdap(CentresArrays3,this@Pin_Wallet,click3)
        list_item3.setAdapter(adp3)

        // Opens Agent_Add; on return, onResume reloads the wallet.
        addfam.setOnClickListener {
            val i = Intent(this@Pin_Wallet, Agent_Add::class.java)
            startActivity(i)
        }

        textView88.setOnClickListener {
            // Opening one section collapses the other three, so at most one list is open at a
            // time. Tapping an open header closes only that section.
            if(list_item.visibility==View.GONE){
                // The up arrow marks the open section and the down arrow a closed one, so every
                // header's icon is reset to match its list's visibility.
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0)
                list_item.visibility=View.VISIBLE
                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item1.visibility=View.GONE
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item2.visibility=View.GONE
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item3.visibility=View.GONE
            }
            else {
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item.visibility=View.GONE
            }

        }
        // Same accordion logic as above, with list_item1 as the section being toggled.
        textView881.setOnClickListener {
            if(list_item1.visibility==View.GONE){
                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0)
                list_item1.visibility=View.VISIBLE
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item.visibility=View.GONE
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item2.visibility=View.GONE
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item3.visibility=View.GONE
            }
            else {
                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item1.visibility=View.GONE
            }
        }
        textView882.setOnClickListener {
            if(list_item2.visibility==View.GONE){
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0)
                list_item2.visibility=View.VISIBLE
                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item1.visibility=View.GONE
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item.visibility=View.GONE
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item3.visibility=View.GONE
            }
            else {
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item2.visibility=View.GONE
            }
        }
        textView883.setOnClickListener {
            if(list_item3.visibility==View.GONE){
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0)
                list_item3.visibility=View.VISIBLE
                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item1.visibility=View.GONE
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item2.visibility=View.GONE
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item.visibility=View.GONE
            }
            else {
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0)
                list_item3.visibility=View.GONE
            }
        }
    }

    /**
     * Treats the action-bar home arrow, enabled in onCreate, as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs after onCreate on first start and again on every return to the screen, so the list
     * loads at launch and refreshes after Agent_Add.
     */
    override fun onResume() {
        super.onResume()
        pref = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        WalletTask().execute()
    }

    /**
     * Short toast centred on screen, used for server messages and the generic failure text.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(this@Pin_Wallet, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
    /**
     * Returns true without inflating anything, so the menu holds no items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * AsyncTask: onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a
     * worker. Being inner, it reads the activity's frm, utils and views.
     */
    inner class WalletTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {

            // A new dialog is stored in pDialog on each run, after the one of a run still loading
            // is closed, so the dismiss calls in onPostExecute close the dialog of the latest run.
            pDialog.dismiss()
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        /**
         * Builds the body {"agent": userid, "type": t}; e.g. frm "Prize" sends type "prize". The
         * log line runs before "type" is added, so it shows only the agent. Any exception is
         * caught and yields null.
         */
        override fun doInBackground(vararg params: String): String?{
            var res: String? = null
            val conn = Connection()

            try
            {
                val jsonObject= JSONObject()
                jsonObject.put("agent", utils.userid())
                Log.i("checkInput", Appconstands.agent_wallet+"    " + jsonObject.toString())
                if (frm == "PIN") {
                    jsonObject.put("type","pin")
                res = conn.sendHttpPostjson2(Appconstands.agent_wallet, jsonObject,"")
            }
                else if (frm == "Purchase") {
                    jsonObject.put("type","purchase")
                    res = conn.sendHttpPostjson2(Appconstands.agent_wallet, jsonObject,"")
                }
                else if (frm == "Prize") {
                    jsonObject.put("type","prize")
                    res = conn.sendHttpPostjson2(Appconstands.agent_wallet, jsonObject,"")
                }
                else if (frm == "Profit") {
                    jsonObject.put("type","profit")
                    res = conn.sendHttpPostjson2(Appconstands.agent_wallet, jsonObject,"")
                }
             }
            catch (e: Exception)
            {
                e.printStackTrace()
            }

            // Null when frm matched no wallet, the request failed, or an exception was caught;
            // onPostExecute shows "Something went wrong." for null.
            return res
        }

        override fun onPostExecute(resp: String?)
        {
            try
            {
                Log.e("rewardresp", "" + resp)
            }
            catch (ext:Exception)
            {
                Log.e("rewardrespcatch", ""+ext)
            }

            try
            {

                if (resp != null)
                {


                    // Expects "Status", plus a "Response" array of objects with type, percentage,
                    // amount and date on success, or a "Message" otherwise.
                    val jsonObj = JSONObject(resp)

                    // Only the exact string "Success" counts as success; any other Status shows
                    // the server's Message.
                    if (jsonObj.getString("Status").equals("Success"))
                    {
                        // Cleared before refilling, so repeated onResume runs replace rows instead
                        // of appending duplicates.
                        CentresArrays.clear()
                        val jArray = jsonObj.getJSONArray("Response")



                        // Every item needs all four keys. A missing one throws a JSONException
                        // that the catch below handles by hiding the shimmer and dismissing the
                        // dialog.
                        for (i in 0 until jArray.length()) {

                            val row = CentresData()
                            val item = jArray.getJSONObject(i)
                            val type = item.getString("type")
                            val percentage = item.getString("percentage")
                            val amount = item.getString("amount")
                            val date = item.getString("date")

                            // Field mapping: type to CName, percentage to Cid, amount to CMembers,
                            // date to CLocation.
                            row.setCName(type)
                            row.setCid(percentage)
                            row.setCMembers(amount)
                            row.setCLocation(date)

                            CentresArrays.add(row)

                        }


                        pDialog.dismiss()
                        shimmer_view_container.visibility = View.GONE
                        // textView23 is the empty-state text: shown when no rows were parsed,
                        // hidden otherwise.
                        if(CentresArrays.isEmpty()){
                            textView23.visibility = View.VISIBLE
                        }
                        else{
                            textView23.visibility = View.GONE
                        }
                        shimmer_view_container.stopShimmerAnimation()

                        // Binds a fresh adapter over the same list to list_item. Nested scrolling
                        // is turned off so the RecyclerView does not take part in nested
                        // scrolling.
                        adp = MyPinAdap(CentresArrays,this@Pin_Wallet,click)
                        list_item.setAdapter(adp)
                        adp.notifyDataSetChanged()
                        list_item.setNestedScrollingEnabled(false)
                    }
                    else
                    {
                        shimmer_view_container.visibility = View.GONE
                        shimmer_view_container.stopShimmerAnimation()
                        // The array is not cleared on this path, so the empty-state text reflects
                        // earlier rows. For example, 3 rows from a prior run followed by a failed
                        // Status keeps those rows and leaves textView23 gone.
                        if(CentresArrays.isEmpty()){
                            textView23.visibility = View.VISIBLE
                        }
                        else{
                            textView23.visibility = View.GONE
                        }
                        // If the failed response has no "Message", getString throws and the catch
                        // below dismisses the dialog without a toast.
                        toast(jsonObj.getString("Message"))

                        pDialog.dismiss()
                    }

                }
                else
                {
                    // Reached when doInBackground returned null: no matching wallet, a failed
                    // request, or a caught exception.
                    shimmer_view_container.visibility = View.GONE
                    if(CentresArrays.isEmpty()){
                        textView23.visibility = View.VISIBLE
                    }
                    else{
                        textView23.visibility = View.GONE
                    }
                    shimmer_view_container.stopShimmerAnimation()
                    toast("Something went wrong.")
                    pDialog.dismiss()
                }

            }
            catch (e: JSONException)
            {
                // Covers unparsable text and missing Status, Response or row keys. No toast is
                // shown; only the shimmer, empty-state text and dialog are updated.
                shimmer_view_container.visibility = View.GONE
                if(CentresArrays.isEmpty()){
                    textView23.visibility = View.VISIBLE
                }
                else{
                    textView23.visibility = View.GONE
                }
                shimmer_view_container.stopShimmerAnimation()
                e.printStackTrace()
                Log.e("E VALUE", "" + e.toString())
                pDialog.dismiss()
            }
        }
    }
}
