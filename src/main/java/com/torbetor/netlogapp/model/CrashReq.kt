/*
 * Crash report body, and unlike ActiveReq all three fields are required.
 */
package com.torbetor.netlogapp.model

data class CrashReq(val appid: String, val device: String, val text: String)
