/*
 * Shared dismiss listener that only prints "dismiss" to standard output when a dialog closes.
 */
package com.draneria.lotteryagent

import android.content.DialogInterface

internal object UserCartShowPaymentDismiss : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        println("dismiss")
    }
}
