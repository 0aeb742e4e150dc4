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
 * One screen serves two modes: editing an agent opened from the list (extra "frm" equals "list")
 * or the signed-in user's own profile.
 */
class Agent_Edit : AppCompatActivity() {
    val activity: Agent_Edit = this
    val spinarr = ArrayList<String>()
    val spinidarr = ArrayList<String>()
    var froms: String = ""
    var org_id: String = ""
    lateinit var pDialog: Dialog

    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    lateinit var utils: Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent__edit)
        try {
            // If "frm" is absent, getString returns null and toString() gives the text "null", so
            // the screen falls into profile mode. If there are no extras at all, the exception is
            // swallowed and froms stays "".
            froms = intent.extras!!.getString("frm").toString()
        } catch (e: Exception) {
        }
        // Being offline only warns here; the form still loads so stored values can be viewed.
        if (!Appconstands.net_status(this)) {
            toast("You're Offline")
        }
        utils = Utils(this)
        (findViewById<View>(R.id.lnm) as TextInputEditText).setText(utils.userid())
        (findViewById<View>(R.id.imageButton3) as ImageButton).setOnClickListener { finish() }
        // List mode fills the fields from intent extras. Profile mode reads them from values
        // stored through utils.
        if (froms == "list") {
            (findViewById<View>(R.id.page_nme) as TextView).text = "Edit Agent"
            (findViewById<View>(R.id.fnm) as TextInputEditText).setText(intent.extras!!.getString("name"))
            (findViewById<View>(R.id.mobile) as TextInputEditText).setText(intent.extras!!.getString("mobile"))
            (findViewById<View>(R.id.city) as TextInputEditText).setText(intent.extras!!.getString("city"))
            (findViewById<View>(R.id.mob) as TextInputEditText).setText(intent.extras!!.getString("bank_acc"))
            (findViewById<View>(R.id.mob2) as TextInputEditText).setText(intent.extras!!.getString("bank_name"))
            (findViewById<View>(R.id.adrs1) as TextInputEditText).setText(intent.extras!!.getString("branch_name"))
            (findViewById<View>(R.id.adrs2) as TextInputEditText).setText(intent.extras!!.getString("ifsc"))
            (findViewById<View>(R.id.ct) as TextInputEditText).setText(intent.extras!!.getString("acc_name"))
            // The id is sent as "aid" when saving. A missing extra becomes the text "null" here,
            // not an empty string.
            org_id = intent.extras!!.getString("aid").toString()
        } else {

            (findViewById<View>(R.id.page_nme) as TextView).text = "Your Profile"
            (findViewById<View>(R.id.fnm) as TextInputEditText).setText(utils.name())
            (findViewById<View>(R.id.mobile) as TextInputEditText).setText(utils.mobile())
            (findViewById<View>(R.id.city) as TextInputEditText).setText(utils.loadcity())
            (findViewById<View>(R.id.mob) as TextInputEditText).setText(utils.loadbank_acc())
            (findViewById<View>(R.id.mob2) as TextInputEditText).setText(utils.loadbank_name())
            (findViewById<View>(R.id.adrs1) as TextInputEditText).setText(utils.loadbranch_name())
            (findViewById<View>(R.id.adrs2) as TextInputEditText).setText(utils.loadifsc_code())
            (findViewById<View>(R.id.ct) as TextInputEditText).setText(utils.loadacc_name())
        }
        SpinTask().execute()
        // Fields start read-only; the edit button unlocks them
        (findViewById<View>(R.id.imageButton4) as ImageButton).visibility = View.VISIBLE
        // Fields start disabled and submit starts hidden, so nothing can be sent until
        // imageButton4 is pressed.
        disable()

        (findViewById<View>(R.id.imageButton4) as ImageButton).setOnClickListener {
            // Unlocking also hides the edit button, so it runs once per screen.
            enable()
            (findViewById<View>(R.id.imageButton4) as ImageButton).visibility = View.INVISIBLE
        }

        (findViewById<View>(R.id.submit) as Button).setOnClickListener(View.OnClickListener {

            // All eight fields must be non-empty. The check does not trim, so a field holding only
            // spaces passes.
            if (
                (findViewById<View>(R.id.fnm) as TextInputEditText).text.toString().isNotEmpty() &&
                (findViewById<View>(R.id.mobile) as TextInputEditText).text.toString().isNotEmpty() &&
                (findViewById<View>(R.id.city) as TextInputEditText).text.toString().isNotEmpty() &&
                (findViewById<View>(R.id.mob) as TextInputEditText).text.toString().isNotEmpty() &&
                (findViewById<View>(R.id.mob2) as TextInputEditText).text.toString().isNotEmpty() &&
                (findViewById<View>(R.id.adrs1) as TextInputEditText).text.toString().isNotEmpty() &&
                (findViewById<View>(R.id.adrs2) as TextInputEditText).text.toString().isNotEmpty() &&
                (findViewById<View>(R.id.ct) as TextInputEditText).text.toString().isNotEmpty()
            ) {

                // Connectivity is checked again at submit time, because it may have changed since
                // onCreate.
                if (Appconstands.net_status(this)) {
                    SendLogin((findViewById<View>(R.id.fnm) as TextInputEditText).text.toString())
                } else {
                    toast("You're Offline")
                }

            } else {
                // Each empty field is checked separately, so every missing one shows its error at
                // once, not just the first.
                if ((findViewById<View>(R.id.fnm) as TextInputEditText).text.toString().isEmpty()
                ) {
                    (findViewById<View>(R.id.fnm) as TextInputEditText).setError("Required filed*")
                }
                if ((findViewById<View>(R.id.mobile) as TextInputEditText).text.toString().isEmpty()
                ) {
                    (findViewById<View>(R.id.mobile) as TextInputEditText).setError("Required filed*")
                }
                if ((findViewById<View>(R.id.city) as TextInputEditText).text.toString().isEmpty()
                ) {
                    (findViewById<View>(R.id.city) as TextInputEditText).setError("Required filed*")
                }
                if ((findViewById<View>(R.id.mob) as TextInputEditText).text.toString().isEmpty()
                ) {
                    (findViewById<View>(R.id.mob) as TextInputEditText).setError("Required filed*")
                }
                if ((findViewById<View>(R.id.mob2) as TextInputEditText).text.toString().isEmpty()
                ) {
                    (findViewById<View>(R.id.mob2) as TextInputEditText).setError("Required filed*")
                }
                if ((findViewById<View>(R.id.adrs1) as TextInputEditText).text.toString().isEmpty()
                ) {
                    (findViewById<View>(R.id.adrs1) as TextInputEditText).setError("Required filed*")
                }
                if ((findViewById<View>(R.id.adrs2) as TextInputEditText).text.toString().isEmpty()
                ) {
                    (findViewById<View>(R.id.adrs2) as TextInputEditText).setError("Required filed*")
                }
                if ((findViewById<View>(R.id.ct) as TextInputEditText).text.toString().isEmpty()
                ) {
                    (findViewById<View>(R.id.ct) as TextInputEditText).setError("Required filed*")
                }
            }
        })
    }

    fun SendLogin(mobile: String) {


        // No arguments are passed; the task reads the field values itself.
        LoginTask().execute()


    }

    /**
     * Keep this in step with enable(): both must cover the same eight fields plus the submit
     * button.
     */
    fun disable() {
        (findViewById<View>(R.id.fnm) as TextInputEditText).isEnabled = false
        (findViewById<View>(R.id.mobile) as TextInputEditText).isEnabled = false
        (findViewById<View>(R.id.city) as TextInputEditText).isEnabled = false
        (findViewById<View>(R.id.mob) as TextInputEditText).isEnabled = false
        (findViewById<View>(R.id.mob2) as TextInputEditText).isEnabled = false
        (findViewById<View>(R.id.adrs1) as TextInputEditText).isEnabled = false
        (findViewById<View>(R.id.adrs2) as TextInputEditText).isEnabled = false
        (findViewById<View>(R.id.ct) as TextInputEditText).isEnabled = false
        (findViewById<View>(R.id.submit) as Button).visibility = View.INVISIBLE
    }

    fun enable() {
        (findViewById<View>(R.id.fnm) as TextInputEditText).isEnabled = true
        (findViewById<View>(R.id.mobile) as TextInputEditText).isEnabled = true
        (findViewById<View>(R.id.city) as TextInputEditText).isEnabled = true
        (findViewById<View>(R.id.mob) as TextInputEditText).isEnabled = true
        (findViewById<View>(R.id.mob2) as TextInputEditText).isEnabled = true
        (findViewById<View>(R.id.adrs1) as TextInputEditText).isEnabled = true
        (findViewById<View>(R.id.adrs2) as TextInputEditText).isEnabled = true
        (findViewById<View>(R.id.ct) as TextInputEditText).isEnabled = true
        (findViewById<View>(R.id.submit) as Button).visibility = View.VISIBLE
    }


    /**
     * Uses the application context and centers the toast. Later calls do not cancel earlier
     * toasts.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * The inner class holds a reference to the activity; lint's static-leak warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class LoginTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            Log.i("LoginTask", "started")
            // pDialog is replaced on each run. Every onPostExecute branch dismisses it, so no
            // spinner is left showing.
            pDialog = Dialog(this@Agent_Edit)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg params: String): String? {
            var resp: String? = null
            val mycon = Connection()
            try {

                val jsonObject = JSONObject()
                // These JSON keys are the server's field names. "ifsc_code" here differs from the
                // "ifsc" extra read in onCreate.
                jsonObject.put(
                    "name",
                    (findViewById<View>(R.id.fnm) as TextInputEditText).text.toString()
                )
                jsonObject.put(
                    "bank_acc",
                    (findViewById<View>(R.id.mob) as TextInputEditText).text.toString()
                )
                jsonObject.put(
                    "bank_name",
                    (findViewById<View>(R.id.mob2) as TextInputEditText).text.toString()
                )
                jsonObject.put(
                    "branch_name",
                    (findViewById<View>(R.id.adrs1) as TextInputEditText).text.toString()
                )
                jsonObject.put(
                    "ifsc_code",
                    (findViewById<View>(R.id.adrs2) as TextInputEditText).text.toString()
                )
                jsonObject.put(
                    "acc_name",
                    (findViewById<View>(R.id.ct) as TextInputEditText).text.toString()
                )
                jsonObject.put(
                    "mobile",
                    (findViewById<View>(R.id.mobile) as TextInputEditText).text.toString()
                )
                jsonObject.put(
                    "city",
                    (findViewById<View>(R.id.city) as TextInputEditText).text.toString()
                )
                // List mode sends the id of the agent being edited; profile mode sends the
                // signed-in agent's own id.
                if (froms == "list") {
                    jsonObject.put("aid", org_id)
                } else {
                    jsonObject.put("aid", utils.agentid())
                }
                Log.i(
                    "checkInput",
                    Appconstands.agentedit + "    " + jsonObject.toString()
                )
                // On any exception resp stays null. JSONObject(null) then throws in onPostExecute,
                // which lands in its catch and shows the connection message.
                resp = mycon.sendHttpPostjson2(Appconstands.agentedit, jsonObject, "")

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
                // The match is exact and case-sensitive: only "Success" counts; any other value
                // goes to the Message branch.
                if (jsonObject.getString("Status") == "Success") {
                    toast("Agent Modified.")
                    pDialog.dismiss()
                    // Stored values are written only after the server reports success, so they
                    // never hold unconfirmed edits. The keys match the request keys. Only one's own
                    // profile is stored; a listed agent's edit leaves the signed-in agent's values.
                    if (froms != "list") {
                    utils.savePreferences(
                        "name",
                        (findViewById<View>(R.id.fnm) as TextInputEditText).text.toString()
                    )
                    utils.savePreferences(
                        "bank_acc",
                        (findViewById<View>(R.id.mob) as TextInputEditText).text.toString()
                    )
                    utils.savePreferences(
                        "bank_name",
                        (findViewById<View>(R.id.mob2) as TextInputEditText).text.toString()
                    )
                    utils.savePreferences(
                        "branch_name",
                        (findViewById<View>(R.id.adrs1) as TextInputEditText).text.toString()
                    )
                    utils.savePreferences(
                        "ifsc_code",
                        (findViewById<View>(R.id.adrs2) as TextInputEditText).text.toString()
                    )
                    utils.savePreferences(
                        "acc_name",
                        (findViewById<View>(R.id.ct) as TextInputEditText).text.toString()
                    )
                    utils.savePreferences(
                        "mobile",
                        (findViewById<View>(R.id.mobile) as TextInputEditText).text.toString()
                    )
                    utils.savePreferences(
                        "city",
                        (findViewById<View>(R.id.city) as TextInputEditText).text.toString()
                    )
                    }

                    // The screen closes only on success. On failure it stays open with the edited
                    // values, so the user can retry.
                    finish()
                } else {
                    // If the reply has no "Message", getString throws and the generic connection
                    // toast is shown instead.
                    val msg = jsonObject.getString("Message")
                    toast(msg)
                    pDialog.dismiss()
                }


            } catch (e: Exception) {
                e.printStackTrace()
                // The dialog is dismissed before the toast on every error path.
                pDialog.dismiss()
                Toast.makeText(
                    applicationContext,
                    "Please check your internet connection and try again.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Loads the list of levels into levelspin. Names and ids are kept in two parallel lists.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class SpinTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            // Both lists are cleared first, so running the task again does not duplicate entries.
            spinarr.clear()
            spinidarr.clear()
            Log.i("LoginTask", "started")
            pDialog = Dialog(this@Agent_Edit)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg params: String): String? {
            var resp: String? = null
            val mycon = Connection()
            try {
                resp = mycon.connStringResponse(Appconstands.agentspin)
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
                    // The placeholder goes in at index 0 with id "0". This keeps spinarr and
                    // spinidarr index-aligned. For example, two levels from the server give three
                    // entries, and spinner position 1 maps to the first server id.
                    spinarr.add("Select Level")
                    spinidarr.add("0")
                    val json = jsonObject.getJSONArray("Response")
                    for (i in 0 until json.length()) {
                        spinarr.add(json.getJSONObject(i).getString("level"))
                        spinidarr.add(json.getJSONObject(i).getString("id"))
                    }

                    val adp1 = ArrayAdapter(
                        this@Agent_Edit,
                        R.layout.support_simple_spinner_dropdown_item, spinarr
                    )
                    (findViewById<View>(R.id.levelspin) as Spinner).adapter = adp1

                    pDialog.dismiss()
                } else {
                    val msg = jsonObject.getString("Message")
                    toast(msg)
                    pDialog.dismiss()
                }


            } catch (e: Exception) {
                e.printStackTrace()
                // Here the raw exception text is shown, with the long duration, unlike LoginTask's
                // generic message.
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
