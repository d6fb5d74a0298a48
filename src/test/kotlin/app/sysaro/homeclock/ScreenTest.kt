/*
 * Drives the clock and settings screens with synthetic touch events and the main looper.
 * clockGestures checks the storage permission request and that a single tap re-hides the
 * navigation bar. It also checks that a double tap opens settings and a horizontal swipe finishes
 * the clock. The second test checks the window flags, the countdown title, the home item and the
 * auto-back finish, then the same screen with those options turned off.
 */
package app.sysaro.homeclock

import android.Manifest
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.sysaro.homeclock.activity.MainActivity
import app.sysaro.homeclock.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

class ScreenTest : AppTest() {
    /**
     * The event time is at ms after the current uptime, so the at values set the spacing between
     * events of one gesture. y is fixed at 40 and the meta state at 0.
     */
    private fun touch(view: View, action: Int, x: Float, at: Long) {
        val start = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, 40f, 0))
    }

    @Test
    fun clockGestures() {
        val activity = clock().get()
        idle()
        val root = activity.findViewById<View>(R.id.rootFl)
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))

        // the system shows the navigation bar; a tap hides it again
        activity.window.decorView.systemUiVisibility = 0
        // This reports visibility 0 to the decor view's listeners the way the system would when it
        // shows the bar.
        activity.window.decorView.dispatchSystemUiVisibilityChanged(0)
        touch(root, MotionEvent.ACTION_DOWN, 100f, 0)
        touch(root, MotionEvent.ACTION_UP, 100f, 50)
        // The hide is checked only after idling the looper, so it may be posted rather than done
        // during the tap.
        idle(1)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)

        // Two taps with 100 ms between the first up and the second down count as a double tap. The
        // double tap starts SettingsActivity for a result while the clock stays open.
        touch(root, MotionEvent.ACTION_DOWN, 100f, 0)
        touch(root, MotionEvent.ACTION_UP, 100f, 50)
        touch(root, MotionEvent.ACTION_DOWN, 100f, 150)
        touch(root, MotionEvent.ACTION_UP, 100f, 200)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        assertFalse(activity.isFinishing)

        // Moving from x=10 to half the root width within 100 ms is a swipe, and it finishes the
        // clock.
        touch(root, MotionEvent.ACTION_DOWN, 10f, 0)
        touch(root, MotionEvent.ACTION_MOVE, root.width / 4f, 50)
        touch(root, MotionEvent.ACTION_UP, root.width / 2f, 100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screenStaysOnCountsDownAndGoesHome() {
        // setup runs create, start and resume, so the window flags and the activity registration
        // are already in place.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = controller.get()
        val flags = activity.window.attributes.flags
        assertTrue(flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertTrue(flags and WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED != 0)
        assertTrue(app.activities.contains(activity))

        // The title counts down. After idle(17) it reads 42 seconds, and idling 43 more reaches
        // the point where the activity finishes.
        idle(17)
        assertEquals("设置(42秒)", activity.title.toString())
        // The home item must start MainActivity with CLEAR_TASK set.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_home))
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        idle(43)
        assertTrue(activity.isFinishing)
        controller.destroy()
        // Destroying the activity removes it from app.activities again.
        assertFalse(app.activities.contains(activity))

        // With both options off, a fresh screen has no screen-on flag and survives 60 idled
        // seconds. Only clearActivities finishes it.
        pref().keepScreenOn().set(false)
        pref().autoBack().set(false)
        val still = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(still.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0)
        idle(60)
        assertFalse(still.isFinishing)
        app.clearActivities()
        assertTrue(still.isFinishing)
    }
}
