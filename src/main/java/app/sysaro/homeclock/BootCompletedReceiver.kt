/*
 * Only when the stored auto-boot preference is on, relaunches this app's launcher activity on a
 * received broadcast, clearing any existing task on Honeycomb and later.
 */
package app.sysaro.homeclock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import app.sysaro.homeclock.pref.SimplePref

class BootCompletedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (SimplePref.create(context).isAutoBoot().get()) {
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            // A receiver context has no activity task, so NEW_TASK is required to start an
            // activity.
            launchIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(launchIntent)
        }
    }
}
