/*
 * Builds a one-line summary of the app version and device for logging. It reads version data from
 * the package manager and identity fields from Build. Version lookups return 0 or an empty string
 * if the lookup throws. A Context extension returns the device's ANDROID_ID.
 */
package com.torbetor.netlogapp.util

import android.content.Context
import android.provider.Settings
import android.util.Log

object DeviceUtil {

    fun info(context: Context): String {
        // Each field starts with a space, so the result begins with a space.
        var info = " 应用版本号:${getVersionCode(context)}"
        info += " 应用版本名:${getVersionName(context)}"
        info += " SDK版本:${android.os.Build.VERSION.SDK}"
        info += " 设备厂家:${android.os.Build.DEVICE}"
        info += " 设备型号:${android.os.Build.MODEL}"
        info += " 设备名:${android.os.Build.PRODUCT}"
        info += " 设备号:${android.os.Build.SERIAL}"
        Log.d("DeviceUtil", info)
        return info
    }


    fun getVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode
    }

    fun getVersionName(context: Context): String {
        var verName = ""
        try {
            verName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return verName
    }
}

/**
 * LogCat.start stores this value as the device id sent with every log entry.
 */
fun Context.android_id():String{
    return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}
