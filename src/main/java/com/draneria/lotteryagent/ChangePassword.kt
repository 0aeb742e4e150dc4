/*
 * Lets a signed-in agent or user change their password. The button handler checks both fields,
 * shows a loading dialog and, two seconds later, starts ChangePasswordTask. The task builds a JSON
 * body from the account type and ids in Utils plus the typed passwords, posts it to the agent or
 * user profile endpoint, and reads Status and Response from the reply. On success a toast is shown
 * and the screen closes; otherwise the server's Response text is shown.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

class ChangePassword : AppCompatActivity() {
    lateinit var pDialog: Dialog
    lateinit var utils: Utils
    internal var pref: SharedPreferences? = null
    internal var editor: SharedPreferences.Editor? = null
    var dialog: ProgressDialog? = null
    var religion = ""

    val activity = this@ChangePassword

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        pref = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref!!.edit()

        // Relaxes the main-thread policy so network requests can run on the UI thread without
        // StrictMode rejecting them.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        utils = Utils(this)


        findViewById<ImageButton>(R.id.imageButton13).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.button10).setOnClickListener {
            // Proceeds only when the trimmed old password is non-empty and the trimmed new
            // password has at least 6 characters; for example, a new password "abc12" has 5
            // characters and goes to the else branch.
            if (findViewById<TextInputEditText>(R.id.fnm).text.toString().trim().length > 0 &&
                findViewById<TextInputEditText>(R.id.newpass).text.toString().trim().length > 0 &&
                findViewById<TextInputEditText>(R.id.newpass).text.toString().trim().length>=6
            ) {
                // The progress Dialog is only created here, so ChangePasswordTask must never start
                // before this click.
                pDialog = Dialog(activity)
                Appconstands.loading_show(activity, pDialog).show()
                // The task starts 2000 ms later on this thread's looper, so the loading dialog is
                // already visible before the request begins.
                Handler().postDelayed(
                    {
                        ChangePasswordTask().execute()
                    }, 2000
                )
            } else {
                // Each check runs on its own, so several toasts can queue: an empty new password
                // triggers the empty message and both length messages, since 0 is also below 6.
                if (findViewById<TextInputEditText>(R.id.fnm).text.toString().trim().length == 0) {
                    toast("Enter old password")
                }
                if (findViewById<TextInputEditText>(R.id.newpass).text.toString().trim().length == 0) {
                    toast("Enter new password")
                }
                if (findViewById<TextInputEditText>(R.id.newpass).text.toString().trim().length <6 ) {
                    toast("Password is too short.")
                    toast("Password should be greater than 5 characters.")
                }
            }
        }
    }

    /**
     * Uses the outer activity's views, utils and pDialog, so it only works as an inner class of a
     * live ChangePassword whose dialog was created by the button click.
     */
    inner class ChangePasswordTask : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {
        }

        override fun doInBackground(vararg para: String): String? {

            var result: String? = null

            val connection = Connection()
            try {
                // The request is sent from this background thread; the results are posted to the UI
                // thread.

                    val json = JSONObject()
                    // Agents are identified by username and users by mobile_no, both from
                    // utils.userid(); uid is the user id for users and the agent id for agents.
                    if (utils.loadtype() == "Agent") {
                        json.put("username", utils.userid())
                    } else if (utils.loadtype() == "User") {
                        json.put("mobile_no", utils.userid())
                    }
                    json.put("uid",if(utils.loadtype()=="User") utils.userid() else utils.agentid())
                    json.put("old", findViewById<TextInputEditText>(R.id.fnm).text.toString().trim())
                    json.put("new", findViewById<TextInputEditText>(R.id.newpass).text.toString().trim())

                    Log.i("Member Input", Appconstands.profile)


                    // The endpoint follows the same account type; for any other type no request is
                    // sent and result stays null.
                    if (utils.loadtype() == "Agent") {
                        result = connection.sendHttpPostjson2(
                            Appconstands.profile,
                            json,
                            ""
                        )
                    } else if (utils.loadtype() == "User") {
                        result = connection.sendHttpPostjson2(
                            Appconstands.profileuser,
                            json,
                            ""
                        )
                    }
                    println("result1 : $result")
                    val jsonresp = JSONObject(result)
                    // On success the dialog stays open here; onPostExecute dismisses it after
                    // doInBackground returns.
                    if(jsonresp.getString("Status")=="Success") {
                        runOnUiThread {

                                val response = jsonresp.getString("Response")
                            toast("Password Changed.")
                            finish()
                        }
                    }
                    else{
                        // A server-side rejection is shown with the reply's Response text.
                        runOnUiThread{
                            pDialog.dismiss()
                            toast(jsonresp.getString("Response"))
                        }
                    }

            } catch (e: Exception) {
                // Network or JSON errors are only printed; result keeps whatever was assigned
                // before the failure and is still passed to onPostExecute.
                e.printStackTrace()
            }

            return result
        }

        /**
         * Dismisses the dialog on every outcome; dismissing a Dialog that is already dismissed has
         * no effect. Any exception here is shown as a long toast.
         */
        override fun onPostExecute(resp: String?) {
            try {
                pDialog.dismiss()
                println("inside$resp")
                if (resp == null) {
                    println("insidethis$resp")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@ChangePassword, e.toString(), Toast.LENGTH_LONG).show()
            }

        }
    }
    /**
     * Shows a short toast centred on screen for the validation and server messages in this
     * activity.
     */
    fun toast(msg: String){
        var toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
