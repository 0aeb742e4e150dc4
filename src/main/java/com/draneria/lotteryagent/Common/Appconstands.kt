package com.draneria.lotteryagent.Common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The server addresses, built from one base address, and the small helpers the screens share.
 * The base address is the setting "lotteryagent.server" (a system property), by default the server
 * stand-in on this machine.
 */
object Appconstands {
    @JvmStatic
    var base: String = System.getProperty("lotteryagent.server") ?: "http://localhost:8765/"

    const val rupees = "\u20b9 "
    const val entry = "Ticket"

    val domin get() = base + "api/"
    val dominecomm get() = base + "ecomm/"
    val userDomin get() = base + "user/"
    val imageDomain get() = base + "images/"

    val login get() = domin + "login.php"
    val profile get() = domin + "change_password.php"
    val profileuser get() = userDomin + "change_password.php"
    val agentlist get() = domin + "agent_list.php"
    val agent get() = domin + "agent_add.php"
    val agentspin get() = domin + "agent_levels.php"
    val agentedit get() = domin + "agent_edit.php"
    val userlist get() = domin + "user_list.php"
    val useradd get() = domin + "user_add.php"
    val useredit get() = domin + "user_edit.php"
    val user_edit get() = userDomin + "user_edit.php"
    val agent_wallet get() = domin + "agent_wallet.php"
    val user_wallet get() = userDomin + "user_wallet.php"
    val pintransfer get() = domin + "pin_transfer.php"
    val pinrequest get() = domin + "pin_request.php"
    val prizelist get() = domin + "prize_list.php"
    val prizelistuser get() = userDomin + "prize_list.php"
    val listlottery get() = domin + "lottery_list.php"
    val listlottery_user get() = userDomin + "lottery_list.php"
    val ticket get() = domin + "ticket_list.php"
    val ticketadd get() = domin + "ticket_add.php"
    val username get() = domin + "ticket_user.php"
    val product get() = dominecomm + "product_list.php"
    val add_cart get() = dominecomm + "add_cart.php"
    val view_cart get() = dominecomm + "view_cart.php"
    val place_order get() = dominecomm + "place_order.php"

    fun net_status(context: Context): Boolean = Utils(context).isConnectingToInternet

    /**
     * Makes the given dialog a "Loading..." box that cannot be cancelled, and returns it: a
     * ProgressDialog gets the words as its message, a plain Dialog as its content.
     */
    fun loading_show(context: Context, dialog: Dialog): Dialog {
        if (dialog is android.app.ProgressDialog) dialog.setMessage("Loading...")
        else dialog.setContentView(TextView(context).apply { text = "Loading..."; setPadding(48, 48, 48, 48) })
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    fun changeStatusBarColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = ContextCompat.getColor(activity, color)
        }
    }
}
