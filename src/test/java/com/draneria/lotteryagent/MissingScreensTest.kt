package com.draneria.lotteryagent

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.draneria.lotteryagent.Common.Utils
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MissingScreensTest {
    private val utils = Utils(RuntimeEnvironment.getApplication())

    @Before
    fun signIn() {
        utils.savePreferences("name", "Ravi")
        utils.savePreferences("mobile", "9000000001")
        utils.savePreferences("available_pin", "5")
        utils.savePreferences("pin_cost", "20")
    }

    @Test
    fun dashboard2ShowsTheUserAndOpensTheWallet() {
        val activity = Robolectric.buildActivity(Dashboard2::class.java).setup().get()
        assertEquals("Ravi", activity.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("9000000001", activity.findViewById<TextView>(R.id.mobile).text.toString())
        activity.findViewById<View>(R.id.coupon_wallet).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(User_Pin_Wallet::class.java.name, next.component!!.className)
        assertEquals("Coupon", next.getStringExtra("pin"))
    }

    @Test
    fun userListOpensUserAddToAdd() {
        val activity = Robolectric.buildActivity(User_List::class.java).setup().get()
        activity.findViewById<View>(R.id.addfam).performClick()
        assertEquals(User_Add::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pinTransferRefusesMoreThanAvailable() {
        val activity = Robolectric.buildActivity(Pintransfer::class.java).setup().get()
        assertEquals("Available Pins : 5", activity.findViewById<TextView>(R.id.t1).text.toString())
        activity.findViewById<TextInputEditText>(R.id.fnm).setText("agent2")
        activity.findViewById<TextInputEditText>(R.id.mobile).setText("6")
        activity.findViewById<Button>(R.id.submit).performClick()
        assertEquals("Only 5 PINs available", activity.findViewById<TextInputEditText>(R.id.mobile).error.toString())
    }

    @Test
    fun pinRequestShowsTheTotalAtPinCost() {
        val activity = Robolectric.buildActivity(Pin_request::class.java).setup().get()
        activity.findViewById<TextInputEditText>(R.id.mobile).setText("3")
        assertEquals("Total : \u20b9 60.0", activity.findViewById<TextView>(R.id.t2).text.toString())
    }

    @Test
    fun placeOrderShowsTheTotalAndGoesHome() {
        utils.savePreferences("type", "Agent")
        val intent = Intent(RuntimeEnvironment.getApplication(), Place_order::class.java).putExtra("total", "250")
        val activity = Robolectric.buildActivity(Place_order::class.java, intent).setup().get()
        assertEquals("\u20b9 250", activity.findViewById<TextView>(R.id.totals).text.toString())
        activity.findViewById<Button>(R.id.submit).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
