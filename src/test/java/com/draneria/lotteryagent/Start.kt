/*
 * Builds the launch Intent from system properties, replays the step list, then settles and saves a
 * screenshot. NATIVE graphics mode is what makes the saved image hold real pixels.
 */
package com.draneria.lotteryagent

import android.content.Intent
import com.draneria.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start: runs the server stand-in, launches the launcher activity (or -Dactivity with
 * -Dextras="key=value;..."), plays -Dsteps="id;id=text;..." as a user's taps and typing, and
 * writes what the screen shows to -Dscreen (target/screen.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        // The server is started before the app so the first screen's calls are answered, and
        // finally stops it even when a step throws.
        val server = StubServer().start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent().setClassName(app, System.getProperty("activity") ?: "com.draneria.lotteryagent.WelcomeScreen")
            // Entries without "=" are dropped, and each entry splits at its first "=":
            // "from=downline;id=2" gives two string extras.
            for (extra in (System.getProperty("extras") ?: "").split(";").filter { it.contains("=") }) {
                intent.putExtra(extra.substringBefore("="), extra.substringAfter("="))
            }
            var activity = Host.start(intent)
            for (step in (System.getProperty("steps") ?: "").split(";").filter { it.isNotBlank() }) {
                // A step such as "mobile=9000000001" passes the text to type, while a bare "login"
                // passes null, which means a tap.
                activity = Host.step(activity, step.substringBefore("="), if (step.contains("=")) step.substringAfter("=") else null)
            }
            // Pending work is settled before the screenshot so it shows the final state.
            Host.settle()
            val file = File(System.getProperty("screen") ?: "target/screen.png")
            Host.screenshot(activity, file)
            println("Screen: ${activity.javaClass.simpleName} -> $file; last toast: ${ShadowToast.getTextOfLatestToast()}")
        } finally {
            server.stop()
        }
    }
}
