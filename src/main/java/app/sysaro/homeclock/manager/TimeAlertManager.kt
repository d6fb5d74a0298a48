/*
 * Gives hourly or half-hourly time alerts by vibration, a single chime or a recorded voice, as
 * chosen by the enableWholeTimeModel preference. The constructor gets the vibrator and loads the
 * sounds up front. Each call to time() checks the clock and the alert window. An alert fires only
 * at one exact second, so time() must be called during that second for the alert to happen.
 * release frees the sounds and stops any vibration.
 */
package app.sysaro.homeclock.manager

import android.content.Context
import android.os.Vibrator
import app.sysaro.homeclock.helper.SoundPoolHelper
import app.sysaro.homeclock.pref.SimplePref
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeAlertManager(val context: Context) {

    private var vibrator: Vibrator? = null
    private var soundPoolHelper: SoundPoolHelper? = null

    init {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        soundPoolHelper = SoundPoolHelper(context)
        soundPoolHelper?.load()
    }

    fun time() {
        val c = Calendar.getInstance()
        val h = c[Calendar.HOUR_OF_DAY]
        val h2 = c[Calendar.HOUR]
        val m = c[Calendar.MINUTE]
        val s = c[Calendar.SECOND]
        if (isInAlertTimeSpace()) {
            val is60TimeRate = SimplePref.create(context).is60timeRate().get()
            val model = SimplePref.create(context).enableWholeTimeModel().get()
            // This is the minute for the half-hour warning: 29 normally. When only hourly alerts
            // are set it is 59, so both checks below fall on minute 59.
            val specialRingMinute: Int =  if (is60TimeRate)  59 else 29
            if (model == "V" /*震动*/) {
                // Vibration starts five seconds before the hour or half hour, at second 55 of
                // minute 59 or 29.
                if ((m == 59 || m == specialRingMinute) && s == 55) {
                    vibrate()
                }
            } else if (model == "D" /*电子钟*/) {
                // The chime starts ten seconds early, at second 50.
                if ((m == 59 || m == specialRingMinute) && s == 50) {
                    speak()
                }
            } else if (model == "P" /*真人*/) {
                // The voice plays exactly on the hour, and also at minute 30 unless hourly-only
                // alerts are set.
                if ((m == 0 || (!is60TimeRate && m == 30)) && s == 0) {
                    personSpeak(h, h2, m)
                }
            }
        }
    }

    /**
     * Both bounds go on today's date and take the current seconds. In effect the check compares
     * hour:minute, inclusive, so the whole end minute counts. A start later than the end is a
     * window across midnight.
     */
    private fun isInAlertTimeSpace(): Boolean {
        val date = Date()
        val startDate = Calendar.getInstance()
        val startTime = SimplePref.create(context).alertEnableStartTime().get()
        // The parsed value carries only hour and minute, which are copied onto today's date below.
        startDate.time = SimpleDateFormat("HH:mm").parse(startTime)
        val start = Calendar.getInstance()
        start.time = date
        start[Calendar.HOUR_OF_DAY] = startDate[Calendar.HOUR_OF_DAY]
        start[Calendar.MINUTE] = startDate[Calendar.MINUTE]

        val endDate = Calendar.getInstance()
        val endTime = SimplePref.create(context).alertEnableEndTime().get()
        endDate.time = SimpleDateFormat("HH:mm").parse(endTime)
        val end = Calendar.getInstance()
        end.time = date
        end[Calendar.HOUR_OF_DAY] = endDate[Calendar.HOUR_OF_DAY]
        end[Calendar.MINUTE] = endDate[Calendar.MINUTE]
        // With start 22:00 and end 07:00, start is later, so 23:15 passes the first test and 06:30
        // passes the second.
        if (start.timeInMillis > end.timeInMillis) {
            return start.timeInMillis <= date.time || date.time <= end.timeInMillis
        }
        return start.timeInMillis <= date.time && date.time <= end.timeInMillis
    }

    private fun speak() {
        soundPoolHelper?.play("time_alert")
    }

    private fun vibrate() {
        // The pattern waits 1 s, vibrates 1 s and waits 1 s again. A repeat index of -1 plays it
        // once.
        vibrator?.vibrate(longArrayOf(1000, 1000, 1000), -1)
    }

    fun release() {
        soundPoolHelper?.release()
        vibrator?.cancel()
    }

    private fun getFileByTime(h: Int, h2: Int, m: Int): String {
        var hour = h2
        var tail = ""
        if (hour == 0) {
            hour = 12
        }
        // Hour 0 is treated as 24, so midnight falls on the pm side while noon stays am. For
        // example, 13:00 gives clock_pm1, 00:00 gives clock_pm12 and 12:30 gives clock_am12_30.
        val h12 = if (h == 0) 24 else h

        val flag = if (h12 > 12) "pm" else "am"
        if (m == 30) {
            tail = "_30"
        }
        return String.format("clock_%s%d%s", flag, hour, tail)
    }

    private fun personSpeak(h: Int, h2: Int, m: Int) {
        val name = getFileByTime(h, h2, m)
        soundPoolHelper?.play(name)
    }
}
