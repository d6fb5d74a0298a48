/*
 * Shows the battery charge in the batteryTv text view while the activity holds a receiver for
 * battery-change broadcasts. start sets the view's visibility from the isShowBattery preference
 * and registers the receiver. Each broadcast then rewrites the text. stop unregisters the
 * receiver, so start and stop are meant to be called in pairs.
 */
package app.sysaro.homeclock.manager

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.sysaro.homeclock.R
import app.sysaro.homeclock.showAble
import app.sysaro.homeclock.pref.SimplePref
import app.sysaro.homeclock.widget.EmptyGoneTextView

class BatteryManager(val activity: Activity) {

    private val batteryChangeReceiver = BatteryChangeReceiver()

     fun start(){
        val batteryTv = activity.findViewById<EmptyGoneTextView?>(R.id.batteryTv)
        batteryTv?.showAble(SimplePref.create(activity).isShowBattery().get())
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // The battery-changed broadcast is sticky, so registering delivers the current state at
        // once instead of waiting for the next change.
        activity.registerReceiver(batteryChangeReceiver, filter)
    }
    fun stop(){
        // Unregistering a receiver that is not registered, such as calling stop without start,
        // throws; the exception is caught and printed.
        try {
            activity.unregisterReceiver(batteryChangeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class BatteryChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0)
                val scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                val status = intent.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1)
                val isCharging =
                    status == android.os.BatteryManager.BATTERY_STATUS_CHARGING || status == android.os.BatteryManager.BATTERY_STATUS_FULL
                if (null != activity.findViewById<EmptyGoneTextView?>(R.id.batteryTv)) {
                    // Level is scaled to a percentage with integer division, so level 45 of scale
                    // 50 gives 90. A charging or full status picks the first label.
                    activity.findViewById<EmptyGoneTextView>(R.id.batteryTv).text =
                        String.format("%s:%d%%", if (isCharging) "充电中" else "电量", level * 100 / scale)
                }
            }
        }
    }
}
