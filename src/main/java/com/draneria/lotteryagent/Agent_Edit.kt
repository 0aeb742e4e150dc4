/*
 * Shows one agent's name, mobile, city and bank details, either another agent's (taken from intent
 * extras when "frm" is "list") or the signed-in agent's own (read through Utils), and posts edits
 * to the server. onCreate fills the eight fields, starts SpinTask to load the level spinner and
 * locks the fields until the edit button is pressed. Submit checks that every field is non-empty
 * and the device is online, then runs EditAgentTask. That task builds a JSON body from the fields
 * and posts it. On success it stores the values only in profile mode, then closes the screen.
 * froms and org_id, set in onCreate, decide which agent id is sent, and both tasks assign the
 * shared pDialog field.
 */
package com.draneria.lotteryagent

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.google.android.material.textfield.TextInputEditText

import org.json.JSONObject

/**
 * A single screen serves two modes: editing a listed agent and editing one's own profile. Only
 * froms tells them apart.
 */
class Agent_Edit : AppCompatActivity() {
    /**
     * Passed to Appconstands.loading_show as the activity that owns the loading dialog.
     */
    val activity: Agent_Edit = this
    /**
     * Spinner labels. It is filled in step with spinidarr, so the label at index i belongs to the
     * id at the same index.
     */
    val spinarr = ArrayList<String>()
    /**
     * Level ids matching spinarr by index. Index 0 holds "0" for the "Select Level" placeholder.
     */
    val spinidarr = ArrayList<String>()
    /**
     * Equals "list" only when the caller passed that extra. A missing extras bundle leaves "", and
     * a missing "frm" key becomes the string "null" through toString(). Both select profile mode.
     */
    var froms: String = ""
    /**
     * Filled from the "aid" extra only in list mode. In profile mode it stays "" and EditAgentTask
     * sends utils.agentid() instead.
     */
    var org_id: String = ""
    lateinit var pDialog: Dialog

    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    lateinit var utils: Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent__edit)
        try {
            // The !! throws when the intent has no extras. The empty catch then keeps froms at "".
            froms = intent.extras!!.getString("frm").toString()
        } catch (e: Exception) {
        }
        // Being offline only produces a toast. Setup continues, and SpinTask still runs and will
        // fail into its catch branch.
        if (!Appconstands.net_status(this)) {
            toast("You're Offline")
        }
        utils = Utils(this)
        // Filled from utils.userid() in both modes. This field is not checked on submit and is
        // never sent.
        findViewById<TextInputEditText>(R.id.lnm).setText(utils.userid())
        findViewById<ImageButton>(R.id.imageButton3).setOnClickListener { finish() }
        // In list mode every value comes from the caller's extras, so a missing key leaves that
        // field empty and fails validation on submit.
        if (froms == "list") {
            findViewById<TextView>(R.id.page_nme).text = "Edit Agent"
            findViewById<TextInputEditText>(R.id.fnm).setText(intent.extras!!.getString("name"))
            findViewById<TextInputEditText>(R.id.mobile).setText(intent.extras!!.getString("mobile"))
            findViewById<TextInputEditText>(R.id.city).setText(intent.extras!!.getString("city"))
            // The field ids do not follow their contents: mob holds bank_acc, mob2 bank_name,
            // adrs1 branch_name, adrs2 the IFSC code and ct the account name.
            findViewById<TextInputEditText>(R.id.mob).setText(intent.extras!!.getString("bank_acc"))
            findViewById<TextInputEditText>(R.id.mob2).setText(intent.extras!!.getString("bank_name"))
            findViewById<TextInputEditText>(R.id.adrs1).setText(intent.extras!!.getString("branch_name"))
            // The extra read here is "ifsc", while the request and stored-preference key is
            // "ifsc_code".
            findViewById<TextInputEditText>(R.id.adrs2).setText(intent.extras!!.getString("ifsc"))
            findViewById<TextInputEditText>(R.id.ct).setText(intent.extras!!.getString("acc_name"))
            org_id = intent.extras!!.getString("aid").toString()
        } else {

            findViewById<TextView>(R.id.page_nme).text = "Your Profile"
            findViewById<TextInputEditText>(R.id.fnm).setText(utils.name())
            findViewById<TextInputEditText>(R.id.mobile).setText(utils.mobile())
            findViewById<TextInputEditText>(R.id.city).setText(utils.loadcity())
            findViewById<TextInputEditText>(R.id.mob).setText(utils.loadbank_acc())
            findViewById<TextInputEditText>(R.id.mob2).setText(utils.loadbank_name())
            findViewById<TextInputEditText>(R.id.adrs1).setText(utils.loadbranch_name())
            findViewById<TextInputEditText>(R.id.adrs2).setText(utils.loadifsc_code())
            findViewById<TextInputEditText>(R.id.ct).setText(utils.loadacc_name())
        }
        // Runs in parallel with the rest of setup, so the spinner stays empty until the response
        // arrives.
        SpinTask().execute()
        // Fields start read-only; the edit button unlocks them
        findViewById<ImageButton>(R.id.imageButton4).visibility = View.VISIBLE
        // Also hides the submit button, so nothing can be sent until the edit button calls
        // enable().
        disable()

        findViewById<ImageButton>(R.id.imageButton4).setOnClickListener {
            enable()
            // The edit button is hidden after one use. No control on this screen locks the fields
            // again.
            findViewById<ImageButton>(R.id.imageButton4).visibility = View.INVISIBLE
        }

        findViewById<Button>(R.id.submit).setOnClickListener(View.OnClickListener {

            // Checks with isNotEmpty, so a field holding only spaces passes.
            if (
                findViewById<TextInputEditText>(R.id.fnm).text.toString().isNotEmpty() &&
                findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty() &&
                findViewById<TextInputEditText>(R.id.city).text.toString().isNotEmpty() &&
                findViewById<TextInputEditText>(R.id.mob).text.toString().isNotEmpty() &&
                findViewById<TextInputEditText>(R.id.mob2).text.toString().isNotEmpty() &&
                findViewById<TextInputEditText>(R.id.adrs1).text.toString().isNotEmpty() &&
                findViewById<TextInputEditText>(R.id.adrs2).text.toString().isNotEmpty() &&
                findViewById<TextInputEditText>(R.id.ct).text.toString().isNotEmpty()
            ) {

                // Network status is checked again at submit time, because it may have changed
                // since onCreate.
                if (Appconstands.net_status(this)) {
                    editAgent(findViewById<TextInputEditText>(R.id.fnm).text.toString())
                } else {
                    toast("You're Offline")
                }

            } else {
                // Every empty field gets its own error, not only the first one, so all missing
                // inputs are marked in a single press.
                if (findViewById<TextInputEditText>(R.id.fnm).text.toString().isEmpty()
                ) {
                    findViewById<TextInputEditText>(R.id.fnm).setError("Required filed*")
                }
                if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isEmpty()
                ) {
                    findViewById<TextInputEditText>(R.id.mobile).setError("Required filed*")
                }
                if (findViewById<TextInputEditText>(R.id.city).text.toString().isEmpty()
                ) {
                    findViewById<TextInputEditText>(R.id.city).setError("Required filed*")
                }
                if (findViewById<TextInputEditText>(R.id.mob).text.toString().isEmpty()
                ) {
                    findViewById<TextInputEditText>(R.id.mob).setError("Required filed*")
                }
                if (findViewById<TextInputEditText>(R.id.mob2).text.toString().isEmpty()
                ) {
                    findViewById<TextInputEditText>(R.id.mob2).setError("Required filed*")
                }
                if (findViewById<TextInputEditText>(R.id.adrs1).text.toString().isEmpty()
                ) {
                    findViewById<TextInputEditText>(R.id.adrs1).setError("Required filed*")
                }
                if (findViewById<TextInputEditText>(R.id.adrs2).text.toString().isEmpty()
                ) {
                    findViewById<TextInputEditText>(R.id.adrs2).setError("Required filed*")
                }
                if (findViewById<TextInputEditText>(R.id.ct).text.toString().isEmpty()
                ) {
                    findViewById<TextInputEditText>(R.id.ct).setError("Required filed*")
                }
            }
        })
    }

    /**
     * Only starts EditAgentTask. The task reads all values from the fields itself, so they are
     * taken when it runs.
     */
    fun editAgent(name: String) {


        EditAgentTask().execute()


    }

    /**
     * The same eight fields that enable() unlocks. The lnm field and the level spinner are left as
     * they are.
     */
    fun disable() {
        findViewById<TextInputEditText>(R.id.fnm).isEnabled = false
        findViewById<TextInputEditText>(R.id.mobile).isEnabled = false
        findViewById<TextInputEditText>(R.id.city).isEnabled = false
        findViewById<TextInputEditText>(R.id.mob).isEnabled = false
        findViewById<TextInputEditText>(R.id.mob2).isEnabled = false
        findViewById<TextInputEditText>(R.id.adrs1).isEnabled = false
        findViewById<TextInputEditText>(R.id.adrs2).isEnabled = false
        findViewById<TextInputEditText>(R.id.ct).isEnabled = false
        findViewById<Button>(R.id.submit).visibility = View.INVISIBLE
    }

    /**
     * Reverses disable() exactly, including showing the submit button again.
     */
    fun enable() {
        findViewById<TextInputEditText>(R.id.fnm).isEnabled = true
        findViewById<TextInputEditText>(R.id.mobile).isEnabled = true
        findViewById<TextInputEditText>(R.id.city).isEnabled = true
        findViewById<TextInputEditText>(R.id.mob).isEnabled = true
        findViewById<TextInputEditText>(R.id.mob2).isEnabled = true
        findViewById<TextInputEditText>(R.id.adrs1).isEnabled = true
        findViewById<TextInputEditText>(R.id.adrs2).isEnabled = true
        findViewById<TextInputEditText>(R.id.ct).isEnabled = true
        findViewById<Button>(R.id.submit).visibility = View.VISIBLE
    }


    /**
     * Uses the application context so the toast shows even while the activity is finishing. It
     * appears centred with the short duration.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * An inner class, so it reads the activity's views and the froms, org_id and utils fields
     * directly.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class EditAgentTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            Log.i("EditAgentTask", "started")
            // A new dialog replaces the one in pDialog. The dismiss calls in onPostExecute close
            // whatever dialog pDialog holds at that moment.
            pDialog = Dialog(this@Agent_Edit)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg params: String): String? {
            var resp: String? = null
            val connection = Connection()
            try {

                // The request keys are name, bank_acc, bank_name, branch_name, ifsc_code,
                // acc_name, mobile, city and aid. They mirror the preference keys written after
                // success.
                val jsonObject = JSONObject()
                jsonObject.put(
                    "name",
                    findViewById<TextInputEditText>(R.id.fnm).text.toString()
                )
                jsonObject.put(
                    "bank_acc",
                    findViewById<TextInputEditText>(R.id.mob).text.toString()
                )
                jsonObject.put(
                    "bank_name",
                    findViewById<TextInputEditText>(R.id.mob2).text.toString()
                )
                jsonObject.put(
                    "branch_name",
                    findViewById<TextInputEditText>(R.id.adrs1).text.toString()
                )
                jsonObject.put(
                    "ifsc_code",
                    findViewById<TextInputEditText>(R.id.adrs2).text.toString()
                )
                jsonObject.put(
                    "acc_name",
                    findViewById<TextInputEditText>(R.id.ct).text.toString()
                )
                jsonObject.put(
                    "mobile",
                    findViewById<TextInputEditText>(R.id.mobile).text.toString()
                )
                jsonObject.put(
                    "city",
                    findViewById<TextInputEditText>(R.id.city).text.toString()
                )
                // List mode sends the id of the agent being edited. Profile mode sends the stored
                // id of the signed-in agent.
                if (froms == "list") {
                    jsonObject.put("aid", org_id)
                } else {
                    jsonObject.put("aid", utils.agentid())
                }
                Log.i(
                    "checkInput",
                    Appconstands.agentedit + "    " + jsonObject.toString()
                )
                // If this call or any step above throws, resp stays null.
                resp = connection.sendHttpPostjson2(Appconstands.agentedit, jsonObject, "")

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return resp
        }

        override fun onPostExecute(resp: String?) {


            Log.i(
                "tabresp",
                "$resp"
            )
            try {
                // A null or non-JSON resp makes this constructor throw, so a failed request ends
                // in the catch branch with the connection message.
                val jsonObject = JSONObject(resp)
                // Only the exact string "Success" counts as success. Any other Status shows the
                // server's Message. If Message is missing, getString throws into the catch branch.
                if (jsonObject.getString("Status") == "Success") {
                    toast("Agent Modified.")
                    pDialog.dismiss()
                    // Stored values are written only after the server reports success, so they
                    // never hold unconfirmed edits. The keys match the request keys. Only one's own
                    // profile is stored; a listed agent's edit leaves the signed-in agent's values.
                    if (froms != "list") {
                    utils.savePreferences(
                        "name",
                        findViewById<TextInputEditText>(R.id.fnm).text.toString()
                    )
                    utils.savePreferences(
                        "bank_acc",
                        findViewById<TextInputEditText>(R.id.mob).text.toString()
                    )
                    utils.savePreferences(
                        "bank_name",
                        findViewById<TextInputEditText>(R.id.mob2).text.toString()
                    )
                    utils.savePreferences(
                        "branch_name",
                        findViewById<TextInputEditText>(R.id.adrs1).text.toString()
                    )
                    utils.savePreferences(
                        "ifsc_code",
                        findViewById<TextInputEditText>(R.id.adrs2).text.toString()
                    )
                    utils.savePreferences(
                        "acc_name",
                        findViewById<TextInputEditText>(R.id.ct).text.toString()
                    )
                    utils.savePreferences(
                        "mobile",
                        findViewById<TextInputEditText>(R.id.mobile).text.toString()
                    )
                    utils.savePreferences(
                        "city",
                        findViewById<TextInputEditText>(R.id.city).text.toString()
                    )
                    }

                    // The screen closes only on success. On failure it stays open with the fields
                    // still editable, so the user can retry.
                    finish()
                } else {
                    val msg = jsonObject.getString("Message")
                    toast(msg)
                    pDialog.dismiss()
                }


            } catch (e: Exception) {
                e.printStackTrace()
                pDialog.dismiss()
                Toast.makeText(
                    applicationContext,
                    "Please check your internet connection and try again.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class SpinTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            // The lists are cleared before reloading, so running the task again does not add a
            // second set of levels.
            spinarr.clear()
            spinidarr.clear()
            Log.i("SpinTask", "started")
            pDialog = Dialog(this@Agent_Edit)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg params: String): String? {
            var resp: String? = null
            val connection = Connection()
            try {
                // A failure leaves resp null, which the JSONObject constructor in onPostExecute
                // then rejects.
                resp = connection.connStringResponse(Appconstands.agentspin)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return resp
        }

        override fun onPostExecute(resp: String?) {


            Log.i(
                "tabresp",
                "$resp"
            )
            try {
                val jsonObject = JSONObject(resp)
                if (jsonObject.getString("Status") == "Success") {
                    // The placeholder goes first, so the server entry at index i sits at position
                    // i + 1. For example, two levels in Response give three spinner rows.
                    spinarr.add("Select Level")
                    spinidarr.add("0")
                    val levels = jsonObject.getJSONArray("Response")
                    for (i in 0 until levels.length()) {
                        // Each Response entry must have both "level" and "id". If either is
                        // missing, getString throws and the whole list goes unshown, because the
                        // adapter is never set.
                        spinarr.add(levels.getJSONObject(i).getString("level"))
                        spinidarr.add(levels.getJSONObject(i).getString("id"))
                    }

                    val adapter = ArrayAdapter(
                        this@Agent_Edit,
                        R.layout.support_simple_spinner_dropdown_item, spinarr
                    )
                    // No selection listener is attached here, so choosing a level has no effect in
                    // this code.
                    findViewById<Spinner>(R.id.levelspin).adapter = adapter

                    pDialog.dismiss()
                } else {
                    // A non-success Status leaves the spinner without an adapter, and the lists
                    // hold no entries.
                    val msg = jsonObject.getString("Message")
                    toast(msg)
                    pDialog.dismiss()
                }


            } catch (e: Exception) {
                e.printStackTrace()
                // Here the raw exception text is shown, with the long duration, unlike
                // EditAgentTask's generic message.
                pDialog.dismiss()
                Toast.makeText(
                    applicationContext,
                    e.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


}
