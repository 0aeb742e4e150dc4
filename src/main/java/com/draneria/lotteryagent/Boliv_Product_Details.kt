/*
 * Screen that only shows the activity_boliv__product__details layout, with no other behaviour.
 */
package com.draneria.lotteryagent

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class Boliv_Product_Details : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boliv__product__details)
    }
}
