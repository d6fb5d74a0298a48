/*
 * Reports a crash once an uncaught exception reaches the handler. On a background IO coroutine it
 * logs the full stack trace and calls DeviceUtil.info. It then sends the trace, the app id and the
 * device's android_id through LogClient's crash call, and finally kills and exits the process.
 */
package com.torbetor.netlogapp

import android.content.Context
import android.util.Log
import com.torbetor.netlogapp.api.LogClient
import com.torbetor.netlogapp.model.CrashReq
import com.torbetor.netlogapp.util.DeviceUtil
import com.torbetor.netlogapp.util.android_id
import java.io.IOException
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.commons.lang3.exception.ExceptionUtils

class CrashHandler(private val ctx: Context, val appid: String) :
    Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val stacktrace = ExceptionUtils.getStackTrace(e)
                Log.e("crash", stacktrace)

                DeviceUtil.info(ctx)

                // Awaits the send, so the report is attempted before the finally block ends the
                // process.
                LogClient.get(ctx).crash(
                    CrashReq(appid,ctx.android_id(),stacktrace)
                ).await()

            } catch (ioe: IOException) {
                Log.e("Exception", "File write failed: $ioe")
            } finally {
                // Being in finally, this runs whether the send succeeds or throws; exitProcess(1)
                // then ends with a nonzero status.
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(1)
            }
        }
    }


}
