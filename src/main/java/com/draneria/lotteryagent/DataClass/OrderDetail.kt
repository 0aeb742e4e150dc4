package com.draneria.lotteryagent.DataClass

import java.io.Serializable

/** One item of an order, with the order's own figures; handed between screens in an intent. */
class OrderDetail : Serializable {
    var id: String? = null
    var name: String? = null
    var loc: String? = null
    var price: String? = null
    var items: String? = null
    var dateandtime: String? = null
    var subtotal: String? = null
    var discount: String? = null
    var tnx: String? = null
    var adrs_type: String? = null
    var delivery: String? = null
    var find: String? = null
    var format: String? = null
    var size: String? = null
    var side: String? = null
    var material: String? = null
    var quantity: String? = null
    var design_image: String? = null
    var dtime: String? = null
    var coupon_code: String? = null
}
