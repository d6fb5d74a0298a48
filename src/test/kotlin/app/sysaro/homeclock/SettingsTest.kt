/*
 * Checks that each group of options on the settings screen is saved and that a clock resumed
 * afterwards applies it. change creates the clock and stops it, opens settings, lets the caller
 * edit, destroys settings, then restarts the clock. The clock therefore has to pick up new values
 * on restart, not only on creation. The tests read saved values back through pref() and through a
 * newly opened settings screen.
 */
package app.sysaro.homeclock

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.sysaro.homeclock.activity.MainActivity
import app.sysaro.homeclock.activity.SettingsActivity
import app.sysaro.homeclock.model.City
import app.sysaro.homeclock.pref.MODE_LOCAL_IMAGE
import app.sysaro.homeclock.widget.TimeView
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class SettingsTest : AppTest() {
    /** Opens the settings from the clock, lets the user change them, and comes back to the clock. */
    private fun change(user: (SettingsActivity) -> Unit): MainActivity {
        val clock = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The clock is stopped before settings opens, as when it goes to the background. The later
        // restart-start-resume path is the one under test.
        clock.pause().stop()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        user(settings.get())
        // Pending looper work from the edits runs before the settings screen is torn down.
        idle()
        settings.pause().stop().destroy()
        clock.restart().start().resume()
        // The looper is idled after resume so the clock has applied the settings before the caller
        // reads its views.
        idle(1)
        return clock.get()
    }

    /**
     * Input is simulated with setText, so any text watcher on the field fires as it would on real
     * typing.
     */
    private fun SettingsActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun switches() {
        val switches = listOf(R.id.autoBootSw, R.id.keepScreenOnSw, R.id.autoBackSw, R.id.showBatterySw,
            R.id.showDateSw, R.id.showWeekSw, R.id.showLunarSw, R.id.ledFontSw, R.id.protectScreenSw, R.id.timeRate60Sw)
        // Each switch is toggled once, so the expected values below are the opposite of each
        // switch's starting state. For example, autoBoot and protectScreen end up on, and the rest
        // end up off.
        val clock = change { settings -> switches.forEach { settings.findViewById<CompoundButton>(it).toggle() } }
        // Turning off date, week, lunar and battery leaves those views GONE on the restarted
        // clock.
        for (id in listOf(R.id.dateTv, R.id.weekTv, R.id.lunarTv, R.id.batteryTv)) {
            assertEquals(View.GONE, clock.findViewById<View>(id).visibility)
        }
        val pref = pref()
        assertEquals(listOf(true, false, false, false, false, false, false, false, true, false),
            listOf(pref.isAutoBoot(), pref.keepScreenOn(), pref.autoBack(), pref.isShowBattery(), pref.isShowDate(),
                pref.isShowWeek(), pref.isShowLunar(), pref.isLedFont(), pref.enableProtectScreen(), pref.is60timeRate()).map { it.get() })
        // the screen shows what is saved
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(listOf(true, false, false), switches.take(3).map { again.findViewById<CompoundButton>(it).isChecked })
    }

    @Test
    fun background() {
        val clock = change {
            // Picking colour mode and typing #0000FF must give the clock a ColorDrawable
            // background of Color.BLUE.
            it.findViewById<View>(R.id.modeColorRb).performClick()
            it.type(R.id.backgroundColorEt, "#0000FF")
        }
        assertEquals(Color.BLUE, (clock.findViewById<View>(R.id.activity_main).background as ColorDrawable).color)
        // Local image mode saves the mode and the typed path as they are.
        change {
            it.findViewById<View>(R.id.modeLocalRb).performClick()
            it.type(R.id.localImageEt, "/sdcard/bg.jpg")
        }
        assertEquals(MODE_LOCAL_IMAGE, pref().getMode().get())
        assertEquals("/sdcard/bg.jpg", pref().localImageFilePath().get())
    }

    @Test
    fun text() {
        val clock = change {
            it.type(R.id.textColorEt, "#FF0000")
            it.type(R.id.textSizeEt, "50")
            // "#12" is not a full colour, and backgroundColor ends up as Color.BLACK. The valid
            // text colour is applied and shown back unchanged as "#FF0000" on a new settings
            // screen.
            it.type(R.id.backgroundColorEt, "#12")
        }
        val time = clock.findViewById<TimeView>(R.id.timview)
        assertEquals(Color.RED, time.timeTv.currentTextColor)
        // A typed size of 50 shows on the clock as 35f, so the typed number is not used directly
        // as the view's text size.
        assertEquals(35f, time.timeTv.textSize, 0.01f)
        assertEquals(Color.BLACK, pref().backgroundColor().get())
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("#FF0000", again.findViewById<TextView>(R.id.textColorEt).text.toString())
    }

    @Test
    fun alerts() {
        change {
            // The voice option saves "P" in enableWholeTimeModel along with the typed start and
            // end times. The off option below saves an empty string.
            it.findViewById<View>(R.id.alertVoiceRb).performClick()
            it.type(R.id.alertStartEt, "07:30")
            it.type(R.id.alertEndEt, "21:00")
        }
        assertEquals(listOf("P", "07:30", "21:00"),
            listOf(pref().enableWholeTimeModel(), pref().alertEnableStartTime(), pref().alertEnableEndTime()).map { it.get() })
        change { it.findViewById<View>(R.id.alertOffRb).performClick() }
        assertEquals("", pref().enableWholeTimeModel().get())
    }

    @Test
    fun citySearch() {
        // Three responses on the same path are used in order, one per search click: one city, then
        // an empty list, then a 500.
        serve("/weather/citys" to MockResponse().setBody("""[{"id":1,"provinceId":1,"name":"北京","cityNum":"101010100"}]"""),
            "/weather/citys" to MockResponse().setBody("[]"), "/weather/citys" to MockResponse().setResponseCode(500))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val list = settings.findViewById<LinearLayout>(R.id.cityListLl)
        settings.type(R.id.cityEt, "北")
        settings.findViewById<View>(R.id.citySearchBtn).performClick()
        waitFor { list.childCount > 0 }
        // The keyword is sent as a form field, percent-encoded in UTF-8.
        assertEquals("keyword=%E5%8C%97", requests.first { it.path == "/weather/citys" }.body.readUtf8())
        // Clicking a result shows its name and saves the whole City, including its cityNum.
        list.getChildAt(0).performClick()
        assertEquals("北京", settings.findViewById<TextView>(R.id.cityTv).text.toString())
        assertEquals("101010100", pref().city().get(City::class.java)!!.cityNum)

        settings.findViewById<View>(R.id.citySearchBtn).performClick()
        // An empty result replaces the list with a single not-found row.
        waitFor { (list.getChildAt(0) as TextView).text == "没有找到城市" }
        settings.findViewById<View>(R.id.citySearchBtn).performClick()
        // A failed request only shows a toast and leaves the previous single row in place.
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals(1, list.childCount)
    }
}
