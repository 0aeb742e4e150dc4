/*
 * Holds the result of Gson parsing a JSON object into one flat, mutable type whose properties are
 * all nullable and default to null, so any key absent from the response simply stays null. Nested
 * objects and arrays reuse this same class, so a response is read as a tree of these instances,
 * each node filling only the keys its own JSON carried. Every property pairs @SerializedName,
 * which fixes the JSON key, with @Expose, which only has an effect when the Gson instance is built
 * to exclude fields lacking that annotation. All scalar values are typed as String, so callers
 * must parse numbers themselves.
 */
package com.draneria.lotteryagent.DataClass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-argument constructor and var properties let Gson create the object and assign each
 * matched key, while JSON keys with no matching property are ignored.
 */
class PovaDatas {
    @Expose
    @SerializedName("user_id")
    var user_id: String? = null

    @Expose
    @SerializedName("user_type")
    var user_type: String? = null

    @Expose
    @SerializedName("vendor_id")
    var vendor_id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("code")
    var code: String? = null

    /**
     * Each array element is parsed as another instance of this class; an element that is a bare
     * string or number instead of an object makes Gson fail with a syntax error rather than skip
     * it.
     */
    @Expose
    @SerializedName("order_details")
    var order_details: List<PovaDatas>? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("vid")
    var vid: String? = null

    @Expose
    @SerializedName("vendor_image")
    var vendor_image: String? = null

    @Expose
    @SerializedName("ven_address")
    var ven_address: String? = null

    @Expose
    @SerializedName("delivery_boy")
    var delivery_boy: String? = null

    /**
     * Coordinates arrive as text as well, so a value such as 12.97 must be converted before any
     * numeric use, and either coordinate may be null independently of the other.
     */
    @Expose
    @SerializedName("d_lat")
    var d_lat: String? = null

    @Expose
    @SerializedName("d_mobile")
    var d_mobile: String? = null

    @Expose
    @SerializedName("d_lng")
    var d_lng: String? = null

    @Expose
    @SerializedName("datetime")
    var datetime: String? = null

    @Expose
    @SerializedName("total")
    var total: String? = null

    @Expose
    @SerializedName("payment_status")
    var payment_status: String? = null

    @Expose
    @SerializedName("distance")
    var distance: String? = null

    @Expose
    @SerializedName("duration")
    var duration: String? = null

    @Expose
    @SerializedName("otp")
    var otp: String? = null

    @Expose
    @SerializedName("delivery")
    var delivery: String? = null

    @Expose
    @SerializedName("product_name")
    var product_name: String? = null

    @Expose
    @SerializedName("option")
    var option: List<PovaDatas>? = null

    /**
     * Image entries are modelled as objects too, so an array of plain URL strings under this key
     * would not parse.
     */
    @Expose
    @SerializedName("product_image")
    var product_image: List<PovaDatas>? = null

    @Expose
    @SerializedName("pid")
    var pid: String? = null

    @Expose
    @SerializedName("pro")
    var pro: List<PovaDatas>? = null

    @Expose
    @SerializedName("product")
    var product: String? = null

    @Expose
    @SerializedName("details")
    var details: List<PovaDatas>? = null

    @Expose
    @SerializedName("pname")
    var pname: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("user_address")
    var user_address: String? = null

    @Expose
    @SerializedName("user_lat")
    var user_lat: String? = null

    @Expose
    @SerializedName("user_lng")
    var user_lng: String? = null

    @Expose
    @SerializedName("ptotal")
    var ptotal: String? = null

    @Expose
    @SerializedName("subtotal")
    var subtotal: String? = null

    @Expose
    @SerializedName("qty")
    var qty: String? = null

    @Expose
    @SerializedName("product_icon")
    var product_icon: String? = null

    @Expose
    @SerializedName("product_id")
    var product_id: String? = null

    @Expose
    @SerializedName("price")
    var price: String? = null

    @Expose
    @SerializedName("fields")
    var fields: String? = null

    @Expose
    @SerializedName("image")
    var image: String? = null

    @Expose
    @SerializedName("mobile")
    var mobile: String? = null

