/*
 * Runs a clock screen by reading display preferences, styling the activity's time and info views,
 * and then refreshing the time, date, weekday and lunar date about once a second on the main
 * thread. start() runs init(), which sets font, visibility and text sizes and stores the colours,
 * then applies the foreground colour and launches the refresh loop. The views must already exist
 * when start() runs, because many lookups use !!. The loop is a GlobalScope job that start()
 * replaces and stop() cancels.
 */
package app.sysaro.homeclock.manager

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Typeface
import app.sysaro.homeclock.R
import app.sysaro.homeclock.pref.SimplePref
import app.sysaro.homeclock.showAble
import app.sysaro.homeclock.widget.EmptyGoneTextView
import app.sysaro.homeclock.widget.TimeView
import io.github.xhinliang.lunarcalendar.LunarCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimeManager constructor(val activity: Activity){
    private var backgroundColor = 0
    private var foregroundColor = 0
    /**
     * The pattern gives a four-digit year with zero-padded month and day, and weekSDF gives the
     * short weekday name in the default locale.
     */
    private val dateSDF = SimpleDateFormat("yyyy-MM-dd")
    private val weekSDF = SimpleDateFormat("E")
    private var job: Job? = null
    fun start() {
        init()
        setForegroundColor()
        // Cancelling any earlier job keeps repeated start() calls from running two refresh loops
        // at once.
        job?.cancel()
        // Dispatchers.Main keeps every view update on the UI thread, so the formatters are only
        // used from that thread.
        job = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                try {
                    setDateTime()
                }catch (e:Exception){
                    // skip this tick and try again on the next one
                } finally {
                    // Because the delay sits in finally, a tick that throws still waits a second
                    // before the next try.
                    delay(1000)
                }
            }
        }
    }
    fun stop(){
        job?.cancel()
    }
    private fun init() {
        // The LED typeface is applied only when the preference is set; otherwise the views keep
        // their current font.
        if (SimplePref.create(activity).isLedFont().get()) {
            initTypeFace()
        }
        activity.findViewById<EmptyGoneTextView>(R.id.dateTv)?.showAble(SimplePref.create(activity).isShowDate().get())
        activity.findViewById<EmptyGoneTextView>(R.id.weekTv)?.showAble(SimplePref.create(activity).isShowWeek().get())
        activity.findViewById<EmptyGoneTextView>(R.id.lunarTv)?.showAble(SimplePref.create(activity).isShowLunar().get())
        backgroundColor=SimplePref.create(activity).backgroundColor().get()
        foregroundColor= SimplePref.create(activity).textColor().get()
        // Landscape uses the preference size unchanged, and portrait uses 70% of it, so a size of
        // 100 becomes 70. Any other orientation leaves the time size as it was.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.findViewById<TimeView>(R.id.timview).setTimeTextSize(SimplePref.create(activity).textSize().get())
        } else if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.findViewById<TimeView>(R.id.timview).setTimeTextSize((0.7 * SimplePref.create(activity).textSize().get()).toFloat()) //根据屏幕方向调整字体大小
        }
        // The info texts are fixed fractions of the same preference, so a size of 100 gives
        // battery 13, lunar, weather and weekday 15, date 20, and AM/PM 50.
        activity.findViewById<EmptyGoneTextView>(R.id.batteryTv)!!.setTextSize((0.13 * SimplePref.create(activity).textSize().get()).toFloat())
        activity.findViewById<EmptyGoneTextView>(R.id.lunarTv)!!.setTextSize((0.15 * SimplePref.create(activity).textSize().get()).toFloat())
        activity.findViewById<EmptyGoneTextView>(R.id.weatherTv)!!.setTextSize((0.15 * SimplePref.create(activity).textSize().get()).toFloat())
        activity.findViewById<EmptyGoneTextView>(R.id.dateTv)!!.setTextSize((0.2 * SimplePref.create(activity).textSize().get()).toFloat())
        activity.findViewById<EmptyGoneTextView>(R.id.weekTv)!!.setTextSize((0.15 * SimplePref.create(activity).textSize().get()).toFloat())
        activity.findViewById<TimeView>(R.id.timview).setAmpmTextSize((0.5 * SimplePref.create(activity).textSize().get()).toFloat()) //调整上下午字体的大小
    }

    private fun initTypeFace() {
        val typeFace = Typeface.createFromAsset(activity.assets, "fonts/ds_digi.ttf")
        activity.findViewById<TimeView>(R.id.timview)!!.setTypeface(typeFace)
        activity.findViewById<EmptyGoneTextView>(R.id.dateTv)!!.setTypeface(typeFace)
    }

    private fun setForegroundColor() {
        setForegroundColor(foregroundColor)
    }

    /**
     * All six views share the single colour passed in.
     */
    private fun setForegroundColor(color: Int) {
        activity.findViewById<TimeView>(R.id.timview)!!.setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.dateTv)!!.setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.weekTv)!!.setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.lunarTv)!!.setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.batteryTv)!!.setTextColor(color)
        activity.findViewById<EmptyGoneTextView>(R.id.weatherTv).setTextColor(color)
    }

    private fun setDateTime() {
        val date = Date()
        val instance = Calendar.getInstance()
        activity.findViewById<TimeView>(R.id.timview).setTime()
        activity.findViewById<EmptyGoneTextView>(R.id.dateTv)?.text = dateSDF.format(date)
        activity.findViewById<EmptyGoneTextView>(R.id.weekTv)?.text = weekSDF.format(date)
        // Calendar.MONTH counts from zero, so adding 1 turns it into 1–12 numbering.
        val lunarCalendar = LunarCalendar.getInstance(instance[Calendar.YEAR], instance[Calendar.MONTH] + 1, instance[Calendar.DAY_OF_MONTH])
        // The text is the lunar month, then the month character, then the lunar day.
        activity.findViewById<EmptyGoneTextView>(R.id.lunarTv)!!.text = String.format("%s月%s", lunarCalendar.lunarMonth, lunarCalendar.lunarDay)
    }

}
