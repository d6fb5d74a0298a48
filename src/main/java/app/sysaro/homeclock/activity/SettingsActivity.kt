package app.sysaro.homeclock.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val REQUEST_MAIN = 1

        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SettingsActivity::class.java), requestCode)
        }
    }
}
