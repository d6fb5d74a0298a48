/*
 * Request body for device activation, in which every field is optional and defaults to null.
 */
package com.torbetor.netlogapp.model

data class ActiveReq(
    // app versionCode
    val appVersionCode: Int? = null,
    // sdk versionCode
    val sdkVersionCode: Int? = null,
    // versionName
    val appVersionName: String? = null,
    // 产品渠道
    val product: String? = null,
    // APPID
    val appid: String? = null,
    // 设备ID
    val device: String? = null
)
