package com.draneria.booking.DataClass

/** A choice with its price: a product option or a spinner entry. */
class SpinnerPojo {
    var id: String? = null
    var name: String? = null
    var price: String? = null
}
