/*
 * Checks three helpers against app: both weather-code-to-text extensions, that WeatherDBHelper
 * puts weather.db in place once without overwriting it, and the provinces request made through
 * LogClient.
 */
package app.sysaro.homeclock

import android.database.sqlite.SQLiteDatabase
import app.sysaro.homeclock.api.LogClient
import app.sysaro.homeclock.helper.WeatherDBHelper
import app.sysaro.homeclock.helper.wea
import app.sysaro.homeclock.model.Province
import app.sysaro.homeclock.model.Weather
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import app.sysaro.homeclock.api.wea as apiWea

class HelpersTest : AppTest() {
    @Test
    fun weatherCodeToText() {
        // Code "1" must give the same text from the helper wea and the api wea. An unmapped code
        // such as "77" gives null from both, not an empty string.
        val cloudy = Weather.Current("1", Weather.Temperature("5", "℃"))
        assertEquals("多云", cloudy.wea(app))
        assertEquals("多云", cloudy.apiWea(app))
        val unknown = Weather.Current("77", Weather.Temperature("5", "℃"))
        assertNull(unknown.wea(app))
        assertNull(unknown.apiWea(app))
    }

    @Test
    fun weatherDatabaseIsCopiedOnce() {
        val file = app.getDatabasePath("weather.db")
        WeatherDBHelper(app).readableDatabase.close()
        assertTrue(file.exists())
        // Appending bytes marks the file. If the second helper copied the database again, the
        // length would no longer equal size.
        file.appendText("kept")
        val size = file.length()
        WeatherDBHelper(app)
        assertEquals(size, file.length())
        // Opening the file read-only must still succeed, so the appended tail has not made it
        // unreadable as a SQLite database.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).close()
    }

    @Test
    fun provincesFromTheWeatherServer() {
        serve("/weather/provinces" to MockResponse().setBody("""[{"id":1,"name":"北京"}]"""))
        // The JSON array is parsed into Province values, and runBlocking waits on the deferred
        // result so the assertion sees the parsed list.
        assertEquals(listOf(Province(1, "北京")), runBlocking { LogClient.get(app).provinces().await() })
    }
}
