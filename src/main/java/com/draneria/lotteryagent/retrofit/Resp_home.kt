package com.draneria.lotteryagent.retrofit

import com.draneria.lotteryagent.DataClass.PovaDatas
import com.google.gson.annotations.SerializedName

/** A reply whose items are members: booking contacts, or a profile with its saved addresses. */
class Resp_home {
    @SerializedName("Status")
    var status: String? = null

    @SerializedName("Message")
    var message: String? = null

    @SerializedName("Response")
    var response: List<Member>? = null

    class Member {
        var name: String? = null
        var phone_id: String? = null
        var phone_no: String? = null
        var address: List<PovaDatas>? = null
    }
}
