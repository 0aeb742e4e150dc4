/*
 * Checks the PIN screens against the ServerTest server: the report's figures, the wallets of
 * agents and users, transfers between members and purchase requests. wallet opens Pin_Wallet with
 * a pin extra that names which wallet to show, and rows counts its list entries. A transfer or a
 * request is therefore checked by the row it adds to the matching wallet. agent1's report figures
 * are the base from which the transfer test takes its 10.
 */
package com.draneria.lotteryagent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.lotteryagent.Common.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PinsTest : ServerTest() {
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.list_item).adapter!!.itemCount

    private fun wallet(type: Class<*>, pin: String) = Host.start(Intent(app, type).putExtra("pin", pin))

    @Test
    fun pinReportShowsTheStoredFigures() {
        val home = Host.signIn("agent1", "secret1")
        val report = Host.step(Host.step(home, "pin_lay"), "pinreport_lay")
        // The spaces are part of the expected labels, so they must match the layout's text
        // exactly.
        assertEquals("Total Pins       : 100", text(report, R.id.t1))
        assertEquals("Available Pins : 60", text(report, R.id.t2))
        assertEquals("Used Pins        : 40", text(report, R.id.t3))
    }

    @Test
    fun agentWalletsShowTheirRowsOrTheEmptyNotice() {
        val home = Host.signIn("agent1", "secret1")
        val profit = Host.step(Host.step(home, "wallet_lay"), "wallprofit_lay")
        assertEquals(2, rows(profit))
        assertEquals(View.GONE, profit.findViewById<View>(R.id.textView23).visibility)
        val row = Host.row(profit.findViewById(R.id.list_item), 0)
        // The profit wallet has two rows, and the first shows its rate with a percent sign.
        assertEquals("10 %", row.findViewById<TextView>(R.id.textView61).text.toString())

        // textView882 shows list_item2 and hides list_item.
        Host.step(profit, "textView882")
        assertEquals(View.VISIBLE, profit.findViewById<View>(R.id.list_item2).visibility)
        assertEquals(View.GONE, profit.findViewById<View>(R.id.list_item).visibility)

        Utils(app).clear()
        Host.signIn("agent2", "secret2")
        // agent2's Prize wallet has no rows, so the empty notice shows.
        val empty = wallet(Pin_Wallet::class.java, "Prize")
        assertEquals(0, rows(empty))
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.textView23).visibility)
    }

    @Test
    fun userWalletsFromTheUserHome() {
        val home = Host.signIn("8000000001", "user101", "userselect")
        assertEquals(2, rows(Host.step(home, "pin_wallet")))
        // User 101 reaches the PIN and coupon wallets straight from home.
        assertEquals(1, rows(Host.step(home, "coupon_wallet")))
    }

    @Test
    fun pinTransferMovesPinsBetweenTheMembers() {
        val home = Host.signIn("agent1", "secret1")
        val transfer = Host.step(Host.step(home, "pin_lay"), "pintrans_lay")
        Host.step(Host.step(Host.step(transfer, "fnm", "nobody"), "mobile", "10"), "submit")
        // An unknown user id is refused with a toast; the count of 10 stays in its field.
        assertEquals("No member with UserID nobody", ShadowToast.getTextOfLatestToast())

        // Only the user id is typed again; the earlier 10 still stands.
        Host.step(Host.step(transfer, "fnm", "agent2"), "submit")
        assertEquals("10 PINs transferred to agent2", ShadowToast.getTextOfLatestToast())
        // agent1 goes from 60 to 50 available, and agent 2 ends with 30, so it gained the 10 sent.
        assertEquals("Available Pins : 50", text(transfer, R.id.t1))
        assertEquals("30", server.find("agents", "id", "2")!!.getString("available_pin"))
        // A freshly opened report shows the same 50.
        assertEquals("Available Pins : 50", text(Host.start(Intent(app, Pin_report::class.java)), R.id.t2))
        // The PIN wallet now holds 3 rows, the transfer included.
        assertEquals(3, rows(wallet(Pin_Wallet::class.java, "PIN")))
    }

    @Test
    fun pinRequestShowsTheTotalAndRecordsTheRequest() {
        val home = Host.signIn("agent1", "secret1")
        val request = Host.step(Host.step(Host.step(home, "pin_lay"), "pinpur_lay"), "mobile", "3")
        // 3 PINs make 60.0, or 20 each; the label shows one decimal place.
        assertEquals("Total : \u20b9 60.0", text(request, R.id.t2))
        Host.step(request, "submit")
        // The toast shows the same 60 without the decimal.
        assertEquals("Request for 3 PINs sent: \u20b9 60", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.rows("pin_requests").size)
        // The request is stored once, and the Purchase wallet lists 3 rows.
        assertEquals(3, rows(wallet(Pin_Wallet::class.java, "Purchase")))
    }
}
