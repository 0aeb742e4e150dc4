/*
 * View click listener that closes the Dialog given at construction on any click.
 */
package com.draneria.lotteryagent.Ecomm

import android.app.Dialog
import android.view.View

internal class TransactionCloseClick(private val update: Dialog): View.OnClickListener {
    override fun onClick(view: View) {
        update.dismiss()
    }
}
