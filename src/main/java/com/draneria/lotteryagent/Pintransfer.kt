/*
 * Moves PINs from the agent to another member. The form checks the member name and the count,
 * comparing the count with the locally stored available count, and then a background task posts
 * the agent id, the receiver and the count. A "Success" reply replaces the stored total, used and
 * available counts, refreshes the label and clears the count field; the server's message is
 * toasted in both cases.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONException
import org.json.JSONObject

/** Transfers some of the agent's available PINs to another member, named by user name. */
class Pintransfer : AppCompatActivity() {
    lateinit var utils: Utils
    lateinit var pDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pintransfer)
        utils = Utils(this)
        pDialog = Dialog(this)
        supportActionBar!!.setTitle("PIN Transfer")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        showAvailable()

        findViewById<Button>(R.id.submit).setOnClickListener {
            val member = findViewById<TextInputEditText>(R.id.fnm)
            val count = findViewById<TextInputEditText>(R.id.mobile)
            val pins = count.text.toString().toIntOrNull()
            // The checks run in order and stop at the first failure, so only one field shows an
            // error at a time.
            if (member.text.toString().trim().isEmpty()) {
                member.error = "Enter UserID"
            } else if (pins == null || pins <= 0) {
                count.error = "Enter PIN count"
            } else if (pins > utils.load_available_pin()!!.toInt()) {
                count.error = "Only " + utils.load_available_pin() + " PINs available"
            } else {
                // The member text is trimmed both for the empty check and for the request, so
                // surrounding spaces never reach the server.
                Transfer().execute(member.text.toString().trim(), pins.toString())
            }
        }
    }

    fun showAvailable() {
        findViewById<TextView>(R.id.t1).text = "Available Pins : " + utils.load_available_pin()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    inner class Transfer : AsyncTask<String, Void, String?>() {
        override fun onPreExecute() {
            Appconstands.loading_show(this@Pintransfer, pDialog).show()
        }

        override fun doInBackground(vararg params: String): String? {
            val json = JSONObject()
            json.put("id", utils.agentid())
            // params[0] is the receiver and params[1] the count, in the order passed to execute.
            json.put("to", params[0])
            json.put("pins", params[1])
            return Connection().sendHttpPostjson2(Appconstands.pintransfer, json, "")
        }

        override fun onPostExecute(resp: String?) {
            pDialog.dismiss()
            try {
                // A null reply becomes the text "null", which JSONObject rejects, so the
                // "Something went wrong." toast is shown.
                val obj = JSONObject(resp.toString())
                if (obj.getString("Status") == "Success") {
                    for (key in listOf("total_pin", "used_pin", "available_pin")) {
                        utils.savePreferences(key, obj.getString(key))
                    }
                    showAvailable()
                    findViewById<TextInputEditText>(R.id.mobile).setText("")
                }
                Toast.makeText(this@Pintransfer, obj.getString("Message"), Toast.LENGTH_LONG).show()
            } catch (e: JSONException) {
                Toast.makeText(this@Pintransfer, "Something went wrong.", Toast.LENGTH_LONG).show()
            }
        }
    }
}
