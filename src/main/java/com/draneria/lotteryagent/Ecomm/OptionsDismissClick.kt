/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package com.draneria.lotteryagent.Ecomm

import android.content.DialogInterface

internal class OptionsDismissClick : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
