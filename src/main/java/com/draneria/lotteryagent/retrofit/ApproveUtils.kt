/*
 * Declares the server's endpoints for Retrofit and builds one shared client for them. GET calls
 * take their full address from the caller through @Url, while the form POSTs carry fixed paths
 * resolved against Appconstands.base. Gson turns each reply into Resp, Resp_home, Resp_order or
 * Resp_OTP.
 */
package com.draneria.lotteryagent.retrofit

import android.os.Handler
import android.os.Looper
import com.draneria.lotteryagent.Common.Appconstands
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/** The server's form and GET calls, through Retrofit on the same base address as the rest. */
interface Api {
    @GET
    fun getMem(@Url url: String): Call<Resp_home>

    @GET
    fun getCentre(@Url url: String): Call<Resp_order>

    /**
     * These paths have no leading slash, so they append to the base's path; Retrofit rejects a
     * base address that does not end in a slash.
     */
    @FormUrlEncoded
    @POST("user/register.php")
    fun Address(@Field("name") name: String, @Field("mobile") mobile: String, @Field("type") type: String,
                @Field("address_line1") address_line1: String, @Field("address_line2") address_line2: String): Call<Resp_OTP>

    @FormUrlEncoded
    @POST("user/address_add.php")
    fun Address_Add(@Field("user_id") user_id: String, @Field("type") type: String,
                    @Field("address_line1") address_line1: String, @Field("address_line2") address_line2: String): Call<Resp_OTP>

    @FormUrlEncoded
    @POST("user/address_edit.php")
    fun Address_Edit(@Field("user_id") user_id: String, @Field("address_id") address_id: String, @Field("type") type: String,
                     @Field("address_line1") address_line1: String, @Field("address_line2") address_line2: String): Call<Resp_OTP>

    @FormUrlEncoded
    @POST("ecomm/delete_order.php")
    fun del_cart(@Field("id") id: String): Call<Resp_OTP>

    @FormUrlEncoded
    @POST("ecomm/category_list.php")
    fun getCategory(@Field("id") id: String): Call<Resp>

    @FormUrlEncoded
    @POST("user/otp_check.php")
    fun Otp(@Field("mobile") mobile: String, @Field("otp") otp: String): Call<Resp_OTP>
}

object ApproveUtils {
    /** Replies are handed to the screens on the main thread, where they touch their views. */
    val get: Api by lazy {
        // The lazy builds this once, under a lock by default, on the first read of get; the
        // callback executor applies only to enqueue callbacks, not to execute.
        Retrofit.Builder().baseUrl(Appconstands.base)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(Api::class.java)
    }
}
