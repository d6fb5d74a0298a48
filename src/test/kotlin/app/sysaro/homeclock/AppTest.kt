package app.sysaro.homeclock

import android.os.Looper
import android.provider.Settings
import app.sysaro.homeclock.activity.MainActivity
import app.sysaro.homeclock.helper.DBHelper
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/**
 * Gives the simulated device its ANDROID_ID before the application starts, and forgets the
 * singletons an earlier test's application left behind.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTest {
    @Before
    fun device() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "robolectric-device")
        reset(DBHelper::class.java, "dbHelper")
        reset(app.sysaro.homeclock.api.LogClient::class.java, "api")
        reset(com.torbetor.netlogapp.api.LogClient::class.java, "api")
    }

    private fun reset(type: Class<*>, field: String) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    fun clock(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
