/*
 * Holds one order's fields as nullable strings. total and coupon_amount stay as text, so any sum
 * needs parsing first.
 */
package com.draneria.lotteryagent.DataClass

/** An order as the order lists show it. */
class Orders {
    var order_id: String? = null
    var date: String? = null
    var user: String? = null
    var mobile: String? = null
    var email: String? = null
    var address: String? = null
    var city: String? = null
    var state: String? = null
    var pincode: String? = null
    var coupon: String? = null
    var coupon_amount: String? = null
    var total: String? = null
}
