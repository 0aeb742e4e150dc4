/*
 * Holds one lottery winner's details as nullable strings; LotWinnersAdapter reads the user,
 * ticket, prize and amount fields.
 */
package com.draneria.lotteryagent.Adapter

class LotWinners {
    var user: String? = null
    var ticket: String? = null
    var prize: String? = null
    var amount: String? = null
    var mobile_no: String? = null
    var lottery_date: String? = null
    var lottery_name: String? = null
    var lottery_time: String? = null
}
