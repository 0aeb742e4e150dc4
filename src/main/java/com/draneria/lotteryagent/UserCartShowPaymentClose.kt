/*
 * Closes the given dialog when the attached view is clicked.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.view.View

internal class UserCartShowPaymentClose(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
