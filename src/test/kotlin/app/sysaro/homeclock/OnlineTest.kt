/*
 * Checks the two online features of the clock. The first is the weather line built from
 * /weather/current for the saved city. The second is the random online picture, which is
 * downloaded into the cache, shown as the background and remembered as lastestPic. Both wait for
 * asynchronous loading before asserting.
 */
package app.sysaro.homeclock

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.sysaro.homeclock.model.City
import app.sysaro.homeclock.model.Weather
import app.sysaro.homeclock.pref.MODE_ONLINE_IMAGE
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

class OnlineTest : AppTest() {
    @Test
    fun weatherLine() {
        // With no city saved yet, the weather line stays hidden.
        assertEquals(View.GONE, clock().get().findViewById<View>(R.id.weatherTv).visibility)

        serve("/weather/current" to MockResponse().setBody(
            """{"current":{"weather":"1","temperature":{"value":"5","unit":"℃"}},"aqi":{"aqi":76,"pm25":"51"}}"""))
        // The city is saved before a new clock is opened, and the clock then posts that city's
        // cityNum as a form field.
        pref().city().set(City(2, 2, "上海", "101020100"))
        val weather = clock().get().findViewById<TextView>(R.id.weatherTv)
        waitFor { weather.text.isNotEmpty() }
        // The line joins the city, the weather text for code 1, the temperature with its unit, the
        // level for AQI 76 and the PM2.5 value, separated by " | ".
        assertEquals("上海 | 多云 | 5℃ | 良 | PM2.5=51", weather.text.toString())
        assertEquals(View.VISIBLE, weather.visibility)
        assertEquals("city=101020100", requests.first { it.path == "/weather/current" }.body.readUtf8())

        // These are the edges of aqiLevel: 50 is still the first level and 51 starts the next,
        // 101, 151 and 201 each start a new level, 300 stays at the same level as 201, and 301
        // starts the last.
        assertEquals(listOf("优", "良", "良", "轻度污染", "中度污染", "重度污染", "重度污染", "严重污染"),
            listOf(50, 51, 100, 101, 151, 201, 300, 301).map { Weather.Aqi(it, "").aqiLevel() })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onlinePictureBackground() {
        // An 8x8 green PNG gives the download real image bytes to decode in NATIVE graphics mode.
        val png = Buffer()
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        val random = MockResponse()
        serve("/pic/random" to random, "/pic/green.png" to MockResponse().setBody(png))
        // random gets its body only after serve, and its URL is built from the server.root
        // property at that point so it points at the green picture.
        random.setBody("""{"url":"${System.getProperty("server.root")}pic/green.png"}""")
        // A stale picture named in the same xjb_ pattern is placed in the cache; fetching a new
        // picture must delete it.
        val old = File(app.cacheDir, "xjb_1.jpg").apply { writeText("old") }
        pref().getMode().set(MODE_ONLINE_IMAGE)
        val activity = clock().get()
        val back = activity.findViewById<ImageView>(R.id.backIv)
        waitFor { back.tag != null && back.drawable != null }
        val shown = File(back.tag as String)
        // The ImageView tag holds the path of the shown file. The file must be named xjb_ followed
        // by digits and .jpg, sit in cacheDir, exist, and equal the saved lastestPic.
        assertTrue(shown.name.matches(Regex("xjb_\\d+\\.jpg")) && shown.parentFile == app.cacheDir && shown.exists())
        assertEquals(shown.path, pref().lastestPic().get())
        assertFalse(old.exists())
    }
}
