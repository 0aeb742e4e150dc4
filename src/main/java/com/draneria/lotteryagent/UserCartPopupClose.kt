/*
 * Closes the dialog held in a Ref.ObjectRef, read at click time, when the view is clicked.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.view.View

import kotlin.jvm.internal.Ref

internal class UserCartPopupClose(private val dialog: Ref.ObjectRef<Dialog>) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.element.dismiss()
    }
}
