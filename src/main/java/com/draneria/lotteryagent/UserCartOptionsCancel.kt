/*
 * Dismisses the dialog whose button was clicked, whatever button index is passed.
 */
package com.draneria.lotteryagent

import android.content.DialogInterface

class UserCartOptionsCancel : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        dialogInterface!!.dismiss()
    }
}
