/*
 * Base activity that applies the keep-screen-on preference, lets its window show over and dismiss
 * the lock screen, and registers itself with MyApplication, unregistering in onDestroy. When the
 * auto-back preference is on and a subclass has not disabled it, a 60-second timer shows the
 * remaining seconds in the title and calls onBackPressed when it ends. The timer runs only between
 * onResume and onPause, so each return to the foreground restarts the full minute. The options
 * menu inflates a home menu whose item restarts MainActivity in a fresh task.
 */
package app.sysaro.homeclock.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import app.sysaro.homeclock.MyApplication
import app.sysaro.homeclock.R
import app.sysaro.homeclock.pref.SimplePref

/**
 * Activity基类
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * Captured before any tick changes the title, so each tick rebuilds the title from the
     * original text instead of appending to it again.
     */
    private lateinit var initialTitle: CharSequence
    private var countdownTimer: CountDownTimer? = null
    private var dialog: AlertDialog? = null
    /**
     * Read only in onCreate, so a subclass must set it before calling super.onCreate for the timer
     * to stay uncreated.
     */
    protected var disableCountDown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialTitle = this.title

        SimplePref.create(this).keepScreenOn().get().apply {
            if(this) {
                Log.v("onCreate", "FLAG_KEEP_SCREEN_ON")
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)

        //add this activity to app pool
        val app = this.application as MyApplication
        app.pushActivity(this)
        if(!disableCountDown) {
            if (SimplePref.create(this).autoBack().get()) {
                countdownTimer = MyCountDown(60 * 1000, 1000)
            }
        }
    }

    override fun onDestroy() {
        if(dialog != null && dialog!!.isShowing){
            dialog!!.dismiss()
        }

        //remove this activity from app pool
        val app = this.application as MyApplication
        app.popActivity(this)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // start restarts the countdown from the full minute. The timer is null when auto-back is
        // off.
        countdownTimer?.start()
    }

    override fun onPause() {
        super.onPause()
        countdownTimer?.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home, menu)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_home) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    inner class MyCountDown constructor(millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds left, truncated, so 59,400 ms shows as 59.
            title = String.format("$initialTitle(%s秒)", millisUntilFinished / 1000)
        }

        override fun onFinish() {
            onBackPressed()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

}
