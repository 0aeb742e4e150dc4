package com.draneria.lotteryagent

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import com.draneria.lotteryagent.Common.Utils

/** Logs out: forgets the stored sign-in and returns to the sign-in screen. */
class LogoutClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        Utils(activity).clear()
        activity.startActivity(Intent(activity, Boliv_Login_Activity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }
}

/** Opens the app's page in the store, or on the web when no store app is there. */
class UpdateClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }
}

/** Closes the dialog. */
class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

/** A screen whose cart rows can ask it to count its totals again. */
interface CartActivity {
    fun tot()
}
