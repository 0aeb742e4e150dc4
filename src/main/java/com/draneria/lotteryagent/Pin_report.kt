/*
 * Shows the total, available and used pin counts and lets the user close the screen. onCreate
 * opens the "MyPref" preferences and an editor, builds a Utils bound to this activity and wires
 * imageButton13 to finish(). It then writes each labeled count into t1, t2 and t3.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.StrictMode
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draneria.lotteryagent.Common.Utils

import kotlinx.android.synthetic.main.activity_pinreport.*

class Pin_report : AppCompatActivity() {

    internal var pref: SharedPreferences? = null
    internal var editor: SharedPreferences.Editor? = null
    lateinit var pDialog: Dialog
    var religion = ""
    // Refers to this instance; toast() uses it as the context.
    val activity: Pin_report = this@Pin_report
    var dialog: ProgressDialog? = null
    lateinit var utils : Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pinreport)
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref!!.edit()
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        utils = Utils(this)
        imageButton13.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()

            }
        })
        // The counts are read once, when the activity is created, so they do not change while the
        // screen stays open.
        t1.setText("Total Pins       : "+utils.load_total_pin())
        t2.setText("Available Pins : "+utils.load_available_pin())
        t3.setText("Used Pins        : "+utils.load_used_pin())
    }

    // Shows a short toast centred on the screen instead of at the default position.
    fun toast(msg: String) {
        val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
