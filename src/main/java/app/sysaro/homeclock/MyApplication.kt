/*
 * Starts NetLog when the process starts and keeps a list of activities registered through
 * pushActivity and popActivity, so clearActivities can finish them all at once.
 */
package app.sysaro.homeclock

import android.app.Activity
import android.app.Application

import com.torbetor.netlogapp.NetLog

class MyApplication : Application() {

    val activities = mutableListOf<Activity>()

    override fun onCreate() {
        super.onCreate()
        NetLog.start(this, "xjb")
    }

    fun pushActivity(activity: Activity) {
        activities.add(activity)
    }

    fun popActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun clearActivities() {
        activities.forEach {
            it.finish()
        }
        activities.clear()
    }
}
