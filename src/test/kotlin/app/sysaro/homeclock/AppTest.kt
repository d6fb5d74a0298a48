/*
 * Sets up every Robolectric test of the app. Before each test it gives the device an ANDROID_ID
 * and clears static singletons. A test can start a MockWebServer whose requests are recorded, then
 * drive MainActivity, the main looper and the preferences through short helpers.
 */
package app.sysaro.homeclock

import android.os.Looper
import android.provider.Settings
import app.sysaro.homeclock.activity.MainActivity
import app.sysaro.homeclock.api.LogClient
import app.sysaro.homeclock.helper.DBHelper
import app.sysaro.homeclock.pref.SimplePref
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import com.torbetor.netlogapp.api.LogClient as NetLogClient
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        // Each named static field is set to null; the names must match the declared fields, or
        // getDeclaredField throws.
        reset(DBHelper::class.java, "dbHelper")
        reset(LogClient::class.java, "api")
        reset(NetLogClient::class.java, "api")
    }

    private var server: MockWebServer? = null
    /**
     * JUnit makes a new instance per test, so this holds the value from before the test, which
     * stopServer puts back.
     */
    private val root = System.getProperty("server.root")
    /**
     * Synchronized because the dispatcher adds to it on the server's own threads.
     */
    val requests: MutableList<RecordedRequest> = java.util.Collections.synchronizedList(mutableListOf())

    /** Points the app at a MockWebServer answering each path with its responses in turn, the last one again. */
    fun serve(vararg routes: Pair<String, MockResponse>) {
        // For example, serve("/a" to r1, "/a" to r2, "/b" to r3) answers /a with r1 and then r2
        // for ever, /b always with r3, and any other path with 404.
        val byPath = routes.groupBy({ it.first }, { it.second }).mapValues { ArrayDeque(it.value) }
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    requests.add(request)
                    val queue = byPath[request.path] ?: return MockResponse().setResponseCode(404)
                    // Locked because requests may be dispatched on several threads at once.
                    return synchronized(queue) { if (queue.size > 1) queue.removeFirst() else queue.first() }
                }
            }
        }
        System.setProperty("server.root", server!!.url("/").toString())
    }

    @After
    fun stopServer() {
        System.setProperty("server.root", root)
        server?.shutdown()
    }

    private fun reset(type: Class<*>, field: String) {
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }

    fun clock(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * With zero seconds, only the tasks already due are run.
     */
    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    fun pref() = SimplePref.create(app)

    /** Runs the main looper until the condition holds, for work that comes back from other threads. */
    fun waitFor(seconds: Long = 10, condition: () -> Boolean) {
        // The limit is real time. Each round sleeps 20 ms and advances simulated time by 100 ms,
        // and a condition still unmet at the limit ends with IllegalStateException "timed out".
        val end = System.nanoTime() + seconds * 1_000_000_000
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
