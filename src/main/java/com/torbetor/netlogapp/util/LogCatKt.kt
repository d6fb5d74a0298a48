@file:JvmName("LogCatKt")

package com.torbetor.netlogapp.util

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Creates a new SimpleDateFormat per call, using the default locale and time zone.
 */
fun Date.toString(format: String): String {
    val sdf = SimpleDateFormat(format)
    return sdf.format(this)
}
