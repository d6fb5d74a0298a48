/*
 * Works in a fixed order. ANDROID_ID and the battery broadcast come first. The optional settings
 * pass then writes its preferences, and only then is the clock activity built, so it reads them on
 * creation. Time then runs for start.seconds (5 by default) before the visible texts are printed
 * and the window is drawn.
 */
package app.sysaro.homeclock

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import app.sysaro.homeclock.activity.SettingsActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.time.Duration

/**
 * The start (start.sh, or `mvn -Pstart test`): Robolectric is the device. It launches the
 * manifest's launcher activity, lets some simulated seconds pass, prints what the clock screen
 * shows and saves a screenshot as target/clock.png. With -Dstart.city it first picks that city and
 * the background mode -Dstart.mode on the settings screen, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w800dp-h480dp-land")
class StartClock {
    @Test
    fun start() {
        // A device always has an ANDROID_ID; Robolectric's has none until it is given one.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "robolectric-device")
        // With lazy loading, the application is created on this first request, after ANDROID_ID is
        // already set.
        val context = RuntimeEnvironment.getApplication()
        // The device's battery, as the system announces it.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 90).putExtra("scale", 100))
        // The launcher activity comes from the manifest; !! stops the run at once if the manifest
        // declares none.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // start.mode is the child index inside modeRg, and 0 when not given.
        System.getProperty("start.city")?.let { settings(it, Integer.getInteger("start.mode", 0)) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        run(Integer.getInteger("start.seconds", 5))

        val root = activity.window.decorView
        show(root)
        // The bitmap takes the window's size, about 800 by 480 dp from the qualifiers. NATIVE
        // graphics mode makes drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target directory must already
        // exist, or opening the file throws.
        File("target/clock.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/clock.png")
    }

    /** Simulated seconds, with real time beside them for the work on other threads. */
    private fun run(seconds: Int) = repeat(seconds * 10) {
        // Each step is 100 ms of simulated time plus 50 ms of real sleep, so 5 seconds is 50 steps
        // and about 2.5 s of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    /** As a user would: the settings screen, the city by name (the first found) and the background mode. */
    private fun settings(city: String, mode: Int) {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = settings.get()
        activity.findViewById<EditText>(R.id.cityEt).setText(city)
        activity.findViewById<View>(R.id.citySearchBtn).performClick()
        val found = activity.findViewById<ViewGroup>(R.id.cityListLl)
        // Waits until the search adds a row. When nothing matches, that row is the notice, and
        // clicking it stores no city.
        while (found.childCount == 0) run(1)
        found.getChildAt(0).performClick()
        // Clicking the button checks it, and SettingsActivity's group listener then saves the
        // matching mode.
        activity.findViewById<RadioGroup>(R.id.modeRg).getChildAt(mode).performClick()
        println("settings: city ${activity.findViewById<TextView>(R.id.cityTv).text}, background mode $mode")
        settings.pause().stop().destroy()
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        // Views with no id are labelled with the entry name of android.R.id.text1.
        if (view is TextView && view.text.isNotEmpty()) println("${view.resources.getResourceEntryName(view.id.takeIf { it > 0 } ?: android.R.id.text1)}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
