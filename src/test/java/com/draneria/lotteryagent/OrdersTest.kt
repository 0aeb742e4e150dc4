/*
 * Runs order lists, the address book, the address form, OTP sign-up and two plain screens against
 * the server that ServerTest provides. Results are read from views and also from the rows the
 * server has stored. Two helpers change the data: one pads a day with copied orders so paging can
 * be checked past its first page, and the other scrolls a list to its end again and again and
 * records the row count each time. Each test signs in through Host, moves between screens by view
 * name, then compares toasts, field errors, started intents and server rows.
 */
package com.draneria.lotteryagent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.lotteryagent.Common.Utils
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrdersTest : ServerTest() {
    /**
     * The !! makes a list with no adapter fail the test instead of counting as 0.
     */
    private fun count(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).adapter!!.itemCount

    /** Copies of the member's first order of 15-12-2026, so that the day holds [total] orders. */
    private fun ordersOnThe15th(type: String, member: String, total: Int) {
        // day[0] is used below, so the server must already hold at least one such order, or the
        // copy throws.
        val day = server.rows("orders").filter { it["type"] == type && it["member"] == member && it["date"] == "15-12-2026" }
        // If the day already holds [total] or more, the range is empty and nothing is added. Each
        // copy gets id and order_id 900+n: with 2 existing rows and total 25, n runs from 2 to 24
        // and gives ids 902 to 924, none repeated. Going through toString makes every copy a
        // separate JSONObject.
        for (n in day.size until total) server.data.getJSONArray("orders").put(JSONObject(day[0].toString()).put("id", "${900 + n}").put("order_id", "ORD${900 + n}"))
    }

    /** Scrolls the list to its end [times] times, as a user would, and gives the row count after each. */
    private fun scrollToTheEnd(list: RecyclerView, times: Int) = (1..times).map {
        // Aims at the last row there is now, with a floor of 0 so an empty list still gets a valid
        // position; each later call reaches further once more rows have loaded.
        list.smoothScrollToPosition(maxOf(list.adapter!!.itemCount - 1, 0))
        // The count is read only after settling, so it shows what the scroll set off.
        Host.settle()
        list.adapter!!.itemCount
    }

    @Test
    fun agentOrdersByDayInPagesAndANewDayStartsAgain() {
        val orders = Host.step(Host.signIn("agent1", "secret1"), "order_lay")
        Host.pickDate(orders, 15)
        // Picking the 15th shows a first page of 10 of the agent's orders.
        assertEquals(10, count(orders, R.id.orderslist))
        val list = orders.findViewById<RecyclerView>(R.id.orderslist)
        // Row 9 is the last of the first page; scrolling to it loads the day's other 2 orders, and
        // scrolling to the end again adds none.
        list.smoothScrollToPosition(9)
        Host.settle()
        assertEquals(12, count(orders, R.id.orderslist))
        assertEquals(listOf(12), scrollToTheEnd(list, 1))
        // Picking the same day again starts over at the first page and does not add to the list.
        Host.pickDate(orders, 15)
        assertEquals(10, count(orders, R.id.orderslist))
        // The 3rd has no orders, so a toast shows and the list empties.
        Host.pickDate(orders, 3)
        assertEquals("No orders placed yet.", ShadowToast.getTextOfLatestToast())
        assertEquals(0, count(orders, R.id.orderslist))
    }

    @Test
    fun longerDaysLoadEveryPageOnce() {
        // With 25 orders and a first page of 10, three scrolls to the end read 20, 25, 25: every
        // page loads once and the last scroll adds nothing.
        ordersOnThe15th("Agent", "1", 25)
        val orders = Host.step(Host.signIn("agent1", "secret1"), "order_lay")
        Host.pickDate(orders, 15)
        assertEquals(listOf(20, 25, 25), scrollToTheEnd(orders.findViewById(R.id.orderslist), 3))

        ordersOnThe15th("User", "101", 25)
        // Clears the saved session so the agent's sign-in does not carry over to the user.
        Utils(app).clear()
        // User accounts sign in with the extra userselect argument and reach their orders through
        // the orders view, not order_lay.
        val mine = Host.step(Host.signIn("8000000001", "user101", "userselect"), "orders")
        Host.pickDate(mine, 15)
        assertEquals(listOf(20, 25, 25), scrollToTheEnd(mine.findViewById(R.id.orderslist), 3))
    }

    @Test
    fun userOrdersAndOneOrderWithItsAddress() {
        val home = Host.signIn("8000000001", "user101", "userselect")
        val orders = Host.step(home, "orders")
        Host.pickDate(orders, 15)
        // User 101 has a single order on the 15th.
        assertEquals(1, count(orders, R.id.orderslist))

        val order = Host.start(Intent(app, OrderActivity::class.java))
        val row = Host.row(order.findViewById(R.id.orderlist), 0)
        // The one row of OrderActivity shows the delivery address of that order.
        assertEquals("Delivery - 5 Hill Road , Kochi", row.findViewById<TextView>(R.id.items).text.toString())
        row.findViewById<View>(R.id.rate).performClick()
        // Tapping the row's rate view opens the order's items, with the order id passed in the oid
        // extra.
        val items = shadowOf(order).nextStartedActivity
        assertEquals(Boliv_Cart_ORDER::class.java.name, items.component!!.className)
        assertEquals("ORD13", items.getStringExtra("oid"))
    }

    @Test
    fun addressesAreListedAddedEditedAndSelected() {
        Host.signIn("8000000001", "user101", "userselect")
        val book = Host.start(Intent(app, Boliv_Address::class.java))
        // User 101 starts with two addresses.
        assertEquals(2, count(book, R.id.memberlist))
        Host.step(book, "button4")
        assertEquals("Address line 1", book.findViewById<EditText>(R.id.ad2).hint.toString())
        Host.step(Host.step(book, "ad2", "Flat 3"), "ad1", "Aluva")
        Host.step(book, "button3")
        // Saving with the default type is refused because a Home address already exists; choosing
        // other then asks for a name.
        assertEquals("Home Address Already Added", ShadowToast.getTextOfLatestToast())
        Host.step(book, "other")
        Host.step(book, "button3")
        assertEquals("Enter Others Name", ShadowToast.getTextOfLatestToast())
        Host.step(Host.step(book, "othnm", "Parents"), "button3")
        assertEquals(3, count(book, R.id.memberlist))
        // Once named, a third address is saved, and the server's last row has the name as its
        // type.
        assertEquals(listOf("Parents", "Flat 3", "Aluva"), listOf("type", "address_line1", "address_line2").map { server.rows("addresses").last()[it] })

        // Row 1 is address 2; changing only ad1 changes its address_line2 on the server.
        Host.row(book.findViewById(R.id.memberlist), 1).findViewById<View>(R.id.edit).performClick()
        Host.step(Host.step(book, "ad1", "Infopark Phase 2"), "button3")
        assertEquals("Infopark Phase 2", server.find("addresses", "address_id", "2")!!.getString("address_line2"))

        // Picking row 0 finishes the book and sends address id 1 back in the result's addressid
        // extra.
        Host.row(book.findViewById(R.id.memberlist), 0).findViewById<View>(R.id.select).performClick()
        assertTrue(book.isFinishing)
        assertEquals("1", shadowOf(book).resultIntent.getStringExtra("addressid"))
    }

    @Test
    fun aFirstAddressIsCheckedAndAFailedLoadEndsTheWait() {
        Host.signIn("8000000002", "user102", "userselect")
        val book = Host.start(Intent(app, Boliv_Address::class.java))
        Host.step(Host.step(book, "button4"), "button3")
        // Saving an empty new address sets an error on ad1, and the table still holds 2 rows, so
        // nothing was posted.
        assertEquals("Required field", book.findViewById<EditText>(R.id.ad1).error.toString())
        assertEquals(2, server.rows("addresses").size)

        // With the server stopped, loading the book shows the failure toast and hides the shimmer
        // placeholder, so the wait does not run on.
        server.stop()
        val down = Host.start(Intent(app, Boliv_Address::class.java))
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, down.findViewById<View>(R.id.shimmer_view_container).visibility)
    }

    @Test
    fun addAddressShowsTheSavedAddressChecksItAndSavesIt() {
        Utils(app).savePreferences("add1", "5 Hill Road")
        val form = Host.start(Intent(app, AddAddressActivity::class.java).putExtra("total", "21"))
        fun field(id: Int) = form.findViewById<TextInputEditText>(id)
        assertEquals("5 Hill Road", field(R.id.adrs1).text.toString())
        // With the place fields blank, the form shows a toast and an error on the pincode.
        Host.step(Host.step(Host.step(form, "fnm", "Farhan"), "mob", "80000"), "submit")
        assertEquals("Fill All Fields", ShadowToast.getTextOfLatestToast())
        assertEquals("Required 6 digit pincode", field(R.id.pin).error.toString())
        Host.step(Host.step(Host.step(Host.step(form, "ct", "Kochi"), "state", "Kerala"), "pin", "682002"), "submit")
        // Once the other fields are filled, the 5-digit mobile is the only fault left.
        assertEquals("Enter valid mobile number", field(R.id.mob).error.toString())
        Host.step(Host.step(form, "mob", "8000000001"), "submit")
        // A valid submit saves name, mobile and pincode in preferences, read back through Utils.
        assertEquals(listOf("Farhan", "8000000001", "682002"), Utils(app).run { listOf(loadaddfname(), loadaddmob(), loadaddpin()) })
    }

    @Test
    fun signUpByOtpThenName() {
        // The expected code comes in the otp extra; the code the user enters is typed into the
        // view named mobile.
        val otp = Host.start(Intent(app, OtpActivity::class.java).putExtra("otp", "4321").putExtra("mobile", "8000000007"))
        Host.step(Host.step(otp, "mobile", "1111"), "login")
        assertEquals("Enter Correct OTP", ShadowToast.getTextOfLatestToast())
        val name = Host.step(Host.step(otp, "mobile", "4321"), "login")
        assertTrue(name is Register_Name)
        // The right code leads to Register_Name, whose button stays disabled until a name is
        // typed.
        assertEquals(false, name.findViewById<View>(R.id.button2).isEnabled)
        val home = Host.step(Host.step(name, "name", "Kiran"), "button2")
        assertTrue(home is Dashboard2)
        // Saving the name stores it on the server under the mobile number from the OTP intent.
        assertEquals("Kiran", server.find("users", "mobile_no", "8000000007")!!.getString("name"))
    }

    @Test
    fun contactAndProductDetailsShow() {
        val contact = Host.start(Intent(app, ContactUsActivity::class.java))
        Host.step(contact, "back")
        assertTrue(contact.isFinishing)
        // Product details only has to open and show its window.
        assertTrue(Host.start(Intent(app, Boliv_Product_Details::class.java)).window.decorView.isShown)
    }
}
