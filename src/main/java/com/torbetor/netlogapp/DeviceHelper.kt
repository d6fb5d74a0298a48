/*
 * Reports app activation each time active is called, without blocking the caller. On a background
 * IO coroutine it builds an ActiveReq from the app's version code and name, the SDK level, a
 * labelled device, model and product string and the android_id. It then sends the request through
 * LogClient's active call.
 */
package com.torbetor.netlogapp

import android.content.Context
import android.os.Build
import com.torbetor.netlogapp.api.LogClient
import com.torbetor.netlogapp.model.ActiveReq
import com.torbetor.netlogapp.util.DeviceUtil
import com.torbetor.netlogapp.util.android_id
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DeviceHelper {

    fun active(ctx:Context,appid:String){
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val osver = Build.VERSION.SDK_INT
                val osmodel =" 设备厂家:${Build.DEVICE} 设备型号:${Build.MODEL} 设备名:${Build.PRODUCT}"
                val req = ActiveReq(
                    DeviceUtil.getVersionCode(ctx),
                    osver,
                    DeviceUtil.getVersionName(ctx),
                    osmodel,
                    appid,
                    ctx.android_id(),
                )
                LogClient.get(ctx).active(req).await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
