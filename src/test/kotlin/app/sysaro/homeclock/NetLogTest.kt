/*
 * Exercises NetLog from end to end against the served responses. It checks activation once app
 * exists, then one /send request per log call in call order, then nothing sent after stop. It also
 * checks the crash path through the default uncaught-exception handler. Request bodies are looked
 * up by path among the recorded requests.
 */
package app.sysaro.homeclock

import com.torbetor.netlogapp.NetLog
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.Permission

class NetLogTest : AppTest() {
    private val ok = MockResponse().setBody("""{"error_code":0,"msg":"ok","data":7}""")

    /**
     * The body is cloned before readUtf8, because reading an Okio buffer consumes it; this lets
     * sent be called again on the same requests.
     */
    private fun sent(path: String) = requests.filter { it.path == path }.map { it.body.clone().readUtf8() }

    @Test
    fun activationThenLogLinesInOrderUntilStopped() {
        serve("/device/active" to ok, "/send" to ok)
        // No NetLog call is made here; the activation request is expected only after app has been
        // referenced.
        app
        waitFor { sent("/device/active").isNotEmpty() }
        val active = sent("/device/active")[0]
        assertTrue(active.contains("\"appid\":\"xjb\"") && active.contains("\"device\":\"robolectric-device\""))

        NetLog.log("first", "1")
        NetLog.log("second", "2")
        NetLog.log("third", "3")
        waitFor { sent("/send").size == 3 }
        val lines = sent("/send")
        assertTrue(lines.all { it.startsWith("appid=xjb&device=robolectric-device&level=info&text=") })
        // Each body is form-encoded. The part after the last encoded space is the tag and value
        // joined by an encoded colon, so log("first", "1") ends in first%3A1.
        assertEquals(listOf("first%3A1", "second%3A2", "third%3A3"), lines.map { it.substringAfterLast("%20") })

        NetLog.stop(app)
        NetLog.log("after", "stop")
        // The sleep and idle give any late send time to arrive. The count still being 3 then shows
        // the line logged after stop was dropped.
        Thread.sleep(1500)
        idle(2)
        assertEquals(3, sent("/send").size)
    }

    @Test
    fun uncaughtExceptionSendsTheCrashThenExits() {
        serve("/crash/add" to ok)
        app
        var status: Int? = null
        var crashSent = false
        // This manager turns System.exit into a thrown SecurityException. It first records whether
        // the crash body was already posted and the exit code, and installs a no-op default
        // handler so the SecurityException does not reach the crash handler again.
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission is allowed so that the rest of the test runs normally under
            // the manager.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) {
                crashSent = sent("/crash/add").isNotEmpty()
                Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
                status = code
                throw SecurityException("the test JVM stays")
            }
        })
        try {
            Thread { throw IllegalStateException("boom") }.start()
            waitFor { status != null }
        } finally {
            // The manager is removed in finally so it cannot affect later tests even if waitFor
            // fails.
            System.setSecurityManager(null)
        }
        // Exit status 1 together with a crash body naming the exception and its message shows the
        // crash was sent before exiting.
        assertEquals(1, status)
        assertTrue(crashSent)
        val crash = sent("/crash/add")[0]
        assertTrue(crash.contains("\"appid\":\"xjb\"") && crash.contains("IllegalStateException: boom"))
    }
}
