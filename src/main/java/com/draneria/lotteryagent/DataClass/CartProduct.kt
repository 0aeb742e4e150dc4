package com.draneria.lotteryagent.DataClass

import com.draneria.booking.DataClass.SpinnerPojo

/** A product line of the cart, with the option chosen and the options it has. */
class CartProduct {
    var vendor_id: String? = null
    var vendor_nm: String? = null
    var img: String? = null
    var cid: String? = null
    var cnm: String? = null
    var sid: String? = null
    var snm: String? = null
    var pid: String? = null
    var pnm: String? = null
    var qty: String? = null
    var opid: String? = null
    var opnm: String? = null
    var price: String? = null
    var options: List<SpinnerPojo?>? = null
}
