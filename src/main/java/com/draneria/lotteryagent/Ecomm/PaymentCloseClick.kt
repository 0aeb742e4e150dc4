/*
 * View click listener that dismisses the Dialog given at construction, whichever view fired.
 */
package com.draneria.lotteryagent.Ecomm

import android.app.Dialog
import android.view.View

internal class PaymentCloseClick(private val openwith: Dialog)
    : View.OnClickListener {

    override fun onClick(view: View) {
        openwith.dismiss()
    }
}
