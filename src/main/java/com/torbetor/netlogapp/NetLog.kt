/*
 * Entry point: start wires up crash reporting, LogCat capture and activation reporting; stop and
 * log delegate to LogCat.
 */
package com.torbetor.netlogapp

import android.content.Context
import com.torbetor.netlogapp.util.LogCat

object NetLog {
    fun start(context:Context,appid:String){

        // Replaces any previous default handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(context,appid))

        LogCat.start(context,appid)

        // 统计设备信息
        DeviceHelper.active(context,appid)

    }

    fun stop(context: Context){
        LogCat.stop(context)
    }

    fun log(tag: String ,content: String){
        LogCat.n(tag, content)
    }

}
