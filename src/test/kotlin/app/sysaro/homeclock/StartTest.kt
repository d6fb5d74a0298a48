package app.sysaro.homeclock

import android.widget.TextView
import app.sysaro.homeclock.widget.TimeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun launcherShowsTheClock() {
        val activity = clock().get()
        idle(2)
        val time = activity.findViewById<TimeView>(R.id.timview)
        println(time.timeTv.text.toString() + " " + time.ampmTv.text + " " + activity.findViewById<TextView>(R.id.lunarTv).text)
        assertTrue(time.timeTv.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
    }
}
