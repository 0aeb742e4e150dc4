/*
 * Robolectric tests that drive the app's sign-in flow against the local test server: the welcome
 * slides, agent and user sign-in, field checks, a server that goes down, logout, and the update
 * prompt. The `app` and `server` values come from ServerTest. Host starts activities and plays
 * taps by view id name, and each Host.step result is treated as the activity now on screen. Stored
 * sign-in state is read back through Utils.
 */
package com.draneria.lotteryagent

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draneria.lotteryagent.Common.Utils
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest : ServerTest() {
    /**
     * Builds an explicit Intent for the given activity class on the test application and starts it
     * through Host.
     */
    private fun launch(name: Class<*>) = Host.start(Intent(app, name))

    /**
     * Agents sign in with the default "agentselect" role, while user tests pass "userselect".
     */
    private fun signIn(user: String, password: String, role: String = "agentselect") = Host.signIn(user, password, role)

    @Test
    fun slidesPageWithNextAndEndOnSignIn() {
        var activity = launch(WelcomeScreen::class.java)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // One tap on next moves the pager from item 0 to item 1, which the next line checks.
        activity = Host.step(activity, "btn_next")
        assertEquals(1, pager.currentItem)
        // Two more taps pass the last slide, so three taps on next in all reach the login screen,
        // and skip gets there in one tap.
        activity = Host.step(Host.step(activity, "btn_next"), "btn_next")
        assertTrue(activity is Boliv_Login_Activity)
        assertTrue(Host.step(launch(WelcomeScreen::class.java), "btn_skip") is Boliv_Login_Activity)
    }

    @Test
    fun agentSignsInToTheDashboard() {
        val activity = signIn("agent1", "secret1")
        assertTrue(activity is MainActivity)
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("Arun Kumar (AGENT)", text(R.id.name))
        assertEquals("( Level 1 )", text(R.id.level_name))
        assertEquals("9000000001", text(R.id.mobile))
        assertEquals("0", text(R.id.count))
        // The available PIN count is checked in Utils storage, not on screen, so the dashboard
        // reply must have been stored.
        assertEquals("60", Utils(app).load_available_pin())
        // Both lists get two rows each from the server's seed data for agent1. The adapter must be
        // set, or the `!!` throws.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.winners).adapter!!.itemCount)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.category).adapter!!.itemCount)

        // Opening the drawer comes first, because pin_lay sits inside it. Each tap on pin_lay
        // toggles pin_sub_lay between VISIBLE and GONE.
        Host.step(activity, "menu")
        assertTrue(activity.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(android.view.Gravity.LEFT))
        Host.step(activity, "pin_lay")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pin_sub_lay).visibility)
        Host.step(activity, "pin_lay")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pin_sub_lay).visibility)
    }

    @Test
    fun userSignsInToTheUserHomeAndStaysSignedIn() {
        val activity = signIn("8000000001", "user101", "userselect")
        assertTrue(activity is Dashboard2)
        assertEquals("Farhan Ali", activity.findViewById<TextView>(R.id.name).text.toString())
        // A signed-in user who launches the welcome or login screen again is followed on to
        // Dashboard2, so the sign-in persists across launches.
        assertTrue(launch(WelcomeScreen::class.java).let { Host.follow(it) } is Dashboard2)
        assertTrue(Host.follow(launch(Boliv_Login_Activity::class.java)) is Dashboard2)
    }

    @Test
    fun signInChecksItsFieldsAndShowsTheServerMessage() {
        // Tapping login with nothing filled in should set an error on both fields and toast the
        // missing role.
        var activity = Host.step(launch(Boliv_Login_Activity::class.java), "login")
        assertEquals("Enter UserID", activity.findViewById<TextInputEditText>(R.id.mobile).error.toString())
        assertEquals("Enter Password", activity.findViewById<TextInputEditText>(R.id.pass).error.toString())
        assertEquals("Select Agent or User", ShadowToast.getTextOfLatestToast())

        activity = signIn("agent1", "wrong")
        assertTrue(activity is Boliv_Login_Activity)
        assertEquals("Invalid UserID or Password", ShadowToast.getTextOfLatestToast())
        // A rejected sign-in must leave no user id stored.
        assertEquals("", Utils(app).userid())
    }

    @Test
    fun withTheServerDownTheDashboardEmptiesAndSignInStaysUp() {
        signIn("agent1", "secret1")
        val dashboard = Host.loading(Intent(app, MainActivity::class.java))
        Host.settle()
        server.stop()
        // With the server stopped, the pause and resume of the dashboard makes it load again and
        // fail.
        dashboard.pause().resume()
        Host.settle()
        val winners = dashboard.get().findViewById<RecyclerView>(R.id.winners)
        // The RecyclerView is measured and laid out at 480x200 so it creates child views; a count
        // of 0 then shows the list was emptied rather than never drawn.
        winners.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        winners.layout(0, 0, 480, 200)
        assertEquals(0, winners.childCount)

        Utils(app).clear()
        // After Utils is cleared, signing in with the server down stays on the login screen and
        // leaves no dialog showing.
        assertTrue(signIn("agent1", "secret1") is Boliv_Login_Activity)
        assertTrue(Host.noDialogShows())
    }

    @Test
    fun logoutClearsTheSignInAndReturnsToIt() {
        val activity = signIn("agent1", "secret1")
        assertTrue(Host.step(activity, "logout_lay") is Boliv_Login_Activity)
        assertEquals("", Utils(app).userid())
    }

    @Test
    fun newerAgentVersionShowsTheUpdatePrompt() {
        // Gives null when no alert dialog has been shown yet, so the first check passes even on a
        // fresh run.
        fun prompt() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() }
        signIn("agent1", "secret1")
        assertNotEquals("Update Available", prompt())
        // Raising the server's agent_version to "13" should make the next MainActivity launch show
        // the update prompt.
        server.data.getJSONObject("settings").put("agent_version", "13")
        launch(MainActivity::class.java)
        assertEquals("Update Available", prompt())
    }
}
