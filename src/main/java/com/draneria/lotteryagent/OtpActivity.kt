/*
 * Checks a one-time code that arrives with the launching intent and signs the user in. The submit
 * handler compares the typed code with the expected one on the device, and only on a match calls
 * CheckSigninOtp, which sends the phone number and code to the server. On a "Success" status the
 * login flag, mobile, name and user id are saved to the "MyPref" preferences, Register_Name is
 * opened and this screen finishes. A loading dialog stays up while the request runs.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp_OTP

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtpActivity : AppCompatActivity() {
    val tag = "Otp"
    val activity: OtpActivity = this@OtpActivity
    lateinit var pDialog: Dialog
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    lateinit var db: DBController
    lateinit var utils: Utils
    var type = ""
    var otp = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        setContentView(R.layout.activity_otp)
        utils = Utils(activity)
        pDialog = Dialog(activity)
        db = DBController(activity)
        pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref.edit()
        val extras = intent.extras
        // Appending an empty string keeps this a String; a missing "otp" extra becomes the text
        // "null", and a missing extras bundle throws here.
        otp = extras!!.getString("otp").toString() + ""
        val imageButton2: ImageButton = findViewById(R.id.imageButton2)
        imageButton2.setOnClickListener({
            finish()
        })
        var submit: Button = findViewById(R.id.login)
        submit.setOnClickListener({

            /**check it empty or not**/
            var txtmobile: EditText = findViewById(R.id.mobile)
            var mobile: String = txtmobile.getText().toString()

            // Input of only spaces counts as empty and puts an error on the field instead of
            // comparing.
            if (mobile.trim().length > 0) {
                // The input is trimmed before comparing, so " 1234 " matches an expected "1234".
                if (otp == findViewById<EditText>(R.id.mobile).text.toString().trim()) {
                    CheckSigninOtp(
                        intent.extras!!.getString("mobile") + "",
                        otp,
                        findViewById<EditText>(R.id.mobile).text.toString().trim()
                    )
                } else {
                    Toast.makeText(activity, "Enter Correct OTP", Toast.LENGTH_LONG).show()
                }

            } else {
                findViewById<EditText>(R.id.mobile).setError("Enter Otp")
            }

        })

    }

    fun CheckSigninOtp(mob: String, otp: String, eotp: String) {
        // Each call makes a new dialog and stores it in the field, so the callbacks dismiss the
        // dialog shown by this call.
        pDialog = Dialog(activity)
        Appconstands.loading_show(activity, pDialog).show()

        val call: Call<Resp_OTP> = ApproveUtils.get.Otp(
            mob, eotp
        )

        //calling responce....

        call.enqueue(object : Callback<Resp_OTP> {
            override fun onResponse(call: Call<Resp_OTP>, response: Response<Resp_OTP>) {
                Log.e(tag + " responce", response.toString())
                // A response that is not successful skips all handling and shows no message; only
                // the dialog is closed.
                if (response.isSuccessful) {
                    var data: Resp_OTP = response.body()!!
                    println(data)
                    // The status must equal "Success" exactly, including case.
                    if (data.status.equals("Success")) {
                        var name = ""
                        // The name is read only when the first entry's user_id is not empty; a
                        // null or empty response list throws here.
                        if (data.response!![0].user_id!!.length > 0) {
                            name = data.response!![0].name.toString()
                        }
                        editor.putString("login", "true");
                        editor.putString("mobile", mob)
                        editor.putString("name", name);
                        editor.putString("userid", data.response!![0].user_id);
                        // commit writes the values synchronously, so the next screen can read them
                        // as soon as it opens.
                        editor.commit();
                        Toast.makeText(activity, data.message, Toast.LENGTH_LONG).show()
                        startActivity(
                            Intent(
                                activity,
                                Register_Name::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                        finish()

                    } else {
                        Toast.makeText(activity, data.message, Toast.LENGTH_LONG).show()

                    }

                }
                pDialog.dismiss()

            }

            override fun onFailure(call: Call<Resp_OTP>, t: Throwable) {
                Log.e(tag + " Fail response", t.toString())
                // Only failures whose text contains "time", such as timeouts, show a message;
                // other failures just close the dialog.
                if (t.toString().contains("time")) {
                    Toast.makeText(activity, "Poor network connection", Toast.LENGTH_LONG).show()
                }
                pDialog.dismiss()
            }
        })
    }
}
