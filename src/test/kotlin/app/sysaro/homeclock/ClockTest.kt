/*
 * Checks the clock face against the preferences. Each test sets values through pref(), builds a
 * new MainActivity, which reads them when created, and reads back sizes, colours, visibilities and
 * texts after letting the main looper run. Work that finishes off the main thread, such as showing
 * the image or the to-do text, is awaited with waitFor.
 */
package app.sysaro.homeclock

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.BatteryManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.sysaro.homeclock.dao.ToDoDao
import app.sysaro.homeclock.pref.MODE_COLOR
import app.sysaro.homeclock.pref.MODE_LOCAL_IMAGE
import app.sysaro.homeclock.widget.TimeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

class ClockTest : AppTest() {
    /**
     * Assumes the root layout's background is a ColorDrawable; any other drawable makes the cast
     * fail.
     */
    private fun background(activity: android.app.Activity) =
        (activity.findViewById<View>(R.id.activity_main).background as ColorDrawable).color

    @Test
    fun faceFollowsItsSettings() {
        val activity = clock().get()
        idle(1)
        val time = activity.findViewById<TimeView>(R.id.timview)
        // portrait: 70 % of textSize 100
        assertEquals(70f, time.timeTv.textSize, 0.01f)
        assertEquals(Color.WHITE, activity.findViewById<TextView>(R.id.dateTv).currentTextColor)

        // Set before the second clock is built, which is the one checked.
        pref().isShowDate().set(false)
        pref().isShowWeek().set(false)
        pref().isShowLunar().set(false)
        pref().isLedFont().set(false)
        pref().textColor().set(Color.RED)
        pref().textSize().set(50)
        val plain = clock().get()
        idle(1)
        for (id in listOf(R.id.dateTv, R.id.weekTv, R.id.lunarTv)) {
            assertEquals(View.GONE, plain.findViewById<View>(id).visibility)
        }
        val plainTime = plain.findViewById<TimeView>(R.id.timview)
        // Portrait is 70 % of 50, which is 35.
        assertEquals(35f, plainTime.timeTv.textSize, 0.01f)
        // Turning the LED font off changes the typeface.
        assertNotEquals(time.timeTv.typeface, plainTime.timeTv.typeface)
        assertEquals(Color.RED, plainTime.timeTv.currentTextColor)
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeUsesTheWholeSize() {
        val time = clock().get().findViewById<TimeView>(R.id.timview)
        // Landscape uses textSize 100 unscaled.
        assertEquals(100f, time.timeTv.textSize, 0.01f)
    }

    @Test
    fun batteryLine() {
        // A level of 45 on a scale of 50 is 90 %, as the line shows.
        val battery = Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
        app.sendStickyBroadcast(battery)
        val activity = clock().get()
        idle()
        val batteryTv = activity.findViewById<TextView>(R.id.batteryTv)
        assertEquals("电量:90%", batteryTv.text.toString())
        // putExtra changes the same Intent, so the rebroadcast keeps the level and scale and adds
        // the charging status.
        app.sendStickyBroadcast(battery.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING))
        idle()
        assertEquals("充电中:90%", batteryTv.text.toString())

        pref().isShowBattery().set(false)
        assertEquals(View.GONE, clock().get().findViewById<View>(R.id.batteryTv).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun backgroundColourOrLocalImage() {
        pref().getMode().set(MODE_COLOR)
        pref().backgroundColor().set(Color.BLUE)
        assertEquals(Color.BLUE, background(clock().get()))

        // the local image mode without a file falls back to the colour
        pref().getMode().set(MODE_LOCAL_IMAGE)
        assertEquals(Color.BLUE, background(clock().get()))

        val image = File(app.filesDir, "bg.png")
        val bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.GREEN)
        image.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        pref().localImageFilePath().set(image.path)
        val activity = clock().get()
        val backIv = activity.findViewById<ImageView>(R.id.backIv)
        waitFor { backIv.drawable != null }
        // Once the image is shown, the root background becomes translucent black with alpha 100 of
        // 255.
        assertEquals(Color.argb(100, 0, 0, 0), background(activity))
    }

    @Test
    fun protectScreenRecoloursEveryFiveMinutes() {
        pref().enableProtectScreen().set(true)
        val activity = clock().get()
        idle()
        val first = background(activity)
        val time = activity.findViewById<TimeView>(R.id.timview)
        // The text takes each channel's complement, so a background of rgb(10, 20, 30) gives text
        // of rgb(245, 235, 225).
        assertEquals(Color.rgb(255 - Color.red(first), 255 - Color.green(first), 255 - Color.blue(first)),
            time.timeTv.currentTextColor)
        // Five simulated minutes bring a new background colour.
        idle(5 * 60)
        assertNotEquals(first, background(activity))
    }

    @Test
    fun toDoRotationEveryTenMinutes() {
        ToDoDao.add(app, "first", null)
        // Due in 90 minutes, which shows as one whole hour left.
        ToDoDao.add(app, "second", System.currentTimeMillis() + 90 * 60_000)
        val activity = clock().get()
        val text = activity.findViewById<TextView>(R.id.textSpaceTv)
        val left = activity.findViewById<TextView>(R.id.focusTimeTv)
        waitFor { text.text.isNotEmpty() }
        // The to-do with a deadline is shown first.
        assertEquals("second", text.text.toString())
        assertEquals("「剩余1小时」", left.text.toString())
        // After ten simulated minutes the panel moves on to "first", which has no deadline, so the
        // remaining-time text is hidden.
        idle(600)
        assertEquals("first", text.text.toString())
        assertEquals(View.GONE, left.visibility)
    }
}
