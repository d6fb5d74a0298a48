/*
 * Declares the logging server's endpoints. Activation and crash reports post JSON bodies and get
 * back a BaseResp holding a Long, while send posts form fields and returns the raw body.
 */
package com.torbetor.netlogapp.api

import com.torbetor.netlogapp.model.ActiveReq
import com.torbetor.netlogapp.model.BaseResp
import com.torbetor.netlogapp.model.CrashReq
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LogApi {

    @POST("device/active")
    fun active(@Body activeReq: ActiveReq) : Deferred<BaseResp<Long>>

    @POST("crash/add")
    fun crash(@Body crashReq: CrashReq) : Deferred<BaseResp<Long>>

    @FormUrlEncoded
    @POST("send")
    fun send(@Field("appid") appid: String, @Field("device") device: String, @Field("level") level: String, @Field("text") text: String) : Deferred<ResponseBody>

}
