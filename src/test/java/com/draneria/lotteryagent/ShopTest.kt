/*
 * Tests the shop against the ServerTest server, from category lists through product pages and
 * carts to checkout, for both agent and user carts. buyTwoPens is the common path: it opens
 * stationery, adds a pen, raises it to two and goes to the cart. Tests carry on from that cart
 * into the address dialog, payment and the placed order. saveAddress and stockTheShop change the
 * data first, so the address form comes up filled in and totals can be checked with rows off
 * screen. Results are read from totals, toasts, started intents and the server's cart and orders
 * rows.
 */
package com.draneria.lotteryagent

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.Ecomm.Agent_Cart
import com.draneria.lotteryagent.Ecomm.Agent_product
import com.draneria.lotteryagent.Ecomm.Category_list
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopTest : ServerTest() {
    /**
     * The name and image extras are always the stationery ones, whatever category id is passed.
     */
    private fun products(category: String) = Host.start(Intent(app, Agent_product::class.java)
        .putExtra("id", category).putExtra("name", "Stationery").putExtra("image", "stationery.png"))

    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclervendorlist)

    /**
     * Clicks a view inside a row and then settles, passing 3, so the row and totals are updated
     * before the next check.
     */
    private fun tap(row: android.view.View, id: Int) {
        row.findViewById<TextView>(id).performClick()
        Host.settle(3)
    }

    /** Puts two pens in the cart from the product screen, as the member would. */
    private fun buyTwoPens(): Activity {
        val shop = products("1")
        assertEquals(2, rows(shop).adapter!!.itemCount)
        val pen = Host.row(rows(shop), 0)
        // textView81 adds the first product and textView86 raises it, so textView85 reads 2.
        tap(pen, R.id.textView81)
        tap(pen, R.id.textView86)
        assertEquals("2", pen.findViewById<TextView>(R.id.textView85).text.toString())
        // button2 leaves the product page; its result is the cart screen.
        return Host.step(shop, "button2")
    }

    @Test
    fun categoriesOpenTheirProducts() {
        val list = Host.step(Host.signIn("agent1", "secret1"), "cat_lay")
        val categories = list.findViewById<ListView>(R.id.list)
        assertEquals(2, categories.adapter.count)
        // Position 1 is the second category, whose id and image are sent as extras.
        categories.performItemClick(null, 1, 0)
        val next = shadowOf(list).nextStartedActivity
        assertEquals(Agent_product::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("id"))
        assertEquals("groceries.png", next.getStringExtra("image"))

        // CategoriesActivity gets lat and lng extras; its first cell starts the stationery
        // products.
        val grid = Host.start(Intent(app, CategoriesActivity::class.java).putExtra("lat", 9.9).putExtra("lng", 76.3))
        val cates = grid.findViewById<android.widget.GridView>(R.id.cates)
        cates.performItemClick(null, 0, 0)
        assertEquals("stationery.png", shadowOf(grid).nextStartedActivity.getStringExtra("image"))
    }

    @Test
    fun agentAddsToCartAndPlacesACashOrder() {
        Host.signIn("agent1", "secret1")
        val cart = buyTwoPens()
        assertEquals("Added to cart.", ShadowToast.getTextOfLatestToast())
        assertTrue(cart is Agent_Cart)
        // The server's cart holds a single row with quantity 2.
        assertEquals("2", server.rows("cart").single()["qty"])
        assertEquals(1, rows(cart).adapter!!.itemCount)
        assertEquals("\u20b9 21", cart.findViewById<TextView>(R.id.totals).text.toString())
        // Opening the products again shows the quantity of 2 read back from the cart.
        assertEquals("2", Host.row(rows(products("1")), 0).findViewById<TextView>(R.id.textView85).text.toString())

        // button2 on the cart opens the address form.
        Host.step(cart, "button2")
        Host.step(Host.step(Host.step(cart, "adrs1", "12 Main Road"), "ct", "Kochi"), "submit")
        // With state and pin still blank, the submit is refused with a toast.
        assertEquals("Fill All Fields", ShadowToast.getTextOfLatestToast())
        Host.step(Host.step(cart, "state", "Kerala"), "pin", "682001")
        Host.step(cart, "submit")
        // textView73 pays in cash: the cart is emptied, and the order is stored with payment_mode
        // cash.
        val placed = Host.step(cart, "textView73")
        assertTrue(placed is Place_order)
        assertEquals("\u20b9 21", placed.findViewById<TextView>(R.id.totals).text.toString())
        assertEquals(0, server.rows("cart").size)
        assertEquals("cash", server.rows("orders").last()["payment_mode"])
    }

    /** Saves the address that the cart's address form then shows filled in. */
    private fun saveAddress() {
        for ((key, value) in listOf("addfname" to "Arun", "addmob" to "9000000001", "add1" to "12 Main Road", "addcity" to "Kochi", "addstate" to "Kerala", "addpin" to "682001")) {
            Utils(app).savePreferences(key, value)
        }
    }

    @Test
    fun upiOrderIsPlacedOnlyOnceThePaymentSucceeds() {
        Host.signIn("agent1", "secret1")
        val cart = buyTwoPens()
        saveAddress()
        // With the address saved, the form can be submitted at once.
        Host.step(Host.step(cart, "button2"), "submit")
        val orders = server.rows("orders").size
        // textView72 starts the UPI payment; here it ends in FAILURE, no order is posted and the
        // cart is kept.
        Host.step(cart, "textView72")
        assertEquals("FAILURE", ShadowToast.getTextOfLatestToast())
        assertEquals(orders, server.rows("orders").size)
        assertEquals(1, server.rows("cart").size)

        (cart as PaymentStatusListener).onTransactionSuccess()
        Host.settle()
        assertEquals(orders + 1, server.rows("orders").size)
        assertEquals("upi", server.rows("orders").last()["payment_mode"])
        assertEquals(Place_order::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheCartReturnsToTheCategories() {
        Host.signIn("agent1", "secret1")
        val cart = buyTwoPens()
        shadowOf(cart).clickMenuItem(R.id.delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertEquals("Cart deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.rows("cart").size)
        assertEquals(Category_list::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
    }

    @Test
    fun userCartChecksACouponAndPlacesTheOrder() {
        Host.signIn("8000000001", "user101", "userselect")
        val cart = buyTwoPens()
        assertTrue(cart is User_Cart)
        // User 101 holds no coupon, so the picker is hidden and a code must be typed.
        assertEquals(View.GONE, cart.findViewById<View>(R.id.spinner).visibility)
        Host.step(Host.step(cart, "entercode", "WRONG"), "apply")
        assertEquals("Invalid coupon code", ShadowToast.getTextOfLatestToast())
        Host.step(Host.step(cart, "entercode", "SAVE10"), "apply")
        // A wrong code is refused; SAVE10 then shows a discount of 2.
        assertEquals("\u20b9 2", cart.findViewById<TextView>(R.id.distxt).text.toString())

        Host.step(cart, "button2")
        Host.step(Host.step(Host.step(Host.step(cart, "adrs1", "5 Hill Road"), "ct", "Kochi"), "state", "Kerala"), "pin", "682002")
        Host.step(cart, "submit")
        assertTrue(Host.step(cart, "textView73") is Place_order)
        val order = server.rows("orders").last()
        // The order records the coupon and the User type.
        assertEquals("SAVE10", order["coupon"])
        assertEquals("User", order["type"])
    }

    @Test
    fun userCartOffersTheCouponTheUserHolds() {
        Host.signIn("8000000002", "user102", "userselect")
        val cart = buyTwoPens()
        val picker = cart.findViewById<Spinner>(R.id.spinner)
        assertEquals(View.VISIBLE, picker.visibility)
        // User 102 holds SAVE10, so the picker lists a prompt first and then that code.
        assertEquals(listOf("Select Coupon", "SAVE10"), (0 until picker.count).map { picker.getItemAtPosition(it) })
        // Two pens at 10 with 5% GST make 21; the prize offer of 5% takes 1 off the amount to be paid.
        val toPay = cart.findViewById<TextView>(R.id.tottxt)
        assertEquals("\u20b9 20", toPay.text.toString())
        // Picking the coupon shows a discount of 1, and the amount to pay stays at 20.
        picker.setSelection(1, false)
        Host.settle(3)
        assertEquals("\u20b9 1", cart.findViewById<TextView>(R.id.distxt).text.toString())
        assertEquals("\u20b9 20", toPay.text.toString())

        saveAddress()
        Host.step(Host.step(cart, "button2"), "submit")
        assertTrue(Host.step(cart, "textView73") is Place_order)
        assertEquals("SAVE10", server.rows("orders").last()["coupon"])
        // The order keeps the total of 21 as it was before the discount.
        assertEquals("21", server.rows("orders").last()["total"])
    }

    /** Three more stationery products at 20, and an agent cart of two pens, two of the last new product and a 60 grocery line. */
    private fun stockTheShop() {
        // Ids 13 to 15 join category 1 at 20 with no GST, so stationery now lists 5 products and
        // the last one is at position 4.
        for (id in 13..15) server.data.getJSONArray("products").put(JSONObject().put("id", "$id").put("category", "1")
            .put("name", "Item $id").put("price", "20").put("gst", "0").put("image", "item.png"))
        // Unit price and GST on each line are copied from the product's row; the !! fails the test
        // if a product id is missing.
        for ((pid, qty) in listOf("11" to "2", "15" to "2", "21" to "1")) server.find("products", "id", pid)!!.let {
            server.data.getJSONArray("cart").put(JSONObject().put("type", "Agent").put("member", "1").put("pid", pid).put("qty", qty)
                .put("unit_price", it["price"]).put("gst", it["gst"]))
        }
    }

    @Test
    fun totalsCountTheCartLinesThatAreNotOnScreen() {
        Host.signIn("agent1", "secret1")
        stockTheShop()
        // The product list opens scrolled to the last product in the cart; the pens' row is off screen.
        val shop = products("1")
        // No view holder exists for position 0 because that row is off screen.
        assertEquals(null, rows(shop).findViewHolderForAdapterPosition(0))
        val last = rows(shop).findViewHolderForAdapterPosition(4)!!.itemView
        tap(last, R.id.textView84)
        tap(last, R.id.textView84)
        // After two taps on textView84 in product 15's row, the total reads 21, and that 21
        // includes the pens' line, which is off screen.
        assertEquals("\u20b9 21", shop.findViewById<TextView>(R.id.totals).text.toString())

        // Only the cart's first row is on screen: 3 pens make 32, with 40 and 60 from the other lines.
        val cart = Host.start(Intent(app, Agent_Cart::class.java))
        tap(rows(cart).findViewHolderForAdapterPosition(0)!!.itemView, R.id.textView86)
        assertEquals("\u20b9 132", cart.findViewById<TextView>(R.id.totals).text.toString())
    }

    @Test
    fun aRowShownAgainForAnotherProductAddsOne() {
        Host.signIn("agent1", "secret1")
        val shop = products("1")
        val list = rows(shop)
        val holder = list.findViewHolderForAdapterPosition(0)!!
        tap(holder.itemView, R.id.textView81)
        tap(holder.itemView, R.id.textView86)
        // Binds the same holder to position 1, product 12; one tap then gives product 12 a
        // quantity of 1 and does not carry on from the pen's 2.
        list.adapter!!.bindViewHolder(holder, 1)
        tap(holder.itemView, R.id.textView81)
        Host.step(shop, "button2")
        assertEquals("1", server.find("cart", "pid", "12")!!["qty"])
    }

    @Test
    fun pricesWithPaiseAreAddedAndCheckedOut() {
        Host.signIn("agent1", "secret1")
        // The pen's price gets a fractional part before it is added.
        server.find("products", "id", "11")!!.put("price", "10.5")
        val cart = buyTwoPens()
        assertEquals("Added to cart.", ShadowToast.getTextOfLatestToast())
        Host.step(cart, "button2")
        // The cart still saves, and the address dialog opens with its submit showing.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit).isShown)

        Utils(app).clear()
        Host.signIn("8000000001", "user101", "userselect")
        val userCart = buyTwoPens()
        // The user's cart shows 21 as the amount to pay for the two pens.
        assertEquals("\u20b9 21", userCart.findViewById<TextView>(R.id.tottxt).text.toString())
    }

    @Test
    fun backLeavesTheShopWhenTheCartCannotBeSaved() {
        Host.signIn("agent1", "secret1")
        val cart = buyTwoPens()
        // Removes the first product row, so saving the cart on back fails with a toast, and the
        // screen still finishes.
        server.data.getJSONArray("products").remove(0)
        cart.onBackPressed()
        Host.settle()
        assertEquals("No such product", ShadowToast.getTextOfLatestToast())
        assertTrue(cart.isFinishing)

        val shop = products("2")
        tap(Host.row(rows(shop), 0), R.id.textView81)
        // With the server stopped, back still finishes the product page.
        server.stop()
        shop.onBackPressed()
        Host.settle()
        assertTrue(shop.isFinishing)
    }

    @Test
    fun userCartLoadsWhenTheCouponListFails() {
        Host.signIn("8000000001", "user101", "userselect")
        // Removing coupon 1's code makes the coupon list fail; the cart still loads its row and
        // the amount to pay.
        server.find("coupons", "id", "1")!!.remove("code")
        val cart = buyTwoPens()
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, rows(cart).adapter!!.itemCount)
        assertEquals("\u20b9 20", cart.findViewById<TextView>(R.id.tottxt).text.toString())
    }
}
