@file:JvmName("DeviceUtilKt")

package com.torbetor.netlogapp.util

import android.content.Context
import android.provider.Settings

/**
 * Reads the ANDROID_ID secure setting; LogCat sends it as the device field of every entry.
 */
fun Context.android_id():String{
    return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}
