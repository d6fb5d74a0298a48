/*
 * Cycles the clock screen through random colours when the enableProtectScreen preference is on.
 * start launches an endless coroutine on the main thread. Each pass paints the root layout a
 * random background, gives each listed text view the inverse colour, then waits five minutes. stop
 * cancels that coroutine. The views are looked up by id again on every pass.
 */
package app.sysaro.homeclock.manager

import android.app.Activity
import android.graphics.Color
import android.widget.RelativeLayout
import app.sysaro.homeclock.R
import app.sysaro.homeclock.pref.SimplePref
import app.sysaro.homeclock.widget.EmptyGoneTextView
import app.sysaro.homeclock.widget.TimeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Random

class ColorManager(val activity: Activity) {

    private val random = Random()
    private var colorJob: Job? = null

    fun start() {
        if (SimplePref.create(activity).enableProtectScreen().get()) {
            // Cancelling any earlier job first stops repeated start calls from running two colour
            // loops at once.
            colorJob?.cancel()
            colorJob = GlobalScope.launch(Dispatchers.Main) {
                while (true) try {
                    Color.rgb(
                        random.nextInt(256),
                        random.nextInt(256),
                        random.nextInt(256)
                    ).also {
                        // Each channel is inverted, so rgb(10, 200, 255) gives rgb(245, 55, 0) and
                        // the text stands out against the background.
                        val c2 = Color.rgb(
                            255 - Color.red(it),
                            255 - Color.green(it),
                            255 - Color.blue(it)
                        )
                        activity.findViewById<RelativeLayout>(R.id.activity_main).setBackgroundColor(it)
                        setForegroundColor(c2)
                    }
                    delay(5 * 60_000)
                } catch (e: Exception) {
                    // A failed pass, such as a view missing from the layout, is skipped and
                    // retried after the same five-minute wait.
                    delay(5 * 60_000)
                }
            }
        }
    }

    fun stop() {
        colorJob?.cancel()
    }

    private fun setForegroundColor(color: Int) {
        activity.findViewById<TimeView>(R.id.timview).setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.dateTv).setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.weekTv).setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.lunarTv).setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.batteryTv).setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.weatherTv).setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.textSpaceTv).setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.focusTimeTv).setTextColor(color)
    }
}