    @Expose
    @SerializedName("mail")
    var mail: String? = null

    @Expose
    @SerializedName("location")
    var location: String? = null

    @Expose
    @SerializedName("lat")
    var lat: String? = null

    @Expose
    @SerializedName("lng")
    var lng: String? = null

    /**
     * The Kotlin name differs from the JSON key: data sent as "products" lands in Vendor, and
     * there is no property called products to read it from.
     */
    @Expose
    @SerializedName("products")
    var Vendor: List<PovaDatas>? = null

    /**
     * Unlike the other nested keys, this holds a single object rather than a list, so a JSON array
     * or string under "address" fails to parse.
     */
    @Expose
    @SerializedName("address")
    var address: PovaDatas? = null

    @Expose
    @SerializedName("category")
    var category: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("order_id")
    var order_id: String? = null

    @Expose
    @SerializedName("order_status")
    var order_status: String? = null

    @Expose
    @SerializedName("address_line1")
    var address_line1: String? = null

    @Expose
    @SerializedName("address_line2")
    var address_line2: String? = null

    @Expose
    @SerializedName("phone_no")
    var phone_no: String? = null

    @Expose
    @SerializedName("phone_id")
    var phone_id: String? = null

    @Expose
    @SerializedName("address_id")
    var address_id: String? = null

    @Expose
    @SerializedName("home_slider")
    var home_slider: List<PovaDatas>? = null

    @Expose
    @SerializedName("payment_mode")
    var payment_mode: String? = null

    @Expose
    @SerializedName("minimum_order")
    var minimum_order: String? = null

    @Expose
    @SerializedName("size")
    var size: String? = null

    @Expose
    @SerializedName("format")
    var format: String? = null

    @Expose
    @SerializedName("material")
    var material: String? = null

    @Expose
    @SerializedName("design_image")
    var design_image: String? = null

    @Expose
    @SerializedName("quantity")
    var quantity: String? = null

    /**
     * The same nesting rule as the other lists applies: elements must be objects, and each child
     * may fill its own specification_id, specification_name or gsm, independent of the parent's
     * values.
     */
    @Expose
    @SerializedName("specification")
    var specification: List<PovaDatas>? = null

    @Expose
    @SerializedName("formats")
    var formats: String? = null

    @Expose
    @SerializedName("mesure")
    var mesure: String? = null

    @Expose
    @SerializedName("landscape")
    var landscape: String? = null

    @Expose
    @SerializedName("portrait")
    var portrait: String? = null

    @Expose
    @SerializedName("side")
    var side: String? = null

    @Expose
    @SerializedName("square")
    var square: String? = null

    @Expose
    @SerializedName("printingside")
    var printingside: String? = null

    @Expose
    @SerializedName("specification_id")
    var specification_id: String? = null

    @Expose
    @SerializedName("specification_name")
    var specification_name: String? = null

    @Expose
    @SerializedName("gsm")
    var gsm: String? = null

    @Expose
    @SerializedName("features")
    var features: String? = null

    @Expose
    @SerializedName("txnid")
    var txnid: String? = null

    @Expose
    @SerializedName("cart_id")
    var cart_id: String? = null

    @Expose
    @SerializedName("dtime")
    var dtime: String? = null

    @Expose
    @SerializedName("sid")
    var sid: String? = null

    @Expose
    @SerializedName("vimage")
    var vimage: String? = null

    @Expose
    @SerializedName("flat_no")
    var flat_no: String? = null

    @Expose
    @SerializedName("area")
    var area: String? = null

    @Expose
    @SerializedName("adrs_id")
    var adrs_id: String? = null

    @Expose
    @SerializedName("coupon_code")
    var coupon_code: String? = null

    @Expose
    @SerializedName("cart")
    var cart: String? = null

    @Expose
    @SerializedName("discount")
    var discount: String? = null

    @Expose
    @SerializedName("offer")
    var offer: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    /**
     * type and type_id are separate strings that Gson fills independently, so either may be null
     * while the other is set, and nothing checks that they agree.
     */
    @Expose
    @SerializedName("type_id")
    var type_id: String? = null

}
