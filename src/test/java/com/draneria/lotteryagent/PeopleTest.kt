/*
 * Covers how members manage people: the agent's downline and its add and edit screens, the agent's
 * user list, a user's own profile and password changes. All of it runs against the ServerTest
 * server. fill types several fields at once by id, and list fetches a RecyclerView. Each test
 * signs in through Host and then opens screens by view name or by intent. Results are read from
 * toasts, field errors, list counts, the name saved through Utils and the server's rows, including
 * runs after the server has been stopped.
 */
package com.draneria.lotteryagent

import android.content.Intent
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.draneria.lotteryagent.Common.Utils
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PeopleTest : ServerTest() {
    private fun fill(activity: android.app.Activity, vararg fields: Pair<Int, String>) {
        // Every id must belong to a TextInputEditText, or the cast in findViewById fails.
        for ((id, text) in fields) activity.findViewById<TextInputEditText>(id).setText(text)
    }

    private fun list(activity: android.app.Activity, id: Int) = activity.findViewById<RecyclerView>(id)

    @Test
    fun agentListShowsTheDownlineAndOpensAddAndEdit() {
        val home = Host.signIn("agent1", "secret1")
        val agents = Host.step(home, "agent_lay")
        assertTrue(agents is Agent_List)
        // agent1 has four agents below them.
        assertEquals(4, list(agents, R.id.list_item).adapter!!.itemCount)

        // textView881 switches to the second list and hides the first; textView88 switches back
        // before a row is tapped.
        Host.step(agents, "textView881")
        assertEquals(View.GONE, list(agents, R.id.list_item).visibility)
        assertEquals(View.VISIBLE, list(agents, R.id.list_item1).visibility)
        Host.step(agents, "textView88")

        Host.row(list(agents, R.id.list_item), 0).performClick()
        // Tapping a row starts Agent_Edit filled in with that agent, which the test picks up
        // through Host.follow.
        val edit = Host.follow(agents)
        assertTrue(edit is Agent_Edit)
        assertEquals("Bindu Nair", edit.findViewById<TextInputEditText>(R.id.fnm).text.toString())
        assertTrue(Host.step(agents, "addfam") is Agent_Add)
    }

    @Test
    fun agentListResumedWhileLoadingLeavesNoLoader() {
        Host.signIn("agent1", "secret1")
        // Holds the lock on server.data while the screen is built, paused and resumed, so all of
        // these happen while its load may still be pending. Once the lock is released and things
        // settle, no dialog may still be showing.
        synchronized(server.data) { Host.loading(Intent(app, Agent_List::class.java)).pause().resume() }
        Host.settle()
        assertTrue(Host.noDialogShows())
    }

    @Test
    fun agentListWithTheServerDownShowsTheFailure() {
        val home = Host.signIn("agent1", "secret1")
        // With the server stopped, opening the list shows the failure toast and the empty notice
        // textView23.
        server.stop()
        val agents = Host.step(home, "agent_lay")
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, agents.findViewById<View>(R.id.textView23).visibility)
    }

    @Test
    fun agentAddChecksItsFieldsAndCreatesTheAgent() {
        Host.signIn("agent1", "secret1")
        val add = Host.start(Intent(app, Agent_Add::class.java))
        Host.step(add, "submit")
        // An empty submit sets an error on the name field, and because no level is picked it also
        // shows a toast asking for one.
        assertEquals("Required filed*", add.findViewById<TextInputEditText>(R.id.fnm).error.toString())
        assertEquals("Please Select Level", ShadowToast.getTextOfLatestToast())

        fill(add, R.id.fnm to "Irene Joseph", R.id.mobile to "9000000009", R.id.city to "Kollam",
            R.id.mob to "1010", R.id.mob2 to "State Bank", R.id.adrs1 to "Kollam", R.id.adrs2 to "SBIN9", R.id.ct to "Irene")
        // The level is picked by position before the second submit.
        add.findViewById<Spinner>(R.id.levelspin).setSelection(2)
        Host.step(add, "submit")
        assertEquals("Agent Created.", ShadowToast.getTextOfLatestToast())
        assertTrue(add.isFinishing)
        // A fresh list then holds five agents: the four from before plus the new one.
        assertEquals(5, list(Host.start(Intent(app, Agent_List::class.java)), R.id.list_item).adapter!!.itemCount)
    }

    @Test
    fun agentEditSavesOwnProfileButNotAListedAgentIntoIt() {
        Host.signIn("agent1", "secret1")
        val profile = Host.start(Intent(app, Agent_Edit::class.java))
        // The level spinner on one's own profile offers five entries.
        assertEquals(5, profile.findViewById<Spinner>(R.id.levelspin).adapter.count)
        Host.step(profile, "imageButton4")
        fill(profile, R.id.fnm to "Arun K")
        Host.step(profile, "submit")
        assertEquals("Agent Modified.", ShadowToast.getTextOfLatestToast())
        // Saving one's own profile also changes the name stored in preferences.
        assertEquals("Arun K", Utils(app).name())

        // With frm set to list and the agent's details in extras, the same screen edits agent 2
        // and not the signed-in agent.
        val listed = Host.start(Intent(app, Agent_Edit::class.java).putExtra("frm", "list").putExtra("aid", "2")
            .putExtra("name", "Bindu Nair").putExtra("mobile", "9000000002").putExtra("city", "Thrissur")
            .putExtra("bank_acc", "1").putExtra("bank_name", "b").putExtra("branch_name", "c").putExtra("ifsc", "d").putExtra("acc_name", "e"))
        Host.step(listed, "imageButton4")
        fill(listed, R.id.fnm to "Bindu N")
        Host.step(listed, "submit")
        assertEquals("Bindu N", server.find("agents", "id", "2")!!.getString("name"))
        // Agent 2's edit reaches the server, but the signed-in agent's stored name stays as it
        // was.
        assertEquals("Arun K", Utils(app).name())
    }

    @Test
    fun userAddCreatesAndEditsAUser() {
        val home = Host.signIn("agent1", "secret1")
        val users = Host.step(home, "user_lay")
        // agent1 starts with two users.
        assertEquals(2, list(users, R.id.list_item).adapter!!.itemCount)
        val add = Host.step(users, "addfam")
        assertTrue(add is User_Add)
        fill(add, R.id.fnm to "Jaya", R.id.mobile to "80000", R.id.mob to "1", R.id.mob2 to "b",
            R.id.adrs1 to "c", R.id.adrs2 to "d", R.id.ct to "e", R.id.city to "Kochi")
        Host.step(add, "submit")
        // A 5-digit mobile is refused with a toast and nothing is created.
        assertEquals("Enter valid mobile number", ShadowToast.getTextOfLatestToast())
        fill(add, R.id.mobile to "8000000009")
        Host.step(add, "submit")
        assertEquals("User Created.", ShadowToast.getTextOfLatestToast())

        // The old list is finished and opened again from home, so the new user loads as row 2.
        users.finish()
        val again = Host.step(home, "user_lay")
        assertEquals(3, list(again, R.id.list_item).adapter!!.itemCount)
        Host.row(list(again, R.id.list_item), 2).performClick()
        val edit = Host.follow(again)
        assertEquals("Jaya", edit.findViewById<TextInputEditText>(R.id.fnm).text.toString())
        Host.step(edit, "edit")
        fill(edit, R.id.city to "Aluva")
        Host.step(edit, "submit")
        // The saved city is checked on the server, found by the mobile entered above.
        assertEquals("Aluva", server.find("users", "mobile_no", "8000000009")!!.getString("city"))
    }

    @Test
    fun userEditsOwnProfile() {
        val home = Host.signIn("8000000001", "user101", "userselect")
        val profile = Host.step(home, "profile")
        assertTrue(profile is User_Profile)
        fill(profile, R.id.fnm to "Farhan A")
        Host.step(profile, "submit")
        assertEquals("Profile updated.", ShadowToast.getTextOfLatestToast())
        assertEquals("Farhan A", Utils(app).name())
        // A profile update is written both to preferences and to user 101's row on the server.
        assertEquals("Farhan A", server.find("users", "id", "101")!!.getString("name"))
    }

    @Test
    fun changePasswordForAnAgentAndAUser() {
        Host.signIn("agent1", "secret1")
        val change = Host.start(Intent(app, ChangePassword::class.java))
        fill(change, R.id.fnm to "nope", R.id.newpass to "newsecret")
        Host.step(change, "button10")
        // The old password is checked first; a wrong one stops the change before the new one is
        // looked at.
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast())
        fill(change, R.id.fnm to "secret1", R.id.newpass to "abc")
        Host.step(change, "button10")
        // A 3-character new password is refused.
        assertEquals("Password should be greater than 5 characters.", ShadowToast.getTextOfLatestToast())
        fill(change, R.id.newpass to "newsecret")
        Host.step(change, "button10")
        assertEquals("Password Changed.", ShadowToast.getTextOfLatestToast())
        assertTrue(change.isFinishing)
        // After success the screen finishes and the agent's row holds the new password.
        assertEquals("newsecret", server.find("agents", "id", "1")!!.getString("password"))

        // The same screen serves a user after the session is cleared, and the change lands in the
        // users table.
        Utils(app).clear()
        Host.signIn("8000000002", "user102", "userselect")
        val user = Host.start(Intent(app, ChangePassword::class.java))
        fill(user, R.id.fnm to "user102", R.id.newpass to "better102")
        Host.step(user, "button10")
        assertEquals("better102", server.find("users", "id", "102")!!.getString("password"))

        // With the server stopped, an attempt must not leave a dialog showing.
        server.stop()
        val offline = Host.start(Intent(app, ChangePassword::class.java))
        fill(offline, R.id.fnm to "better102", R.id.newpass to "best1020")
        Host.step(offline, "button10")
        assertTrue(Host.noDialogShows())
    }
}
