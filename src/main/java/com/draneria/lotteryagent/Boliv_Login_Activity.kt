/*
 * Shows the sign-in screen, sends the entered user ID and password to the login endpoint and opens
 * the home screen that matches the signed-in account. onCreate first looks for a stored user id
 * through Utils. If one exists, it skips the form and opens MainActivity for type "Agent" or
 * Dashboard2 for type "User". Otherwise the agentselect and userselect toggles set agentclick, and
 * the login button starts LoginTask only when both fields are filled, a toggle is chosen and the
 * network check passes. LoginTask posts a JSON body on a background thread, then on the main
 * thread saves the returned profile through Utils, writes userid to MyPref and opens the screen
 * for the returned type.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

class Boliv_Login_Activity : AppCompatActivity() {

    /**
     * Preferences file "MyPref", opened in onCreate; LoginTask writes the signed-in id under
     * "userid" through editor and commits it.
     */
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor

    // Progress Dialog
    lateinit var pDialog: Dialog
    /**
     * Holds "agent" or "user" once a toggle is tapped, and stays empty until then, which blocks
     * login. Only its emptiness is checked: the value is not sent, and the screen opened after
     * login follows the type the server returns.
     */
    var agentclick: String = ""
    lateinit var utils: Utils

    val tag = "Signin"
    /**
     * Alias for this, passed wherever a Context is needed inside listeners and the inner task.
     */
    val activity: Boliv_Login_Activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature has to come before setContentView, or the framework throws. The
        // flags hide the title and status bar, and ADJUST_RESIZE shrinks the layout when the
        // keyboard opens so the fields stay visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_login)
        val policy = StrictMode.ThreadPolicy.Builder()
            .permitAll().build()
        // Permitting everything lets network calls run on the main thread; the default policy
        // throws NetworkOnMainThreadException there.
        StrictMode.setThreadPolicy(policy)
        // utils must exist before the saved-session check below, which reads userid() and
        // loadtype() from it.
        utils = Utils(activity)
        pDialog = Dialog(activity)
        pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE) // 0 - for private mode
        editor = pref.edit()


        FirebaseApp.initializeApp(activity)



        // Saved-session shortcut: a non-empty stored user id counts as an earlier login, so the
        // form is skipped. The !! throws if userid() returns null. finish() follows the routing so
        // this screen leaves the back stack.
        if(utils.userid()!!.isNotEmpty()){
            if (utils.userid().toString().length > 0) {
                if (utils.loadtype() == "Agent") {
                    val intent = Intent(activity, MainActivity::class.java)
                    startActivity(intent)
                }
               else if (utils.loadtype() == "User") {
                    val intent = Intent(activity, Dashboard2::class.java)
                    startActivity(intent)
                }
                finish()
            }
        }



        // The two toggles exclude each other: each one marks itself selected and resets the
        // other's background and text colour.
        agentselect.setOnClickListener {
            agentclick = "agent"
            agentselect.setTextColor(resources.getColor(R.color.statusbar))
            agentselect.setBackgroundResource(R.drawable.product_cat_selected)
            userselect.setBackgroundResource(R.drawable.product_cat_unselected)
            userselect.setTextColor(resources.getColor(R.color.white))
        }

        userselect.setOnClickListener {
            agentclick = "user"
            userselect.setTextColor(resources.getColor(R.color.statusbar))
            userselect.setBackgroundResource(R.drawable.product_cat_selected)
            agentselect.setBackgroundResource(R.drawable.product_cat_unselected)
            agentselect.setTextColor(resources.getColor(R.color.white))
        }

        login.setOnClickListener {
            // All three conditions must hold before anything is sent. Otherwise each missing part
            // reports on its own, so an empty ID together with no selection shows both the field
            // error and the toast.
            if (mobile.text!!.toString().length > 0 && pass.text!!.toString().length > 0 && agentclick.isNotEmpty()) {
                // Appconstands.net_status gates the request; a tap while offline only shows a
                // toast and starts no task.
                if (Appconstands.net_status(this)) {
                    SendLogin("")
                } else {
                    toast("You're offline")
                }
            } else {
                if (mobile.text.toString().length == 0) {
                    mobile.error = "Enter UserID"
                }
                if (pass.text.toString().length == 0) {
                    pass.error = "Enter Password"
                }
                if (agentclick.isEmpty()) {
                    toast("Select Agent or User")
                }

            }

        }
        back.setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * Each call builds a new LoginTask, because an AsyncTask instance can be executed only once.
     */
    fun SendLogin(mobile: String) {
        LoginTask().execute()

    }
    fun toast(msg: String) {
        val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
    /**
     * Sends the app to the home screen instead of calling super, so this activity is not finished
     * by the back button.
     */
    override fun onBackPressed() {

        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }


    /**
     * onPreExecute shows a non-cancellable progress dialog on the main thread. doInBackground
     * performs the request and parsing, and posts all view, preference and navigation work through
     * runOnUiThread. onPostExecute dismisses the dialog again.
     */
    inner class LoginTask : AsyncTask<String, Void, String>() {
        internal lateinit var progressDialog: ProgressDialog

        override fun onPreExecute() {
            progressDialog = ProgressDialog(this@Boliv_Login_Activity)
            progressDialog.setMessage("Logging in...")
            progressDialog.setCancelable(false)
            progressDialog.show()
        }

        override fun doInBackground(vararg para: String): String? {

            var resp: String? = null
            var conn = Connection()
            try {
                // The request and the response parsing run here on the background thread; the
                // screen and preference updates are posted to the main thread.
                    var jsonobj = JSONObject()
                    // The messaging token and ANDROID_ID go with the credentials, so the server
                    // receives the device identity along with the login.
                    val token = FirebaseInstanceId.getInstance().token
                    val deviceid = Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.ANDROID_ID
                    )

                    // The body has four keys: username and password, both trimmed, then device_id
                    // and token. JSONObject.put with a null value removes the key, so a null token
                    // leaves token out of the body.
                    jsonobj.put("username", mobile.text.toString().trim())
                    jsonobj.put("password", pass.text.toString().trim())
                    jsonobj.put("device_id", deviceid)
                    jsonobj.put("token", token)

                    Log.i("Member Input", Appconstands.login)
                    resp = conn.sendHttpPostjson2(Appconstands.login, jsonobj, "")

                    println("result1 : " + resp)
                    // JSONObject(resp) throws on a null or non-JSON reply, and getString throws
                    // when Status is absent; both cases land in the catch below. Only the exact
                    // string "Success" counts as success, and any other status shows the server's
                    // Message instead.
                    val json = JSONObject(resp)
                    val status = json.getString("Status")
                    if (status == "Success") {
                        // The first element of the Response array carries the profile, and its
                        // type field chooses both the push topic and the branch below. For
                        // example, type "User" subscribes to the topic ending in "_User" and opens
                        // Dashboard2.
                        runOnUiThread {
                            val msg = json.getString("Message")
                            progressDialog.dismiss()
                            toast("Logged in successfully.")

                            val responseArray = json.getJSONArray("Response")
                            val response = responseArray.getJSONObject(0)

                            FirebaseMessaging.getInstance().subscribeToTopic("kingsberrycare_"+response.getString("type"))

                            // The Agent branch stores bank details, pin counts and level_name, and
                            // saves username, not the numeric id, under both "id" and the userid
                            // preference.
                            if (response.getString("type") == "Agent") {
                                val username = response.getString("username")
                                val agentName = response.getString("name")
                                val agentId = response.getString("id")
                                val agentMobile = response.getString("mobile")
                                val bank_acc = response.getString("bank_acc")
                                val bank_name = response.getString("bank_name")
                                val branch_name = response.getString("branch_name")
                                val ifsc_code = response.getString("ifsc_code")
                                val acc_name = response.getString("acc_name")


                                val total_pin = response.getString("total_pin")
                                val used_pin = response.getString("used_pin")
                                val available_pin = response.getString("available_pin")

                                val level_name = response.getString("level_name")

                                utils.savePreferences("mobile", agentMobile)
                                utils.savePreferences("city", agentMobile)
                                utils.savePreferences("bank_acc", bank_acc)
                                utils.savePreferences("bank_name", bank_name)
                                utils.savePreferences("branch_name", branch_name)
                                utils.savePreferences("ifsc_code",ifsc_code)
                                utils.savePreferences("acc_name",acc_name)
                                utils.savePreferences("id",username)
                                utils.savePreferences("name",agentName)
                                utils.savePreferences("agent_id", agentId)
                                utils.savePreferences("available_pin",available_pin)
                                utils.savePreferences("used_pin",used_pin)
                                utils.savePreferences("total_pin",total_pin)

                                utils.savePreferences("type",response.getString("type"))
                                utils.savePreferences("level_name",level_name)
                                // commit() writes synchronously, so the stored id is on disk
                                // before the next screen starts.
                                editor.putString("userid", username).commit()
                                val intent = Intent(activity, MainActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else if (response.getString("type") == "User") {
                                // The User branch stores the numeric id under "id", "user_id" and
                                // userid, adds ref_code and city, and calls setLogin(true), which
                                // the Agent branch does not call.
                                val ref_code = response.getString("ref_code")
                                val mobile_no = response.getString("mobile_no")
                                val name = response.getString("name")
                                val user_code = response.getString("user_code")
                                val id = response.getString("id")
                                val bank_acc = response.getString("bank_acc")
                                val bank_name = response.getString("bank_name")
                                val branch_name = response.getString("branch_name")
                                val ifsc_code = response.getString("ifsc_code")
                                val acc_name = response.getString("acc_name")
                                val city = response.getString("city")

                                utils.savePreferences("id",id)
                                utils.savePreferences("name",name)
                                utils.savePreferences("mobile",mobile_no)
                                utils.savePreferences("user_id", id)
                                utils.savePreferences("bank_acc", bank_acc)
                                utils.savePreferences("ref_code", ref_code)
                                utils.savePreferences("bank_name", bank_name)
                                utils.savePreferences("branch_name", branch_name)
                                utils.savePreferences("ifsc_code",ifsc_code)
                                utils.savePreferences("acc_name",acc_name)
                                utils.savePreferences("city",city)
                                utils.savePreferences("type",response.getString("type"))
                                utils.setLogin(true)
                                editor.putString("userid", id).commit()

                                val intent = Intent(activity, Dashboard2::class.java)
                                startActivity(intent)
                                finish()

                            }


                        }
                    } else {
                        // A failed login keeps the user on this screen and shows the server's own
                        // Message text.
                        runOnUiThread {
                            progressDialog.dismiss()
                            val msg = json.getString("Message")
                            toast(msg)

                        }
                    }

            } catch (e: Exception) {
                // Any failure in the background part, whether network, parsing or a missing key,
                // only prints the trace here. resp is still returned, so onPostExecute runs in
                // every case.
                e.printStackTrace()
                progressDialog.dismiss()
            }

            return resp
        }

        /**
         * Runs on the main thread after doInBackground. dismiss() on a dialog that is no longer
         * showing does nothing, so this closes the dialog whether or not a branch above already
         * did. A null resp means no reply came back.
         */
        override fun onPostExecute(resp: String?) {
            try {
                progressDialog.dismiss()
                println("inside" + resp)
                if (resp == null) {
                    println("insidethis" + resp)

                }

            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dismiss()
                Toast.makeText(this@Boliv_Login_Activity, e.toString(), Toast.LENGTH_LONG).show()
            }

        }
    }
}
