/*
 * Shows the contact screen with a custom status bar colour, set before the layout; its back icon
 * closes the activity.
 */
package com.draneria.lotteryagent

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.draneria.lotteryagent.Common.Appconstands

class ContactUsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Appconstands.changeStatusBarColor(this@ContactUsActivity, R.color.statusbar)
        setContentView(R.layout.activity_contact_us)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }
}
