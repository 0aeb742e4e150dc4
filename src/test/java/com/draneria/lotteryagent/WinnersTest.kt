/*
 * Robolectric tests for the list screens: prize winners, winners of a downline, sales by day, the
 * coupon wallet, notifications and phone booking. Each screen is reached by signing in and
 * stepping from the dashboard, or by starting it directly with extras. Lists are checked through
 * their adapters' item counts, and empty states through the nodata view. Two tests lock the
 * server's data to hold its replies while a screen is left mid-load.
 */
package com.draneria.lotteryagent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.lotteryagent.Common.Utils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WinnersTest : ServerTest() {
    /**
     * Reads the adapter's item count rather than its child views, so no layout pass is needed. It
     * throws if the list has no adapter.
     */
    private fun count(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).adapter!!.itemCount

    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /** Opens the date picker from the date label and picks a day, as a user would. */
    @Test
    fun prizeWinnersForAnAgentAndAUser() {
        // The "winner_lay" tap on agent1's dashboard opens Prize_List with two winners.
        val agent = Host.step(Host.signIn("agent1", "secret1"), "winner_lay")
        assertTrue(agent is Prize_List)
        assertEquals(2, count(agent, R.id.list_item))
        val first = Host.row(agent.findViewById(R.id.list_item), 0)
        assertEquals("1 st Prize", first.findViewById<TextView>(R.id.textView64).text.toString())

        // The stored sign-in is cleared so the user sign-in starts fresh.
        Utils(app).clear()
        val user = Host.step(Host.signIn("8000000003", "user103", "userselect"), "prizes")
        assertEquals(1, count(user, R.id.list_item))
    }

    /** The server holds its answers while the lists are left: resumed again, or closed. */
    @Test
    fun listsLeftWhileLoadingLeaveNoLoaderOnScreen() {
        Host.signIn("agent1", "secret1")
        // StubServer answers each request inside `synchronized(data)`, so holding this lock keeps
        // the list's request waiting while the screen is paused and resumed.
        synchronized(server.data) { Host.loading(Intent(app, Prize_List::class.java)).pause().resume() }
        Host.settle()
        assertTrue(Host.noDialogShows())
        synchronized(server.data) {
            Host.loading(Intent(app, Prize_List::class.java)).pause().stop().destroy()
            Host.loading(Intent(app, WinnersList::class.java)).pause().stop().destroy()
            Host.loading(Intent(app, Notifications::class.java)).pause().stop().destroy()
            // This is checked while the lock is still held, before any held reply can arrive and
            // close a loader.
            assertTrue(Host.noDialogShows())
        }
        // Settling after release lets the held replies finish, so they do not run into the next
        // test.
        Host.settle()
    }

    @Test
    fun winnersFromTheDashboardAndOfADownlineAgent() {
        val all = Host.step(Host.signIn("agent1", "secret1"), "wall")
        assertEquals(2, count(all, R.id.winners))
        // The "2026-12-14" date is yyyy-M-d while the seed may use d-M-yyyy; StubServer.sameDay
        // accepts both forms.
        val downline = Host.start(Intent(app, WinnersList::class.java).putExtra("from", "downline").putExtra("id", "2").putExtra("ldate", "2026-12-14"))
        assertEquals(1, count(downline, R.id.winners))
    }

    @Test
    fun downlineSalesAndOwnSalesByDay() {
        val home = Host.signIn("agent1", "secret1")
        val downline = Host.step(home, "downline_lay")
        // Picking day 16 in the picker should set the label to "16-12-2026" and load four downline
        // rows.
        Host.pickDate(downline, 16)
        assertEquals("16-12-2026", downline.findViewById<TextView>(R.id.textView68).text.toString())
        assertEquals(4, count(downline, R.id.couponslist))
        Host.row(downline.findViewById(R.id.couponslist), 0).findViewById<View>(R.id.lin).performClick()
        // Reads the intent the row tap started, without launching it, to check its target and its
        // agent id extra "2".
        val next = shadowOf(downline).nextStartedActivity
        assertEquals(WinnersList::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("id"))

        val own = Host.step(home, "downline_lay2")
        Host.pickDate(own, 16)
        assertEquals(2, count(own, R.id.couponslist))
        // Day 1 has no sales, so the nodata view must appear.
        Host.pickDate(own, 1)
        assertTrue(visible(own, R.id.nodata))
    }

    @Test
    fun couponWalletByDayWithItsDownlines() {
        val coupons = Host.step(Host.signIn("agent1", "secret1"), "open_coupons")
        Host.pickDate(coupons, 15)
        assertEquals(2, count(coupons, R.id.couponslist))
        // The viewdowns tap opens a dialog whose tickets list holds that coupon's two downline
        // entries.
        Host.row(coupons.findViewById(R.id.couponslist), 0).findViewById<View>(R.id.viewdowns).performClick()
        Host.settle()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(2, sheet.findViewById<RecyclerView>(R.id.tickets).adapter!!.itemCount)
        Host.pickDate(coupons, 2)
        assertTrue(visible(coupons, R.id.nodata))
    }

    @Test
    fun userCouponsShowTheirOwnerAndHideALowerDetailNotTheirs() {
        val coupons = server.data.getJSONArray("coupon_wallet")
        // The copy made through toString() is a separate JSONObject, so changing its id to "4" and
        // lower_num to "0" leaves coupon 3 unchanged.
        coupons.put(JSONObject(server.find("coupon_wallet", "id", "3").toString()).put("id", "4").put("lower_num", "0"))
        val list = Host.step(Host.signIn("8000000001", "user101", "userselect"), "coupons")
        Host.pickDate(list, 15)
        val holder = list.findViewById<RecyclerView>(R.id.couponslist).findViewHolderForAdapterPosition(0)!!
        assertEquals("Farhan Ali", holder.itemView.findViewById<TextView>(R.id.username).text.toString())
        // Rebinding the same holder to position 1 checks that lower_id is hidden on rebind, not
        // just left as first laid out.
        list.findViewById<RecyclerView>(R.id.couponslist).adapter!!.bindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.lower_id).visibility)
    }

    @Test
    fun notificationsOrTheEmptyNotice() {
        val home = Host.signIn("agent1", "secret1")
        val mine = Host.step(home, "open_notifications")
        assertEquals(2, count(mine, R.id.notificationlist))
        Utils(app).clear()
        // agent2 has no notifications, so the screen should show nodata instead of a list.
        Host.signIn("agent2", "secret2")
        assertTrue(visible(Host.start(Intent(app, Notifications::class.java)), R.id.nodata))
    }

    @Test
    fun phoneBookingListsContactsAndDials() {
        // Phone_Booking is started with no sign-in, and its three contacts come from the server.
        val contacts = Host.start(Intent(app, Phone_Booking::class.java))
        assertEquals(3, count(contacts, R.id.memberlist))
        Host.row(contacts.findViewById(R.id.memberlist), 1).findViewById<View>(R.id.imageButton).performClick()
        val dial = shadowOf(contacts).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The second contact's number becomes a tel: URI on an ACTION_DIAL intent.
        assertEquals("tel:04872000002", dial.data.toString())

        // With the server stopped, the screen should toast the error and hide the shimmer
        // placeholder rather than leave it running.
        server.stop()
        val down = Host.start(Intent(app, Phone_Booking::class.java))
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, down.findViewById<View>(R.id.shimmer_view_container).visibility)
    }
}
