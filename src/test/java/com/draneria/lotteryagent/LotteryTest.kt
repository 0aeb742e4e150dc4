/*
 * Drives the app through its screens in Robolectric against a fresh StubServer for each test,
 * checking views, toasts and the server's rows. Tests sign in through Host, move by view id names
 * with Host.step, and read results from the activity or from server.rows. The ticket-form tests
 * share form(), which fills in the buyer and the count before choosing the draw and the mode,
 * which is the order its own checks expect.
 */
package com.draneria.lotteryagent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LotteryTest : ServerTest() {
    private fun select(activity: Activity, id: Int, position: Int) {
        // The selection is set without animation; the spinner's listener runs from the main queue,
        // so a short settle lets it act before the next step.
        activity.findViewById<Spinner>(id).setSelection(position, false)
        Host.settle(3)
    }

    /** Opens the ticket form and fills the buyer, the count, the draw and the mode. */
    private fun form(count: String, mode: Int): Activity {
        val home = Host.signIn("agent1", "secret1")
        val form = Host.step(home, "ticket_lay")
        assertEquals(3, form.findViewById<Spinner>(R.id.lotterydrop).adapter.count)
        Host.step(form, "fnm", "8000000001")
        // Typing the buyer's mobile number into fnm makes the form look the buyer up, and the name
        // that is found lands in fname.
        assertEquals("Farhan Ali", form.findViewById<TextInputEditText>(R.id.fname).text.toString())
        Host.step(form, "mobile", count)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.linearLayout7opt1).visibility)
        select(form, R.id.lotterydrop, 1)
        select(form, R.id.modedrop, mode)
        return form
    }

    @Test
    fun randomTicketsAreSavedForTheBuyer() {
        val form = form("3", 1)
        // step returns the same activity when nothing new starts, so the calls can nest; counts of
        // 2 + 1 + 1 = 4 against 3 tickets must be refused with the message below.
        Host.step(Host.step(Host.step(form, "opt1cnt", "2"), "opt4cnt", "1"), "opt5cnt", "1")
        Host.step(form, "saveticket")
        assertEquals("Unable to proceed. No.of Ticket is 3 but option count total is '4'", form.findViewById<TextView>(R.id.textView59).text.toString())

        // Now 2 + 1 + 0 = 3 matches the ticket count, so the save goes through and the form
        // finishes.
        Host.step(form, "opt5cnt", "0")
        Host.step(form, "saveticket")
        assertEquals("Ticket Created.", ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
        assertEquals(3, server.rows("tickets").count { it["mobile"] == "8000000001" && it["lottery"] == "1" && it["date"] != "16-12-2026" })
        assertEquals("57", server.find("agents", "id", "1")!!.getString("available_pin"))
    }

    /** Taps the box of the code picker's row at this place, as the user does, and gives the code shown beside it. */
    private fun pick(position: Int): String {
        // getChildAt counts laid-out children, so it matches the adapter position only while the
        // grid shows from its first row; the width check proves the row was laid out.
        val row = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.itemss).getChildAt(position)
        val code = row.findViewById<TextView>(R.id.itm)
        assertTrue(code.width > 0)
        row.findViewById<CheckBox>(R.id.checkBox).performClick()
        Host.settle(3)
        return code.text.toString()
    }

    @Test
    fun manualTicketsNeedTheirCodesPicked() {
        val form = form("2", 2)
        val grid = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.itemss)
        // getView with no recycled view builds every offered row, including rows off screen, so
        // all the codes are compared for duplicates.
        val offered = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.itm).text.toString() }
        assertEquals(offered.size, offered.toSet().size)
        val first = pick(0)
        Host.step(form, "imageButton")
        Host.step(Host.step(Host.step(form, "opt1cnt", "1"), "opt4cnt", "1"), "opt5cnt", "0")
        Host.step(form, "saveticket")
        // Only one of the two needed codes is picked, so the save is refused.
        assertEquals("Please select 2 Ticket(s)", ShadowToast.getTextOfLatestToast())

        // Leaving mode 2 and coming back opens the picker again with the earlier pick still
        // counted, as codes and the refused third pick show.
        select(form, R.id.modedrop, 1)
        select(form, R.id.modedrop, 2)
        val codes = listOf(first, pick(5))
        pick(6)
        assertEquals("Already 2 Ticket picked", ShadowToast.getTextOfLatestToast())
        Host.step(form, "imageButton")
        // Marking every open draw closed in the server's data makes the save fail; the draws are
        // reopened before the retry.
        val open = server.rows("lotteries").filter { it["status"] == "0" }
        open.forEach { it.put("status", "1") }
        Host.step(form, "saveticket")
        assertEquals("This draw is closed", ShadowToast.getTextOfLatestToast())
        open.forEach { it.put("status", "0") }
        Host.step(form, "saveticket")
        assertEquals("Ticket Created.", ShadowToast.getTextOfLatestToast())
        val saved = server.rows("tickets").filter { it["ticket_no"] in codes }
        assertEquals(listOf("Option A", "Option D"), saved.map { it["option"] })
    }

    @Test
    fun drawListsForAnAgentAndAUser() {
        val home = Host.signIn("agent1", "secret1")
        val draws = Host.step(home, "lottery_lay")
        assertEquals(3, draws.findViewById<GridView>(R.id.grid).adapter.count)
        assertEquals(View.GONE, draws.findViewById<View>(R.id.textView63).visibility)

        // Utils(app).clear() runs between the two sign-ins, and the user then sees two draws where
        // the agent saw three.
        com.draneria.lotteryagent.Common.Utils(app).clear()
        val user = Host.signIn("8000000001", "user101", "userselect")
        assertEquals(2, Host.step(user, "draws").findViewById<GridView>(R.id.grid).adapter.count)
    }

    /** The server holds its answers while the lists are resumed again. */
    @Test
    fun drawAndTicketListsResumedWhileLoadingLeaveNoLoader() {
        Host.signIn("8000000001", "user101", "userselect")
        // Holding the lock on the server's data keeps requests waiting while each screen is
        // resumed a second time, so two loads overlap; after the lock is released, settle lets
        // them answer, and no loader may stay shown.
        synchronized(server.data) {
            for (screen in listOf(QAdraw_list::class.java, Lottery_list::class.java, Tickets_List::class.java)) {
                Host.loading(Intent(app, screen)).pause().resume()
            }
        }
        Host.settle()
        assertTrue(Host.noDialogShows())
    }

    @Test
    fun ticketListsGroupByDrawAndOption() {
        val user = Host.signIn("8000000001", "user101", "userselect")
        val mine = Host.step(user, "tickets")
        val list = mine.findViewById<RecyclerView>(R.id.list_item)
        // The user's tickets fall into one draw group, whose nested list holds two of them.
        assertEquals(1, list.adapter!!.itemCount)
        val draw = Host.row(list, 0)
        assertEquals("Kerala Morning", draw.findViewById<TextView>(R.id.lottery_name).text.toString())
        assertEquals(2, draw.findViewById<RecyclerView>(R.id.itemtickets).adapter!!.itemCount)
    }

    @Test
    fun sponsorLevelsFoldInFourSections() {
        Host.signIn("agent1", "secret1")
        server.find("agents", "id", "2")!!.put("name", "")
        val levels = Host.start(Intent(app, Ticket_List::class.java))
        fun count(id: Int) = levels.findViewById<RecyclerView>(id).adapter!!.itemCount
        Host.row(levels.findViewById(R.id.list_item), 0)
        assertEquals(listOf(2, 1, 1, 0), listOf(count(R.id.list_item), count(R.id.list_item1), count(R.id.list_item2), count(R.id.list_item3)))
        // Tapping the second section's header opens its list and folds the first one.
        Host.step(levels, "textView881")
        assertEquals(View.VISIBLE, levels.findViewById<View>(R.id.list_item1).visibility)
        assertEquals(View.GONE, levels.findViewById<View>(R.id.list_item).visibility)
    }
}
