/*
 * Runs the in-app update flow under Robolectric against a MockWebServer that plays both the
 * version-check server and the APK host. setUp points PgyerSDKManager's check at that server
 * through a system property, and tearDown removes the property. Each test answers requests in the
 * order it enqueues them: the version answer first, then the download. The download test goes from
 * MainActivity's dialog through DownloadApkService, which it builds from the recorded start
 * intent, to the notification, the saved file and the install intent. The others check that an
 * equal version shows no dialog and that a failed download reports failure yet can be retried.
 */
package com.miriren.workcard.service

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.lantevan.pgyersdk.PgyerSDKManager
import com.miriren.workcard.CardSending
import com.miriren.workcard.R
import com.miriren.workcard.acitivity.main.MainActivity
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpdateDownloadTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and its own
     * answer queue.
     */
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use reads the installed package info again; offers are built
     * relative to its versionCode and versionName.
     */
    private val info get() = app.packageManager.getPackageInfo(app.packageName, 0)

    @Before
    fun setUp() {
        server.start()
        // PgyerSDKManager.checkVersionUpdate reads this property on each check, so it must be set
        // before any activity starts a check.
        System.setProperty(PgyerSDKManager.URL_PROPERTY, server.url("/app/check").toString())
    }

    @After
    fun tearDown() {
        // Cleared before shutdown so that no later test in the same JVM sends its check to a
        // stopped server.
        System.clearProperty(PgyerSDKManager.URL_PROPERTY)
        server.shutdown()
    }

    /**
     * Keeps the installed version name and varies only the code. PgyerSDKManager compares codes
     * first, so code+1 counts as newer, while an equal code falls through to the names, which then
     * compare equal. The download URL points back at this same server.
     */
    private fun offer(code: Int) = server.enqueue(MockResponse().setBody(
        """{"buildVersion":"${info.versionName}","buildVersionNo":$code,"downloadURL":"${server.url("/workcard.apk")}"}"""))

    /**
     * The update dialog is told apart by its positive button text. The last one still showing is
     * taken, or null when none is up.
     */
    private fun updateDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { it.isShowing && it.getButton(DialogInterface.BUTTON_POSITIVE)?.text == "下载" }

    /**
     * The download notification is looked up under an ID equal to the started-title string
     * resource; this gives null until one is posted.
     */
    private fun notification(): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(R.string.app_service_apk_download_title_started)

    private fun title() = notification()?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /**
     * Robolectric records startService intents without running them, so this builds the service
     * from the next recorded intent, consuming it. It then runs create and onStartCommand with
     * flags 0 and start ID 1.
     */
    private fun startedService(): DownloadApkService =
        Robolectric.buildService(DownloadApkService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()

    @Test
    fun newerVersionIsDownloadedAndInstalled() {
        offer(info.versionCode + 1)
        // Each byte is its index modulo 256, so a dropped, repeated or reordered chunk changes the
        // file and fails the array comparison.
        val apk = ByteArray(200_000) { it.toByte() }
        // At 10,000 bytes per 100 ms, the 200,000-byte body takes about 2 s, long enough for a
        // progress value between 1 and 99 to be posted.
        server.enqueue(MockResponse().setBody(Buffer().write(apk)).throttleBody(10_000, 100, TimeUnit.MILLISECONDS))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The check's answer reaches the activity through the main looper, so the test idles until
        // the dialog shows.
        CardSending.idleUntil { updateDialog() != null }
        updateDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Dropped so that nextStartedActivity below yields the install intent and not an activity
        // started earlier.
        shadowOf(app).clearNextStartedActivities()
        val service = startedService()

        val started = app.getString(R.string.app_service_apk_download_title_started)
        // Proves that an intermediate progress update appeared under the started title, not only
        // the final state.
        CardSending.idleUntil { title() == started && notification()!!.extras.getInt(Notification.EXTRA_PROGRESS) in 1..99 }
        CardSending.idleUntil { shadowOf(service).isStoppedBySelf }
        // The APK is expected in the app's external Downloads directory under this name.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "workcard.apk")
        assertArrayEquals(apk, file.readBytes())
        assertEquals(app.getString(R.string.app_service_apk_download_title__finish), title())
        // The install is checked as a view intent on a content URI with this authority and the APK
        // MIME type.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content", install.data!!.scheme)
        assertEquals("miriren.cropper.workcard.app", install.data!!.authority)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun sameVersionShowsNothing() {
        // An equal code and an equal name make PgyerSDKManager take the no-new-version callback.
        offer(info.versionCode)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits up to 20 s for the check to arrive; null would mean it was never sent.
        assertNotNull(server.takeRequest(20, TimeUnit.SECONDS))
        // The stand-in posts its answer to the main looper before its call ends: once no call is
        // running, idling the main looper has run the answer.
        val client = PgyerSDKManager::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient
        CardSending.idleUntil { client.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(updateDialog())
    }

    @Test
    fun failedDownloadShowsFailureAndStops() {
        server.enqueue(MockResponse().setResponseCode(404))
        // Started directly, without a version check, so the 404 is the only answer queued.
        DownloadApkService.start(app, server.url("/workcard.apk").toString())
        val service = startedService()
        CardSending.idleUntil { shadowOf(service).isStoppedBySelf }
        // The same notification ID now carries the failure title.
        assertEquals(app.getString(R.string.app_service_apk_download_title_fail), title())
        // asked again while the service still lives, it downloads again
        server.enqueue(MockResponse().setResponseCode(404))
        // Called on the still-living instance rather than through a new start command. The second
        // 404 gives that request an answer, and the request count shows it was made.
        service.startDownload(server.url("/workcard.apk").toString())
        CardSending.idleUntil { server.requestCount == 2 }
    }
}
