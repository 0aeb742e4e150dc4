/*
 * Checks two screens built straight from Robolectric, with no server behind them, so what they
 * show comes only from values saved through Utils. Before each test, 5 is stored as the available
 * pin count. The first test checks that a transfer asking for 6 PINs is refused, and the second
 * checks that the order screen shows the total from its intent and that its submit starts
 * MainActivity.
 */
package com.draneria.lotteryagent

import android.content.Intent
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
        // Runs before every test, so the transfer screen reads 5 both for its label and as the
        // most that can be sent.
        utils.savePreferences("available_pin", "5")
    }

    @Test
    fun pinTransferRefusesMoreThanAvailable() {
        val activity = Robolectric.buildActivity(Pintransfer::class.java).setup().get()
        assertEquals("Available Pins : 5", activity.findViewById<TextView>(R.id.t1).text.toString())
        activity.findViewById<TextInputEditText>(R.id.fnm).setText("agent2")
        activity.findViewById<TextInputEditText>(R.id.mobile).setText("6")
        activity.findViewById<Button>(R.id.submit).performClick()
        // 6 is one more than the stored 5, so the refusal is read back as the error on the count
        // field.
        assertEquals("Only 5 PINs available", activity.findViewById<TextInputEditText>(R.id.mobile).error.toString())
    }

    @Test
    fun placeOrderShowsTheTotalAndGoesHome() {
        // Saved before the activity is built, so anything the screen reads from preferences during
        // setup already sees it.
        utils.savePreferences("type", "Agent")
        val intent = Intent(RuntimeEnvironment.getApplication(), Place_order::class.java).putExtra("total", "250")
        val activity = Robolectric.buildActivity(Place_order::class.java, intent).setup().get()
        assertEquals("\u20b9 250", activity.findViewById<TextView>(R.id.totals).text.toString())
        activity.findViewById<Button>(R.id.submit).performClick()
        // The screen is not checked to finish; the test only looks at which activity it asked to
        // start next.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
