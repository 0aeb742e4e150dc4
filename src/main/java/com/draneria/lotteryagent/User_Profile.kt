/*
 * Lets the user view and edit their profile, reusing the add-user layout with its title and button
 * relabelled. onCreate fills nine text fields from values Utils returns, and the submit button
 * starts ProfileTask only when all nine are non-empty and Appconstands reports the device online.
 * ProfileTask shows a loading dialog, posts eight field values plus the user id as JSON to
 * Appconstands.user_edit, and on a "Success" status saves those values through
 * Utils.savePreferences and closes the screen. pDialog is shared: it is created in onPreExecute
 * and dismissed on every path of onPostExecute.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

class User_Profile : AppCompatActivity() {
    internal lateinit var editor: SharedPreferences.Editor
    /**
     * Used as the Context inside the anonymous listeners and the inner task, where a bare this
     * would refer to the listener or task instead.
     */
    val activity=this;
    /**
     * Assigned only in ProfileTask.onPreExecute, so reading it before the first task runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pDialog: Dialog
    internal lateinit  var pref: SharedPreferences
    lateinit var utils : Utils
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title and button text are overwritten right after inflation so the shared layout
        // reads as a profile update screen.
        setContentView(R.layout.activity_user__add)
        findViewById<TextView>(R.id.page_nme).text="Profile"
        findViewById<Button>(R.id.submit).text="Update"
        // Closes the screen without sending or saving anything.
        findViewById<ImageView>(R.id.imageButton3).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }

        })
        // Must be set before the field pre-fill below and before ProfileTask reads userid.
        utils =Utils(this)
        findViewById<TextInputEditText>(R.id.fnm).setText(utils.name())
        findViewById<TextInputEditText>(R.id.mobile).setText(utils.mobile())
        // The lnm field shows ref_code; submit requires it to be non-empty, but ProfileTask
        // neither sends nor saves it.
        findViewById<TextInputEditText>(R.id.lnm).setText(utils.ref_code())
        findViewById<TextInputEditText>(R.id.mob).setText(utils.bank_acc())
        findViewById<TextInputEditText>(R.id.mob2).setText(utils.bank_name())
        findViewById<TextInputEditText>(R.id.adrs1).setText(utils.branch_name())
        findViewById<TextInputEditText>(R.id.adrs2).setText(utils.ifsc_code())
        findViewById<TextInputEditText>(R.id.ct).setText(utils.acc_name())
        findViewById<TextInputEditText>(R.id.city).setText(utils.city())

        findViewById<Button>(R.id.submit).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Only length is checked, so a field holding just a space passes; all nine must
                // pass before any network check runs.
                if(findViewById<TextInputEditText>(R.id.fnm).text.toString().length>0
                    && findViewById<TextInputEditText>(R.id.mobile).text.toString().length>0
                    && findViewById<TextInputEditText>(R.id.lnm).text.toString().length>0
                    && findViewById<TextInputEditText>(R.id.mob).text.toString().length>0
                    && findViewById<TextInputEditText>(R.id.mob2).text.toString().length>0
                    && findViewById<TextInputEditText>(R.id.adrs1).text.toString().length>0
                    && findViewById<TextInputEditText>(R.id.adrs2).text.toString().length>0
                    && findViewById<TextInputEditText>(R.id.ct).text.toString().length>0
                    && findViewById<TextInputEditText>(R.id.city).text.toString().length>0

                    ){

                    // When offline no task starts and a centered toast is shown instead.
                    if(Appconstands.net_status(activity)) {
                        updateProfile(findViewById<TextInputEditText>(R.id.fnm).text.toString())
                    }else
                        toast("You're Offline")
                }else{
                    // Every empty field gets its own error marker at once, not only the first one
                    // found.
                    if(findViewById<TextInputEditText>(R.id.fnm).text.toString().length==0)
                        findViewById<TextInputEditText>(R.id.fnm).error = "Required filed*"
                    if(findViewById<TextInputEditText>(R.id.city).text.toString().length==0)
                        findViewById<TextInputEditText>(R.id.city).error = "Required filed*"

                    if(findViewById<TextInputEditText>(R.id.mobile).text.toString().length==0)
                        findViewById<TextInputEditText>(R.id.mobile).error = "Required filed*"
                    if(findViewById<TextInputEditText>(R.id.lnm).text.toString().length==0)
                        findViewById<TextInputEditText>(R.id.lnm).error = "Required filed*"
                    if(findViewById<TextInputEditText>(R.id.mob).text.toString().length==0)
                        findViewById<TextInputEditText>(R.id.mob).error = "Required filed*"
                    if(findViewById<TextInputEditText>(R.id.mob2).text.toString().length==0)
                        findViewById<TextInputEditText>(R.id.mob2).error = "Required filed*"
                    if(findViewById<TextInputEditText>(R.id.adrs1).text.toString().length==0)
                        findViewById<TextInputEditText>(R.id.adrs1).error = "Required filed*"
                    if(findViewById<TextInputEditText>(R.id.adrs2).text.toString().length==0)
                        findViewById<TextInputEditText>(R.id.adrs2).error = "Required filed*"
                    if(findViewById<TextInputEditText>(R.id.ct).text.toString().length==0)
                        findViewById<TextInputEditText>(R.id.ct).error = "Required filed*"

                }
            }
        })
    }


    /**
     * Creates a fresh ProfileTask on each call because an AsyncTask instance can be executed only
     * once; the values to send are read from the fields inside the task.
     */
    fun updateProfile(name: String) {
        ProfileTask().execute()
    }

    private inner class ProfileTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            Log.i("ProfileTask", "started")
            // A new Dialog replaces pDialog on every run, so onPostExecute dismisses the one
            // created for its own task.
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()

        }

        /**
         * Builds and sends the request off the main thread; any exception leaves response null,
         * which onPostExecute turns into the generic connection message.
         */
        override fun doInBackground(vararg params: String): String? {
            var response: String?=null
            val connection = Connection()
            try {
                val requestObj = JSONObject()
                requestObj.put("name", findViewById<TextInputEditText>(R.id.fnm).text.toString())
                // The stored user id tells the server which record to update.
                requestObj.put("id", utils.userid())
                requestObj.put("mobile_no", findViewById<TextInputEditText>(R.id.mobile).text.toString())
                requestObj.put("bank_acc", findViewById<TextInputEditText>(R.id.mob).text.toString())
                requestObj.put("bank_name", findViewById<TextInputEditText>(R.id.mob2).text.toString())
                requestObj.put("branch_name", findViewById<TextInputEditText>(R.id.adrs1).text.toString())
                requestObj.put("ifsc_code",findViewById<TextInputEditText>(R.id.adrs2).text.toString())
                requestObj.put("acc_name", findViewById<TextInputEditText>(R.id.ct).text.toString())
                requestObj.put("city", findViewById<TextInputEditText>(R.id.city).text.toString())

                Log.i("checkInput",Appconstands.user_edit+"    "+ requestObj.toString())
                // Returns the raw response text, parsed only in onPostExecute.
                response = connection.sendHttpPostjson2(Appconstands.user_edit, requestObj, "")
            } catch (pe: Exception) {
                pe.printStackTrace()
            }

            return response
        }

        override fun onPostExecute(resp: String?) {
            Log.i("tabresp", "" + resp)
            var jsonObject: JSONObject
            try {
                // A null response (failed request) falls through to the error handling below
                jsonObject = JSONObject(resp!!)
                // The match is exact and case-sensitive, so a Status of "success" takes the else
                // branch; a missing Status key throws and lands in the catch block.
                if (jsonObject.getString("Status") == "Success") {
                 toast("Profile updated.")
                    // Values are saved only after the server reports success, so the next onCreate
                    // pre-fills the edited values; a failed update leaves the stored profile
                    // unchanged.
                    utils.savePreferences("name",findViewById<TextInputEditText>(R.id.fnm).text.toString())
                    utils.savePreferences("mobile",findViewById<TextInputEditText>(R.id.mobile).text.toString())
                    utils.savePreferences("bank_acc",findViewById<TextInputEditText>(R.id.mob).text.toString())
                    utils.savePreferences("bank_name",findViewById<TextInputEditText>(R.id.mob2).text.toString())
                    utils.savePreferences("branch_name",findViewById<TextInputEditText>(R.id.adrs1).text.toString())
                    utils.savePreferences("ifsc_code",findViewById<TextInputEditText>(R.id.adrs2).text.toString())
                    utils.savePreferences("acc_name",findViewById<TextInputEditText>(R.id.ct).text.toString())
                    utils.savePreferences("city",findViewById<TextInputEditText>(R.id.city).text.toString());

                    // Dismissed before finish so the dialog does not outlive the activity window.
                    pDialog.dismiss()
                    finish()
                } else {
                    // A reply without a Message key throws here and falls to the catch block,
                    // which shows the connection message instead.
                    val msg = jsonObject.getString("Message")
                    toast(msg)
                    pDialog.dismiss()

                }
            } catch (e: Exception) {
                // Covers a null response, unparsable JSON and missing keys alike; each closes the
                // dialog and keeps the screen open for another try.
                e.printStackTrace()
                pDialog.dismiss()
                Toast.makeText(applicationContext, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show()
            }

        }
    }
    /**
     * Centers the toast on screen, unlike the default bottom placement used in the catch block
     * above.
     */
    fun toast(msg:String){
        var toast = Toast.makeText(applicationContext,msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER,0,0)
        toast.show()
    }
}
