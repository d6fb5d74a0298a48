/*
 * Runs the clock screen: ClockViewController draws and refreshes the face, and while the activity
 * is resumed a coroutine on the main thread asks TimeAlertManager once a second whether an alert
 * is due. The controller's onCreate, onResume and onPause follow the activity's own. The alert
 * loop lives only from onResume to onPause, so a paused screen checks no alerts. The manager is
 * made in onCreate and released in onDestroy.
 */
package app.sysaro.homeclock.activity

import android.os.Bundle
import android.view.View
import app.sysaro.homeclock.ClockViewController
import app.sysaro.homeclock.R
import app.sysaro.homeclock.manager.TimeAlertManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The clock screen, with the to-do panel below it.
 */
class MainActivity : BaseActivity() {

    private lateinit var clockViewController: ClockViewController
    private var timeAlertManager: TimeAlertManager? = null
    private var alertJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The clock stays until the user leaves it, so it has no auto-back countdown.
        disableCountDown = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        clockViewController = ClockViewController(this)
        clockViewController.onCreate(savedInstanceState)
        timeAlertManager = TimeAlertManager(this)
    }

    override fun onResume() {
        super.onResume()
        clockViewController.onResume()
        hideNavigationBar()
        // Cancelling any earlier loop first keeps at most one loop ticking, so no alert is checked
        // twice in the same second.
        alertJob?.cancel()
        alertJob = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                timeAlertManager?.time()
                delay(1000)
            }
        }
    }

    override fun onPause() {
        alertJob?.cancel()
        clockViewController.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        timeAlertManager?.release()
        super.onDestroy()
    }

    fun hideNavigationBar() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }
}
