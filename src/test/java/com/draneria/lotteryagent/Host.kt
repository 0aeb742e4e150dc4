package com.draneria.lotteryagent

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.stubserver.StubServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/** What the system does for the app here: starts activities, lets their work finish, draws them. */
object Host {
    /**
     * Runs the main thread's queue, and its clock on by 100 ms a turn, until the app's background
     * requests have answered and its animations and delays have passed.
     */
    fun settle(turns: Int = 30) {
        val pool = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
        var turn = 0
        while (turn++ < turns || (pool.activeCount > 0 && turn < 400)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            current?.window?.decorView?.let { if (it.width > 0) it.draw(canvas) }
            Thread.sleep(15)
        }
    }

    /** The activity on screen, drawn each turn as the system draws frames (drawers slide open so). */
    private var current: Activity? = null
    private val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        current = activity
        settle()
        return activity
    }

    /** Starts the activity as the system would, without waiting for its first load to answer. */
    @Suppress("UNCHECKED_CAST")
    fun loading(intent: Intent) = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

    /** Whether no dialog is left on screen. */
    fun noDialogShows() = ShadowDialog.getShownDialogs().none { it.isShowing }

    /** The activity this one started, started as the system would, or this one when it started none. */
    fun follow(activity: Activity): Activity {
        val next = shadowOf(activity).nextStartedActivity ?: return activity
        return if (next.component == null) activity else start(next)
    }

    /** Clicks the view with this id name, or types into it when a text is given, then follows. */
    fun step(activity: Activity, id: String, text: String? = null): Activity {
        val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        val resId = activity.resources.getIdentifier(id, "id", activity.packageName)
        val view: View = root?.findViewById(resId) ?: activity.findViewById(resId)
        if (text != null) (view as TextView).text = text else view.performClick()
        settle()
        return follow(activity)
    }

    /** Signs in through the sign-in screen as a user would, and returns the home that opens. */
    fun signIn(user: String, password: String, role: String = "agentselect"): Activity {
        var activity = start(Intent(RuntimeEnvironment.getApplication(), Boliv_Login_Activity::class.java))
        for ((id, text) in listOf("mobile" to user, "pass" to password, role to null, "login" to null)) {
            activity = step(activity, id, text)
        }
        return activity
    }

    /** The row at this place of a list, after the list has been laid out. */
    fun row(list: RecyclerView, position: Int): View {
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the date picker from the date label and picks a day of December 2026, as a user would. */
    fun pickDate(activity: Activity, day: Int) {
        step(activity, "textView68")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2026, 11, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** Draws the activity, and the dialog on top of it if one shows, into a PNG file. */
    fun screenshot(activity: Activity, file: File) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            canvas.save()
            canvas.translate((decor.width - it.width) / 2f, (decor.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** A test that runs against a fresh server stand-in, on the port the app's base address names. */
abstract class ServerTest {
    lateinit var server: StubServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer().start()
    }

    @After
    fun stopServer() = server.stop()
}
