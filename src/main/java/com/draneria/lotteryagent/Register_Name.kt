/*
 * Asks for a user's name to register against the mobile number saved in the "MyPref" preferences,
 * or skips straight to Dashboard2 when a name is already saved. The button is enabled only while
 * the trimmed name is non-empty. Pressing it sends the name and the shown mobile through
 * ApproveUtils.get.Address. A "Success" reply saves the returned user_id and the name, then opens
 * Dashboard2. pref and editor must be set in onCreate before registerName runs, because its
 * callback writes through editor.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp_OTP

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Register_Name : AppCompatActivity() {

    val activity:Register_Name=this

    /**
     * Both are set in onCreate; the registration callback relies on editor being ready.
     */
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    lateinit var pDialog: Dialog
    var userid = ""
    var type = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register__name)
        pref = this.activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref.edit()

        // This TextView's text, not the preference itself, is what registerName sends as the
        // mobile number.
        findViewById<TextView>(R.id.mob).setText(pref.getString("mobile", ""))

        // A saved name means registration already happened, so this screen is finished and removed
        // from the back stack.
        if (pref.getString("name", "").toString().isNotEmpty()){
            startActivity(Intent(activity,Dashboard2::class.java))
            finish()
        }
        findViewById<EditText>(R.id.name).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(findViewById<EditText>(R.id.name).text.toString().trim().isEmpty()){
                    findViewById<TextView>(R.id.button2).isEnabled=false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // This handler both enables and disables the button, while afterTextChanged below only
            // disables it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.name).text.toString().trim().isNotEmpty()){
                    findViewById<TextView>(R.id.button2).isEnabled=true
                }else if(findViewById<EditText>(R.id.name).text.toString().trim().isEmpty()){
                    findViewById<TextView>(R.id.button2).isEnabled=false
                }

            }

        })

        findViewById<TextView>(R.id.button2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                registerName()

            }
        })
    }

    /**
     * A new loading dialog is created per press and dismissed in both callback paths.
     */
    fun registerName() {
        pDialog = Dialog(activity)
        Appconstands.loading_show(activity, pDialog).show()
        // The trimmed name and mobile are passed first, followed by type and two empty strings.
        val responseCall = ApproveUtils.get.Address(findViewById<EditText>(R.id.name).text.toString().trim(),
            findViewById<TextView>(R.id.mob).text.toString().trim(),type,"","")
        responseCall.enqueue(object : Callback<Resp_OTP> {
            override fun onResponse(call: Call<Resp_OTP>?, response: Response<Resp_OTP>) {
                Log.e("responce", "" + response)

                // A non-2xx response skips everything except dismissing the dialog, so the user
                // sees no message.
                if (response.isSuccessful) {
                    val bean = response.body()!!

                    System.out.println(bean)
                    if (bean.getStatus() == "Success") {
                        // Only the first element of the Response list is read. A null or empty
                        // list throws instead of being handled.
                        var user_id = bean.getResponse()!!.get(0).user_id
                        userid = "" + user_id
                        // This putString is not committed on its own; the commit on the next line
                        // writes userid and name together.
                        editor.putString("userid", userid)
                        val txt=findViewById<EditText>(R.id.name)
                        // The saved name is what makes onCreate skip this screen on the next
                        // launch.
                        editor.putString("name", txt.text.toString().trim()).commit()

                        Toast.makeText(activity, bean.getMessage(), Toast.LENGTH_LONG)
                            .show()

                        startActivity(Intent(activity, Dashboard2::class.java))
                        finish()
                    } else {
                        Toast.makeText(activity, bean.getMessage(), Toast.LENGTH_LONG)
                            .show()
                    }

                }
                pDialog.dismiss()
            }

            override fun onFailure(call: Call<Resp_OTP>?, t: Throwable) {
                Log.e("Fail response", "" + t)
                // Only failures whose text contains "time" get a toast; all others are just
                // logged.
                if (t.toString().contains("time")) {
                    Toast.makeText(activity, "Poor network connection", Toast.LENGTH_LONG).show()
                }
                pDialog.dismiss()
            }
        })
    }
}
