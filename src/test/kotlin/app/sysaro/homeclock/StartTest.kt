/*
 * Checks what a launch and a boot broadcast produce. Opening the clock installs CrashHandler as
 * the default handler and registers the activity. It also fills the time, AM/PM, date, weekday and
 * lunar views, the last four matching what the default-locale formats give for today.
 * BootCompletedReceiver starts MainActivity as a new task only once isAutoBoot is set.
 */
package app.sysaro.homeclock

import android.content.Intent
import android.widget.TextView
import app.sysaro.homeclock.activity.MainActivity
import app.sysaro.homeclock.widget.TimeView
import com.torbetor.netlogapp.CrashHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

class StartTest : AppTest() {
    @Test
    fun launcherShowsTheClock() {
        val activity = clock().get()
        idle(2)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        val time = activity.findViewById<TimeView>(R.id.timview)
        // Only the shape of the time is checked, two digits per field, because the exact time
        // keeps moving.
        assertTrue(time.timeTv.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals(SimpleDateFormat("a").format(Date()), time.ampmTv.text.toString())
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), activity.findViewById<TextView>(R.id.dateTv).text.toString())
        assertEquals(SimpleDateFormat("E").format(Date()), activity.findViewById<TextView>(R.id.weekTv).text.toString())
        // The lunar text must be a month name, optionally prefixed with the leap marker, followed
        // by a day name from the first to the thirtieth, in the form LunarCalendar builds.
        assertTrue(activity.findViewById<TextView>(R.id.lunarTv).text
            .matches(Regex("闰?[正二三四五六七八九十冬腊]月(初[一-十]|十[一-九]|二十|廿[一-九]|三十)")))
        assertTrue(app.activities.contains(activity))
    }

    @Test
    fun bootStartsTheClockOnlyWhenAsked() {
        BootCompletedReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // With isAutoBoot still off, the receiver starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        pref().isAutoBoot().set(true)
        BootCompletedReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // NEW_TASK is required because the start comes from a receiver's context, which is not an
        // activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
