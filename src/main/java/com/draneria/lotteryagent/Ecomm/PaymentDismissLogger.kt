/*
 * Shared singleton dismiss listener that only prints "dismiss" to standard output.
 */
package com.draneria.lotteryagent.Ecomm

import android.content.DialogInterface

internal object PaymentDismissLogger : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        System.out.println("dismiss")
    }
}
