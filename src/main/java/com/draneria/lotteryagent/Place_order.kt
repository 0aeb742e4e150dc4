package com.draneria.lotteryagent

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Utils

/** Shown once an order is placed: its total, and the way back to the home of the signed-in type. */
class Place_order : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_order)
        supportActionBar!!.setTitle("Order Placed")
        findViewById<TextView>(R.id.totals).text = Appconstands.rupees + intent.getStringExtra("total")
        findViewById<Button>(R.id.submit).setOnClickListener {
            val home = if (Utils(this).loadtype() == "Agent") MainActivity::class.java else Dashboard2::class.java
            startActivity(Intent(this, home).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }
}
