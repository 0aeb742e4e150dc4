/*
 * Shows one of four wallets (User, Purchase, Profit or Coupon) picked by the "pin" intent extra,
 * which sets both the action bar title and the "type" sent to the wallet endpoint. onCreate builds
 * four collapsible lists with their adapters and accordion headers, and onResume starts WalletTask
 * on every resume. WalletTask posts the mobile number and user id off the main thread, then on the
 * main thread parses the "Response" rows into CentresArrays and rebinds list_item. The shimmer
 * placeholder, the loading dialog and the textView23 empty-state label are all settled in
 * onPostExecute, whichever way the request ends.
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

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class User_Pin_Wallet : AppCompatActivity() {

    /**
     * Loading dialog owned by WalletTask; onPreExecute replaces it on each run and every exit path
     * of onPostExecute dismisses it.
     */
    lateinit var pDialog: Dialog
    internal var pref: SharedPreferences? = null
    internal var editor: SharedPreferences.Editor? = null
    internal lateinit var progbar: Dialog
    internal lateinit var utils: Utils

   lateinit var adp: MyPinAdap
    /**
     * Backing rows for list_item; the only list that WalletTask clears and refills.
     */
    var CentresArrays = java.util.ArrayList<CentresData>()
    lateinit var adp1: MyPinAdap
    var CentresArrays1 = java.util.ArrayList<CentresData>()

    lateinit var adp2: MyPinAdap
    var CentresArrays2 = java.util.ArrayList<CentresData>()

    lateinit var adp3: MyPinAdap
    var CentresArrays3 = java.util.ArrayList<CentresData>()


    lateinit var click: MyPinAdap.OnItemClickListener
    lateinit var click1: MyPinAdap.OnItemClickListener
    lateinit var click2: MyPinAdap.OnItemClickListener
    lateinit var click3: MyPinAdap.OnItemClickListener
    /**
     * Holds the "pin" extra; it picks both the title in onCreate and the "type" field in
     * doInBackground, so both must use the same four spellings.
     */
    var frm=""

    /**
     * Reference to the activity that the inner WalletTask uses to build its dialog.
     */
    var activity: User_Pin_Wallet = this@User_Pin_Wallet
    var posid: String =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family__list)
        pDialog = Dialog(this)

        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)

        shimmer_view_container.visibility=View.VISIBLE
        shimmer_view_container.startShimmerAnimation()
        addfam.visibility=View.GONE

        // The !! throws if the activity is started with no extras at all. If extras exist but
        // "pin" is missing, toString() yields "null", which matches no branch: no title is set, no
        // request is sent, and the user sees "Something went wrong.".
        var extras:Bundle= intent.extras!!
        frm=extras.getString("pin").toString()

        utils = Utils(this)

        if (frm.equals("User")){
            val actionbar = supportActionBar
            actionbar!!.title = "User wallet"

            //set back button
            actionbar.setDisplayShowHomeEnabled(true)
            actionbar.setDisplayHomeAsUpEnabled(true)
        }else if (frm.equals("Purchase")){
            val actionbar = supportActionBar
            actionbar!!.title = "Purchase wallet"

            //set back button
            actionbar.setDisplayShowHomeEnabled(true)
            actionbar.setDisplayHomeAsUpEnabled(true)
        }else if (frm.equals("Profit")){
            val actionbar = supportActionBar
            actionbar!!.title = "Profit wallet"

            //set back button
            actionbar.setDisplayShowHomeEnabled(true)
            actionbar.setDisplayHomeAsUpEnabled(true)
        }else if (frm.equals("Coupon")){
            val actionbar = supportActionBar
            actionbar!!.title = "Coupon wallet"

            //set back button
            actionbar.setDisplayShowHomeEnabled(true)
            actionbar.setDisplayHomeAsUpEnabled(true)
        }

        // This thread policy permits everything, including disk and network access on the main
        // thread; the wallet request itself still runs in doInBackground.
        val policy = StrictMode.ThreadPolicy.Builder()
            .permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // The listener bodies here and for click1 to click3 are empty.
        click = object : MyPinAdap.OnItemClickListener {
            override fun OnItemClick(v: View, pos: Int, type: Int) {

            }
        }
        list_item.layoutManager = LinearLayoutManager(this@User_Pin_Wallet)
        // Each adapter wraps its list object directly, so rows added to CentresArrays reach this
        // adapter once it is notified.
        adp = MyPinAdap(CentresArrays, this@User_Pin_Wallet, click)
        list_item.adapter = adp


        click1 = object : MyPinAdap.OnItemClickListener {
            override fun OnItemClick(v: View, pos: Int, type: Int) {

            }
        }
        list_item1.layoutManager = LinearLayoutManager(this@User_Pin_Wallet)
        adp1 = MyPinAdap(CentresArrays1, this@User_Pin_Wallet, click1)
        list_item1.adapter = adp1

        click2 = object : MyPinAdap.OnItemClickListener {
            override fun OnItemClick(v: View, pos: Int, type: Int) {

            }
        }
        list_item2.layoutManager = LinearLayoutManager(this@User_Pin_Wallet)
        adp2 = MyPinAdap(CentresArrays2, this@User_Pin_Wallet, click2)
        list_item2.adapter = adp2

        click3 = object : MyPinAdap.OnItemClickListener {
            override fun OnItemClick(v: View, pos: Int, type: Int) {

            }
        }
        list_item3.layoutManager = LinearLayoutManager(this@User_Pin_Wallet)
        adp3 = MyPinAdap(CentresArrays3, this@User_Pin_Wallet, click3)
        list_item3.adapter = adp3

        // addfam is hidden earlier in onCreate, so this listener, which opens Agent_Add, only
        // fires if the button is made visible again.
        addfam.setOnClickListener(View.OnClickListener {

            var intent = Intent(this@User_Pin_Wallet, Agent_Add::class.java)
            startActivity(intent)

        })
        // The four headers act as an accordion: opening one list collapses the other three and
        // resets their arrows to down. For example, with list_item1 open, tapping textView88 shows
        // list_item with an up arrow and hides list_item1 with a down arrow. A second tap on
        // textView88 only collapses its own list.
        textView88.setOnClickListener(View.OnClickListener {
            if (list_item.visibility == View.GONE) {
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0);
                list_item.visibility = View.VISIBLE

                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item1.visibility = View.GONE
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item2.visibility = View.GONE
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item3.visibility = View.GONE

            } else {
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item.visibility = View.GONE
            }
        })

        textView881.setOnClickListener(View.OnClickListener {
            if (list_item1.visibility == View.GONE) {
                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0);
                list_item1.visibility = View.VISIBLE

                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item.visibility = View.GONE
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item2.visibility = View.GONE
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item3.visibility = View.GONE

            } else {
                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item1.visibility = View.GONE
            }
        })

        textView882.setOnClickListener(View.OnClickListener {
            if (list_item2.visibility == View.GONE) {
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0);
                list_item2.visibility = View.VISIBLE

                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item1.visibility = View.GONE
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item.visibility = View.GONE
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item3.visibility = View.GONE

            } else {
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item2.visibility = View.GONE
            }
        })

        textView883.setOnClickListener(View.OnClickListener {
            if (list_item3.visibility == View.GONE) {
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_upwh_24px, 0);
                list_item3.visibility = View.VISIBLE

                textView881.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item1.visibility = View.GONE
                textView88.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item.visibility = View.GONE
                textView882.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item2.visibility = View.GONE

            } else {
                textView883.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_keyboard_arrow_downwh_24px, 0);
                list_item3.visibility = View.GONE
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }


        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()


        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)

        // This runs after onCreate on first start and again whenever the user returns from another
        // screen, so the wallet list is fetched afresh each time.
        WalletTask().execute()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without adding any items, so the menu contributes no entries of its own.
        return true
    }


    fun toast(msg:String)

    {

        // The empty-string prefix turns msg into a String for makeText; the toast is then centred
        // on screen.
        val toast= Toast.makeText(this@User_Pin_Wallet,"" + msg, Toast.LENGTH_SHORT)

        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }






    /**
     * Fetches the selected wallet's entries. The request runs in doInBackground, and the views are
     * updated only in onPostExecute, which runs on the main thread.
     */
    inner class WalletTask : AsyncTask<String, String, String>() {

        override fun onPreExecute() {
            // A fresh dialog replaces pDialog on each run, after the one of a run still loading is
            // closed, so onPostExecute dismisses the latest one.
            pDialog.dismiss()
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()

        }

        override fun doInBackground(vararg params: String): String? {
            var reportresp: String? = null
            // Connection's reply comes back as a String, or as null when an exception is caught
            // below.
            val con = Connection()
            var json: JSONObject? = null
            try {
                json = JSONObject()
                json.put("mobile_no", utils.mobile())
                json.put("uid", utils.userid())
                // The log runs before "type" is added, so the logged JSON shows only mobile_no and
                // uid.
                Log.i("checkInput", Appconstands.user_wallet + "    " + json.toString())

                // The four branches differ only in the "type" value; for example, frm "Profit"
                // posts {"mobile_no", "uid", "type":"profit"} to Appconstands.user_wallet. Any
                // other frm posts nothing and returns null.
                if(frm.equals("User")) {
                    json.put("type", "user")
                    reportresp = con.sendHttpPostjson2(
                        Appconstands.user_wallet,
                        json,
                        ""
                    )
                }else  if(frm.equals("Purchase")) {
                    json.put("type", "purchase")
                    reportresp = con.sendHttpPostjson2(
                        Appconstands.user_wallet,
                        json,
                        ""
                    )
                }else  if(frm.equals("Profit")) {
                    json.put("type", "profit")
                    reportresp = con.sendHttpPostjson2(
                        Appconstands.user_wallet,
                        json,
                        ""
                    )
                }else  if(frm.equals("Coupon")) {
                    json.put("type", "coupon")
                    reportresp = con.sendHttpPostjson2(
                        Appconstands.user_wallet,
                        json,
                        ""
                    )
                }


            } catch (e: Exception) {
                // Any failure while building or sending the request is swallowed here, so the
                // result is null and onPostExecute shows its generic error.
                e.printStackTrace()
            }



            return reportresp
        }

        override fun onPostExecute(result: String?){

            try {
                // Only logs the raw reply; parsing happens in the next try block.
                Log.e("rewardresp", "$result")


            }
            catch (e:Exception)
            {
                Log.e("rewardrespcatch",e.toString())
            }

          try   {
              if (result!=null) {
                  val jsonObj = JSONObject(result)


                  // getString throws JSONException when "Status" is absent; that case lands in the
                  // catch below, not in the failure branch.
                  val status = jsonObj.getString("Status")
                  if (status == "Success") {
                      // Clearing before the refill keeps repeated onResume runs from piling up
                      // duplicate rows.
                      CentresArrays.clear()
                      val jsonarr: JSONArray = jsonObj.getJSONArray("Response")

                      // A row missing any of the four keys throws JSONException and ends the loop.
                      // Rows added before it stay in CentresArrays, and the catch block's
                      // empty-state check counts them.
                      for (i in 0 until jsonarr.length()) {
                          val row = CentresData()

                          val item = jsonarr.getJSONObject(i)


                          val type = item.getString("type")
                          val percentage = item.getString("percentage")
                          val amount = item.getString("amount")
                          val date = item.getString("date")

                          // Server fields are stored under CentresData's own names: type→cName,
                          // percentage→cid, amount→cMembers, date→cLocation. The adapter reads
                          // them back through these names.
                          row.cName = type
                          row.cid = percentage
                          row.cMembers = amount
                          row.cLocation = date

                          CentresArrays.add(row)


                      }
                      pDialog.dismiss()
                  shimmer_view_container.visibility=View.GONE
                  shimmer_view_container.stopShimmerAnimation()
                      // textView23 serves as the empty-state label: it is shown only when the
                      // server returned zero rows.
                      if (!CentresArrays.isEmpty()){
                          textView23.visibility=View.GONE
                      }else{
                          textView23.visibility=View.VISIBLE
                      }
                      // A new adapter over the same list replaces the previous one on each
                      // success, so the click listener and the list reference stay as they were
                      // set in onCreate.
                      adp = MyPinAdap(CentresArrays, this@User_Pin_Wallet, click)
                      list_item.adapter = adp

                      adp.notifyDataSetChanged()

                      // Nested scrolling is turned off so the list does not scroll on its own
                      // inside its scrolling parent.
                      list_item.isNestedScrollingEnabled = false

                  } else {
                      shimmer_view_container.visibility=View.GONE
                      shimmer_view_container.stopShimmerAnimation()

                      // A server failure shows the server's "Message". If that key is missing,
                      // getString throws and the catch block dismisses the dialog.
                      toast(jsonObj.getString("Message"))
                      pDialog.dismiss()
                  }
              }else{
                  shimmer_view_container.visibility=View.GONE
                  shimmer_view_container.stopShimmerAnimation()
                  // This branch parses nothing, so the empty-state label reflects rows left from
                  // an earlier successful load, if any.
                  if (!CentresArrays.isEmpty()){
                      textView23.visibility=View.GONE
                  }else{
                      textView23.visibility=View.VISIBLE
                  }
                  // A null result covers network errors, exceptions in doInBackground and an
                  // unmatched frm alike.
                  toast("Something went wrong.")
                  pDialog.dismiss()
              }





            } catch (e: JSONException) {
              // Malformed JSON, or a missing key, ends up here; the shimmer is stopped and the
              // dialog closed so the screen is not left in its loading state.
              shimmer_view_container.visibility=View.GONE
              shimmer_view_container.stopShimmerAnimation()
              if (!CentresArrays.isEmpty()){
                  textView23.visibility=View.GONE
              }else{
                  textView23.visibility=View.VISIBLE
              }
                e.printStackTrace()


                Log.e("E VALUE", e.toString())
                pDialog.dismiss()

            }
        }


    }




}
