package com.draneria.lotteryagent.DataClass

/** A saved address: its type (home, work, other), id, lines and city. */
class AddressData {
    var adrs_type: String? = null
    var adrs_id: String? = null
    var adrs_house: String? = null
    var adrs_landmark: String? = null
    var city: String? = null
    var address: String? = null
    var adrs_title: String? = null
}
