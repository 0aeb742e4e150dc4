package com.draneria.lotteryagent.retrofit

import com.draneria.lotteryagent.DataClass.PovaDatas
import com.google.gson.annotations.SerializedName

/** A reply with a status and a list of items (categories, or orders with their items and address). */
class Resp {
    @SerializedName("Status")
    var status: String? = null

    @SerializedName("Message")
    var message: String? = null

    @SerializedName("Response")
    var response: List<PovaDatas>? = null
}
