/*
 * Generic response wrapper holding an error code, a message and an optional payload.
 */
package com.torbetor.netlogapp.model

data class BaseResp<T>(
    // 接口返回码
    val error_code: Int = 0,
    val msg : String? = null,
    val data: T? = null
)
