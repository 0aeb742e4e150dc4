/*
 * Lets an agent buy PINs. The count field shows a live rupee total computed from the stored
 * pin_cost, and submit posts the count and the total for the agent id in a background task. On a
 * "Success" reply, the stored total, used and available PIN counts are replaced from the reply and
 * the available label is redrawn; the server's message is shown in every case.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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

/** Requests PINs at the stored pin_cost; the total is shown before the request is sent. */
class Pin_request : AppCompatActivity() {
    lateinit var utils: Utils
    /**
     * One dialog, made in onCreate, is reused as the loading box by every request.
     */
    lateinit var pDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_request)
        utils = Utils(this)
        pDialog = Dialog(this)
        supportActionBar!!.setTitle("PIN Purchase")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        showAvailable()

        findViewById<TextInputEditText>(R.id.mobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so the total follows each keystroke; text that is not a
                // whole number shows 0.0.
                findViewById<TextView>(R.id.t2).text = "Total : " + Appconstands.rupees + total(s.toString())
            }
        })

        findViewById<Button>(R.id.submit).setOnClickListener {
            val count = findViewById<TextInputEditText>(R.id.mobile)
            // toIntOrNull turns empty or non-numeric input into null, so "", "abc" and "0" all get
            // the error.
            val pins = count.text.toString().toIntOrNull()
            if (pins == null || pins <= 0) {
                count.error = "Enter PIN count"
            } else {
                // Passes the count and its total as text: 3 PINs at a pin_cost of "10" give "3"
                // and "30.0", and 4 at "12.5" give "4" and "50.0". A pin_cost that is not a number
                // makes the total 0.0.
                Request().execute(pins.toString(), total(pins.toString()).toString())
            }
        }
    }

    /** The price of that many PINs at the stored pin_cost; 0 for a count that is not a number. */
    fun total(count: String): Double =
        (count.toIntOrNull() ?: 0) * (utils.getValue("pin_cost")!!.toDoubleOrNull() ?: 0.0)

    fun showAvailable() {
        findViewById<TextView>(R.id.t1).text = "Available Pins : " + utils.load_available_pin()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    inner class Request : AsyncTask<String, Void, String?>() {
        override fun onPreExecute() {
            Appconstands.loading_show(this@Pin_request, pDialog).show()
        }

        override fun doInBackground(vararg params: String): String? {
            val json = JSONObject()
            json.put("id", utils.agentid())
            // params[0] is the count and params[1] the amount; the empty token means no
            // Authorization header is sent.
            json.put("pins", params[0])
            json.put("amount", params[1])
            return Connection().sendHttpPostjson2(Appconstands.pinrequest, json, "")
        }

        override fun onPostExecute(resp: String?) {
            pDialog.dismiss()
            try {
                // A failed request gives null, whose toString is "null". JSONObject throws on that
                // text, which leads to the "Something went wrong." toast.
                val obj = JSONObject(resp.toString())
                if (obj.getString("Status") == "Success") {
                    // The three counts are copied as the reply's strings under the same preference
                    // keys. A missing key throws, which skips the refresh and the message toast.
                    for (key in listOf("total_pin", "used_pin", "available_pin")) {
                        utils.savePreferences(key, obj.getString(key))
                    }
                    showAvailable()
                    findViewById<TextInputEditText>(R.id.mobile).setText("")
                }
                Toast.makeText(this@Pin_request, obj.getString("Message"), Toast.LENGTH_LONG).show()
            } catch (e: JSONException) {
                Toast.makeText(this@Pin_request, "Something went wrong.", Toast.LENGTH_LONG).show()
            }
        }
    }
}
