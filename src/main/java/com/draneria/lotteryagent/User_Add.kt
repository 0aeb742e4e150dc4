/*
 * Screen for creating a user or editing an existing one, with one submit path that posts the form
 * as JSON. When the launching intent carries extras, the fields are filled from them and locked
 * until the edit button unlocks them; otherwise the form starts empty apart from a prefilled
 * referral field. Submit checks the fields locally and the network state, then runs SaveUserTask.
 * That task shows a loading dialog, picks the add or edit endpoint by whether id is empty, and on
 * a "Success" status closes the screen.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils

import kotlinx.android.synthetic.main.activity_user__add.*

import org.json.JSONObject

class User_Add : AppCompatActivity() {

    /**
     * Created in SaveUserTask.onPreExecute and dismissed in onPostExecute, so it only holds a
     * dialog once a save has started.
     */
    lateinit var pDialog:Dialog
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    lateinit var utils: Utils
    /**
     * Kept as a field so the click lambdas and the inner task can pass this activity as a Context.
     */
    val activity = this
    /**
     * Stays empty only when no extras arrive, which is what sends a save to the add endpoint
     * instead of the edit endpoint.
     */
    var id = ""
    var name = ""
    var  mobile_no=""
    var   user_code=""
    var    password=""
    var   ref_code=""
    var    bank_acc=""
    var    bank_name=""
    var    branch_name=""
    var    ifsc_code=""
    var    acc_name=""
    var    status=""
    var citys = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user__add)

        utils = Utils(this)

        imageButton3.setOnClickListener {
            finish()
        }


        val bundle = intent.extras
        // Any extras at all switch to edit mode. The string templates turn a missing key into the
        // text "null", so even then id is non-empty.
        if (bundle != null) {
            id  ="${bundle.get("id")}"
            name  ="${bundle.get("name")}"
            mobile_no  ="${bundle.get("mobile_no")}"
            user_code  ="${bundle.get("user_code")}"
            password  ="${bundle.get("password")}"
            ref_code  ="${bundle.get("ref_code")}"
            bank_acc  ="${bundle.get("bank_acc")}"
            bank_name  ="${bundle.get("bank_name")}"
            branch_name  ="${bundle.get("branch_name")}"
            ifsc_code  ="${bundle.get("ifsc_code")}"
            acc_name  ="${bundle.get("acc_name")}"
            status  ="${bundle.get("status")}"
            citys  ="${bundle.get("city")}"

            edit.visibility = View.VISIBLE
            // A loaded record starts read-only; the edit button below must be tapped to change it.
            Enable(false)
            page_nme.setText("Edit User")
            fnm.setText(name)
            mobile.setText(mobile_no)
            lnm.setText(ref_code)
            mob.setText(bank_acc)
            mob2.setText(bank_name)
            adrs1.setText(branch_name)
            adrs2.setText(ifsc_code)
            ct.setText(acc_name)
            city.setText(citys)

        }else{
            page_nme.setText("Add User")
            // A new user's referral field defaults to the value from Utils.userid().
            lnm.setText(utils.userid())

        }

        // Hides itself so the unlock happens only once per screen.
        edit.setOnClickListener {
            edit.visibility = View.GONE
            Enable(true)
        }

        submit.setOnClickListener{

            // All ten fields must be non-empty and the mobile number exactly 10 characters long;
            // for example, 9 characters fails here and is reported below.
            if (fnm.text.toString().isNotEmpty() && mobile.text.toString().isNotEmpty() && lnm.text.toString().isNotEmpty()
                    && mob.text.toString().isNotEmpty() && mob2.text.toString().isNotEmpty() && adrs1.text.toString().isNotEmpty()
                    && adrs2.text.toString().isNotEmpty() && ct.text.toString().isNotEmpty() && mobile.text.toString().length == 10
                    && city.text.toString().isNotEmpty()){

                // The network check runs only after local validation passes, so an offline user
                // still sees field errors first.
                if (Appconstands.net_status(activity)){
                    saveUser(fnm.text.toString())
                }else{
                    toast("You're Offline")
                }

            }else{

                // Each empty field gets its own error with separate ifs, so every missing field is
                // flagged in one tap.
                if(fnm.text.toString().isEmpty()){
                    fnm.setError("Required filed*")
                }

                if(city.text.toString().isEmpty()){
                    city.setError("Required filed*")
                }

                if(mobile.text.toString().isEmpty()){
                    mobile.setError("Required filed*")
                }

                if(lnm.text.toString().isEmpty()){
                    lnm.setError("Required filed*")
                }

                if(mob.text.toString().isEmpty()){
                    mob.setError("Required filed*")
                }

                if(mob2.text.toString().isEmpty()){
                    mob2.setError("Required filed*")
                }

                if(adrs1.text.toString().isEmpty()){
                    adrs1.setError("Required filed*")
                }

                if(adrs2.text.toString().isEmpty()){
                    adrs2.setError("Required filed*")
                }

                if(ct.text.toString().isEmpty()){
                    ct.setError("Required filed*")
                }

                // Only a short number gets this message; an empty one also receives the
                // required-field error above, and setError replaces it.
                if(mobile.text.toString().length<10) {
                    mobile.setError("Enter valid mobile number")
                    toast("Enter valid mobile number")
                }

            }

        }


    }

    /**
     * Toggles the inputs, the submit button and the end icons of their enclosing layouts together,
     * so a locked form shows no clear icons.
     */
    fun Enable(set: Boolean) {


        fnm.setEnabled(set)
        mobile.setEnabled(set)
        lnm.setEnabled(set)
        mob.setEnabled(set)
        mob2.setEnabled(set)
        adrs1.setEnabled(set)
        adrs2.setEnabled(set)
        ct.setEnabled(set)
        city.setEnabled(set)
        submit.setEnabled(set)

        frme.setEndIconVisible(set)
        mobilee.setEndIconVisible(set)

        mobe.setEndIconVisible(set)
        mob2e.setEndIconVisible(set)
        adrs1e.setEndIconVisible(set)
        adrs2e.setEndIconVisible(set)
        cte.setEndIconVisible(set)

    }

    /**
     * The name argument is not passed on; the task reads every value straight from the views.
     */
    fun saveUser(userName:String){
        SaveUserTask().execute()
    }


    /**
     * Returns the raw response body as a String, or null when the request threw.
     */
    private inner class SaveUserTask : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {
            Log.i("SaveUserTask", "started")
            // A fresh Dialog is made for every save, replacing any earlier one held in pDialog.
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()

        }

        override fun doInBackground(vararg params: String): String? {

            var response:String? = null

            val connection = Connection()

            // No id means a new user is created, otherwise the existing one is updated
            if(id.isEmpty()) {

                try {

                    // Keys here match the extras read in onCreate, apart from city, which the
                    // intent supplies under "city" as well.
                    val json = JSONObject()
                    json.put("name",fnm.text.toString())
                    json.put("mobile_no",mobile.text.toString())
                    json.put("ref_code",lnm.text.toString())
                    json.put("bank_acc",mob.text.toString())
                    json.put("bank_name",mob2.text.toString())
                    json.put("branch_name",adrs1.text.toString())
                    json.put("ifsc_code",adrs2.text.toString())
                    json.put("acc_name",ct.text.toString())
                    json.put("city",city.text.toString())

                    Log.i("checkInput", Appconstands.useradd+"    "+json.toString())

                    // Any exception while building or sending is only printed, which leaves
                    // response null for onPostExecute.
                    response = connection.sendHttpPostjson2(Appconstands.useradd, json, "")

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }else{

                try {

                    val json = JSONObject()
                    // Only the update request carries id, which tells the edit endpoint which
                    // record to change.
                    json.put("id",id)
                    json.put("name",fnm.text.toString())
                    json.put("mobile_no",mobile.text.toString())
                    json.put("ref_code",lnm.text.toString())
                    json.put("bank_acc",mob.text.toString())
                    json.put("bank_name",mob2.text.toString())
                    json.put("branch_name",adrs1.text.toString())
                    json.put("ifsc_code",adrs2.text.toString())
                    json.put("acc_name",ct.text.toString())
                    json.put("city",city.text.toString())

                    Log.i("checkInput", Appconstands.useredit+"    "+json.toString())

                    response = connection.sendHttpPostjson2(Appconstands.useredit, json, "")

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }


            return response
        }

        override fun onPostExecute(s: String?) {
            Log.i("tabresp", "$s")
            try {

                // A null or malformed body makes this parse throw, so those failures end in the
                // catch below with the connection message.
                val obj = JSONObject(s)
                val status = obj.getString("Status")

                // The comparison is exact and case-sensitive; any other status shows the server's
                // "Message" and keeps the screen open for another try.
                if(status == "Success"){

                    toast("User Created.")
                    pDialog.dismiss()
                    finish()

                }else {
                    val message = obj.getString("Message")
                    toast(message)
                    pDialog.dismiss()
                }

            }catch (e:Exception){
                // Also reached when "Status" or "Message" is absent, so a reply that parses but
                // lacks them shows the connection message too.
                e.printStackTrace()
                pDialog.dismiss()
                Toast.makeText(applicationContext, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Uses the application context and centres the toast so it appears mid-screen instead of at
     * the default position.
     */
    fun toast(msg:String){
        val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

}
