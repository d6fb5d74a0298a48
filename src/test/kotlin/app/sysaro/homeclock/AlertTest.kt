/*
 * Tests TimeAlertManager by moving the default time zone so the local time reads a chosen h:m:s,
 * then asking the shadow SoundPool and Vibrator what happened. One manager is reused, and
 * wasResourcePlayed counts any earlier play, so each check uses a clip that has not been played
 * before it.
 */
package app.sysaro.homeclock

import android.content.Context
import android.media.SoundPool
import android.os.Vibrator
import app.sysaro.homeclock.manager.TimeAlertManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone

class AlertTest : AppTest() {
    /**
     * The zone from before the test, put back after each test.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** A time zone, whole seconds off UTC, in which the local time now reads h:m:s. */
    private fun at(h: Int, m: Int, s: Int) {
        // Starting 50 to 400 ms into a second leaves at least 600 ms before the second rolls over,
        // so the time still reads h:m:s when checked.
        while (Date().time % 1000 !in 50..400) Thread.sleep(5)
        val day = 86_400L
        // For example, at 10:00:00 UTC (36000 s into the day), the target 12:59:50 (46790 s) gives
        // an offset of 10790 s, which is the zone "GMT+02:59:50".
        var offset = Math.floorMod((h * 60L + m) * 60 + s - Date().time / 1000, day)
        // Offsets are kept within half a day either way, so 80000 s becomes -6400 s.
        if (offset > day / 2) offset -= day
        val abs = Math.abs(offset)
        val id = String.format("GMT%s%02d:%02d:%02d", if (offset < 0) "-" else "+", abs / 3600, abs / 60 % 60, abs % 60)
        TimeZone.setDefault(SimpleTimeZone((offset * 1000).toInt(), id))
    }

    private fun field(owner: Any, name: String): Any =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)!!

    private fun sounds(manager: Any) = shadowOf(field(field(manager, "soundPoolHelper"), "soundPool") as SoundPool)

    @Test
    fun alertsOnTheHourAndHalfHourInsideTheWindow() {
        // the clock screen ticks the alerts: the electronic sound ten seconds before the hour
        pref().enableWholeTimeModel().set("D")
        val activity = clock().get()
        at(12, 59, 50)
        // One simulated second runs the clock screen's once-a-second alert loop.
        idle(1)
        assertTrue(sounds(field(activity, "timeAlertManager")).wasResourcePlayed(R.raw.time_alert))

        val manager = TimeAlertManager(app)
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        pref().enableWholeTimeModel().set("V")
        at(13, 59, 50)
        manager.time()
        // In "V" mode nothing happens ten seconds before the hour; the vibration comes five
        // seconds before it.
        assertNull(vibrator.pattern)
        at(13, 59, 55)
        manager.time()
        assertArrayEquals(longArrayOf(1000, 1000, 1000), vibrator.pattern)

        // the voice for half past one only when the half hour is asked for
        pref().enableWholeTimeModel().set("P")
        at(13, 30, 0)
        manager.time()
        assertFalse(sounds(manager).wasResourcePlayed(R.raw.clock_pm1_30))
        // The half hour is announced only once this setting is turned off.
        pref().is60timeRate().set(false)
        manager.time()
        assertTrue(sounds(manager).wasResourcePlayed(R.raw.clock_pm1_30))

        // outside the window (08:00-22:00 by default) nothing sounds
        at(0, 0, 0)
        manager.time()
        assertFalse(sounds(manager).wasResourcePlayed(R.raw.clock_pm12))
        pref().alertEnableStartTime().set("00:00")
        manager.time()
        assertTrue(sounds(manager).wasResourcePlayed(R.raw.clock_pm12))
    }
}
