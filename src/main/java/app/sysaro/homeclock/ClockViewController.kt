/*
 * Drives the clock screen for a host activity. onCreate wires touch, click and system-UI listeners
 * on the root SlideView, asks for external storage read access, and builds six managers. onResume
 * starts all six managers and onPause stops them. Until onCreate runs, the null-safe calls do
 * nothing. A double tap opens settings and a completed slide finishes the activity. A click after
 * a navigation-bar visibility change hides the bar. The file also adds a showAble extension for
 * toggling view visibility.
 */
package app.sysaro.homeclock

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import app.sysaro.homeclock.activity.MainActivity
import app.sysaro.homeclock.activity.SettingsActivity
import app.sysaro.homeclock.manager.BackgroundManager
import app.sysaro.homeclock.manager.BatteryManager
import app.sysaro.homeclock.manager.ColorManager
import app.sysaro.homeclock.manager.TimeManager
import app.sysaro.homeclock.manager.ToDoManager
import app.sysaro.homeclock.manager.WeatherManager
import app.sysaro.homeclock.widget.SlideView

class ClockViewController(private val activity: Activity) {

    private var gestureDetector: GestureDetector? = null
    private var navigationBarIsVisible: Boolean = false
    /**
     * Set on every system-UI visibility change and cleared once a click hides the bar, so each
     * change allows at most one hide.
     */
    private var isUsefullClick: Boolean = false

    private var colorManager: ColorManager? = null
    private var backgroundManager: BackgroundManager? = null
    private var weatherManager: WeatherManager? = null
    private var batteryManager: BatteryManager? = null
    private var timeManager: TimeManager? = null
    private var toDoManager: ToDoManager? = null


    fun onCreate(savedInstanceState: Bundle?) {
        // The listeners are attached before gestureDetector is assigned; the touch lambda reads it
        // only when an event arrives.
        initListner()
        gestureDetector = GestureDetector(activity, MyGestureListener())
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 101 is the request code; the grant result goes to the activity's
            // onRequestPermissionsResult, not to this class.
            ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), 101)
        }
        activity.findViewById<SlideView>(R.id.rootFl).setSlideOkListener {
            activity.finish()
        }
        backgroundManager = BackgroundManager(activity)
        weatherManager = WeatherManager(activity)
        batteryManager = BatteryManager(activity)
        timeManager = TimeManager(activity)
        toDoManager = ToDoManager(activity)
        colorManager = ColorManager(activity)
    }

    private fun initListner() {
        // The detector's result becomes the listener's, and a true result skips the view's own
        // touch handling, including the click listener below.
        activity.findViewById<SlideView>(R.id.rootFl).setOnTouchListener { v, event -> gestureDetector!!.onTouchEvent(event) }
        activity.findViewById<SlideView>(R.id.rootFl).setOnClickListener { v ->
            v.requestFocus()
            if (isUsefullClick && navigationBarIsVisible) {
                Log.v("activityMain", "hideNavigationBar")
                (activity as MainActivity).hideNavigationBar()
                isUsefullClick = false
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Track navigation bar visibility so a click can hide it again
            activity.window.decorView.setOnSystemUiVisibilityChangeListener { i ->
                if (i and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0) {
                    Log.v("AA", "The navigation bar is visible")
                    navigationBarIsVisible = true
                    isUsefullClick = true
                } else {
                    Log.v("AA", "The navigation bar is NOT visible")
                    navigationBarIsVisible = false
                    isUsefullClick = true
                }
            }
        }
    }

    fun onResume() {
        weatherManager?.start()
        batteryManager?.start()
        timeManager?.start()
        backgroundManager?.start()
        toDoManager?.start()
        colorManager?.start()
    }

    fun onPause() {
        batteryManager?.stop()
        weatherManager?.stop()
        timeManager?.stop()
        backgroundManager?.stop()
        toDoManager?.stop()
        colorManager?.stop()
    }


    private inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // super returns false, so the double tap is not reported as consumed.
            SettingsActivity.start(activity, SettingsActivity.REQUEST_MAIN)
            return super.onDoubleTap(e)
        }
    }
}

/**
 * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
 */
fun View.showAble(isShow: Boolean) {
    if (isShow) {
        this.visibility = View.VISIBLE
    } else {
        this.visibility = View.GONE
    }
}
