/*
 * Click listener that dismisses the Dialog held in a Ref.ObjectRef, reading the reference at click
 * time rather than at construction.
 */
package com.draneria.lotteryagent.Ecomm

import android.app.Dialog
import android.view.View

import kotlin.jvm.internal.Ref

internal class PopupCloseClick(private var dialog: Ref.ObjectRef<Dialog>) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.element.dismiss()
    }
}
