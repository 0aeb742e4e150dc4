package com.draneria.lotteryagent.retrofit

import com.draneria.lotteryagent.Common.Appconstands

/** The sponsor levels list that Ticket_List reads. */
object Appconstants {
    val profile get() = Appconstands.domin + "sponsor_list.php"
}
