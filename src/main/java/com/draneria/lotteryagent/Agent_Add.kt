/*
 * Creates a new agent: on open it loads the list of levels from the server into the level spinner,
 * and on submit it checks the form and posts it as JSON. Each network call runs as an AsyncTask.
 * onPreExecute shows a loading dialog, doInBackground makes the HTTP request off the main thread,
 * and onPostExecute reads the reply's "Status" field and dismisses the dialog in every branch.
 * Both tasks share the pDialog field. AddAgentTask looks up the level id in spinidarr by spinner
 * position, so it depends on SpinTask having filled spinarr and spinidarr in step.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import kotlinx.android.synthetic.main.activity_agent__add.*
import org.json.JSONObject

class Agent_Add : AppCompatActivity() {
    lateinit var utils: Utils
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    lateinit var pDialog : Dialog

    val activity: Agent_Add = this

    /**
     * spinarr holds the labels shown in the spinner. spinidarr holds the matching level ids at the
     * same indices.
     */
    val spinarr = ArrayList<String>()
    val spinidarr = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent__add)

        // Levels are only requested when online. If they are not loaded, the spinner has no items,
        // its selected position is not above 0, and submit stays blocked.
        if(Appconstands.net_status(this)){
            SpinTask().execute()
        }else{
            toast("You're Offline")
        }

        utils = Utils(this)
        // Prefills the field that is sent as "ref_code" with the current user id.
        lnm.setText(utils.userid())

        imageButton3.setOnClickListener {
            finish()

        }

        submit.setOnClickListener {
            // Every one of the nine text fields must be non-empty, and a level past the prompt at
            // position 0 must be chosen.
            if ((fnm.text.toString().length > 0) && (mobile.text.toString().length > 0) && (city.text.toString().length > 0)
                && (lnm.text.toString().length > 0) && (mob.text.toString().length > 0)&& (mob2.text.toString().length > 0)
                && (adrs1.text.toString().length > 0) && (adrs2.text.toString().length > 0)&& (ct.text.toString().length > 0)&& (levelspin.selectedItemPosition>0)
            ) {
                if(Appconstands.net_status(activity))
                    addAgent(fnm.text.toString())
                else toast("You're Offline")
            } else {
                // Each empty field gets its own error, so all missing fields are marked in one tap
                // rather than only the first.
                if (fnm.text.toString().length == 0) {
                    fnm.error = "Required filed*"
                }
                if (mobile.text.toString().length == 0) {
                    mobile.error = "Required filed*"
                }
                if (city.text.toString().length == 0) {
                    city.error = "Required filed*"
                }
                if (lnm.text.toString().length == 0) {
                    lnm.error = "Required filed*"

                }
                if (mob.text.toString().length == 0) {
                    mob.error = "Required filed*"
                }
                if (mob2.text.toString().length == 0) {
                    mob2.error = "Required filed*"
                }
                if (adrs1.text.toString().length == 0) {
                    adrs1.error = "Required filed*"
                }
                if (adrs2.text.toString().length == 0) {
                    adrs2.error = "Required filed*"
                }
                if (ct.text.toString().length == 0) {
                    ct.error = "Required filed*"
                }
                if (levelspin.selectedItemPosition<=0) {
                    toast("Please Select Level")
                }
            }
        }
    }

    /**
     * The task reads every form value straight from the views when it runs.
     */
    fun addAgent(name: String){

        AddAgentTask().execute()

    }
    /**
     * Shows a short toast centred on screen rather than at the default position.
     */
    fun toast(msg:String){
        var toast: Toast = Toast.makeText(
            this.applicationContext,
            msg,
            Toast.LENGTH_SHORT
        )
        toast.setGravity(Gravity.CENTER,0,0)
        toast.show()
    }

    private inner class AddAgentTask : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {

            Log.i("AddAgentTask", "started")

            // A fresh Dialog is stored in the shared field, replacing any earlier one.
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }


        override fun doInBackground(vararg param: String): String? {
            var response: String? = null
            val connection = Connection()
            try {
                val jsonObject = JSONObject()

                // Field names do not match server keys: for example mob is sent as "bank_acc",
                // mob2 as "bank_name", and ct as "acc_name".
                jsonObject.put("name", fnm.text.toString())
                jsonObject.put("ref_code", lnm.text.toString())
                jsonObject.put("bank_acc", mob.text.toString())
                jsonObject.put("bank_name", mob2.text.toString())
                jsonObject.put("branch_name", adrs1.text.toString())
                jsonObject.put("ifsc_code", adrs2.text.toString())
                jsonObject.put("acc_name", ct.text.toString())
                jsonObject.put("mobile", mobile.text.toString())
                jsonObject.put("city", city.text.toString())
                // Sends the id rather than the label. Picking position 2 sends the id of the
                // second level the server returned, because index 0 of spinidarr is the prompt's
                // "0".
                jsonObject.put("level", spinidarr[levelspin.selectedItemPosition])
                Log.i("checkInput", Appconstands.agent + "    " + jsonObject.toString())

                response = connection.sendHttpPostjson2(
                    Appconstands.agent,
                    jsonObject,
                    ""
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Stays null if building or sending the request threw.
            return response
        }


        override fun onPostExecute(resp: String?) {
            Log.i("tabresp", resp+"")
            try {
                // A null reply becomes an empty string. JSONObject then throws, which lands in the
                // catch and shows the connection message.
                val jObj = JSONObject(resp ?: "")
                val status = jObj.getString("Status")
                // Only on success does the screen close. Otherwise the server's Message is shown
                // and the form stays open for correction.
                if (status == "Success") {
                    toast("Agent Created.")
                    pDialog.dismiss()
                    finish()
                } else {
                    val message = jObj.getString("Message")
                    toast(message)
                    pDialog.dismiss()

                }
            } catch (e: Exception) {
                e.printStackTrace()
                pDialog.dismiss()
                Log.e("excep", e.toString())
                Toast.makeText(this@Agent_Add.applicationContext, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private inner class SpinTask : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {
            // Both lists are cleared before refilling so a repeated run does not duplicate entries
            // or shift the id alignment.
            spinarr.clear()
            spinidarr.clear()
            Log.i("SpinTask", "started")

            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }


        override fun doInBackground(vararg param: String): String? {
            var response: String? = null
            val connection = Connection()
            try {
                response = connection.connStringResponse(
                    Appconstands.agentspin
                )

            } catch (e: Exception){
                e.printStackTrace()
            }

            return response
        }


        override fun onPostExecute(resp: String?) {
            Log.i("tabresp", resp+"")
            try {
                val jObj = JSONObject(resp ?: "")
                val status = jObj.getString("Status")
                    if (status == "Success") {
                        // Position 0 is a prompt entry, so ids line up with spinner positions
                        spinarr.add("Select Level")
                        spinidarr.add("0")
                        val levels = jObj.getJSONArray("Response")

                        // Appends the label and id from the same element at the same index. With
                        // three levels both lists reach size 4, and spinner positions 1 to 3 map
                        // to server entries 0 to 2.
                        for (i in 0..levels.length() - 1){
                            spinarr.add(levels.getJSONObject(i).getString("level"))
                            spinidarr.add(levels.getJSONObject(i).getString("id"))
                        }
                        var adapter = ArrayAdapter<String>(this@Agent_Add, R.layout.support_simple_spinner_dropdown_item,spinarr)
                        // The spinner is only filled on success. On failure it stays empty and
                        // submit keeps rejecting the form.
                        levelspin.adapter = adapter
                        pDialog.dismiss()
                    } else {
                        val message = jObj.getString("Message")
                       toast(message)
                        pDialog.dismiss()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                pDialog.dismiss()
                // Unlike AddAgentTask, this shows the exception text itself, for longer.
                Toast.makeText(this@Agent_Add.applicationContext, e.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }
}
