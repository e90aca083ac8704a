/*
 * Downloads an APK into the app's external Downloads folder and hands it to the system package
 * installer, while showing a progress notification. A download is started through Launcher.start
 * or by binding with a "url" extra; onStartCommand and onBind pass that URL to startDownload,
 * which uses an AtomicBoolean so only one download runs at a time. startDownload launches a
 * coroutine on the main dispatcher that collects the repository's download flow into a
 * DownloadProgressCollector, which calls back into state, the notification methods, installApk and
 * stopSelf. onCreate must run first because it builds dataRepository and notificationManager and
 * posts the first notification; onDestroy cancels the scope and the notification.
 */
package com.miriren.workcard.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.IBinder
import androidx.core.content.FileProvider
import com.miriren.workcard.R
import com.miriren.workcard.acitivity.main.MainActivity
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.DataRepository
import unnamed.Logger
import unnamed.NetworkClient
import unnamed.RemoteDataSource

class DownloadApkService : Service() {
    private lateinit var dataRepository: DataRepository
    private var notificationManager: NotificationManager? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.Main makes
     * the collector's notification and state updates run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.Main))
    /**
     * Set by compareAndSet in startDownload and cleared only after the whole flow has been
     * collected.
     */
    private val downloading = AtomicBoolean(false)
    /**
     * Written by DownloadProgressCollector as results arrive; binders get a copy taken at bind
     * time.
     */
    var state = DownloadState.UNSTATE

    companion object Launcher {
        fun start(context: Context, url: String) {
            // From API 26 the service must be started with startForegroundService, and it must
            // then call startForeground; showNotification does this in onCreate.
            if (Build.VERSION.SDK_INT >= 26) {
                val apkDown = Intent(context, DownloadApkService::class.java)
                apkDown.putExtra("url", url)
                context.startForegroundService(apkDown)
            } else {
                val apkDown = Intent(context, DownloadApkService::class.java)
                apkDown.putExtra("url", url)
                context.startService(apkDown)
            }
        }
    }

    enum class DownloadState {
        START, DOWNLOADING, SUCCESS, UNSTATE, FAIL
    }

    // downloadingOther is true when a download was already running at bind time
    inner class StateBinder(val state: DownloadState, val downloadingOther: Boolean) : Binder()

    fun startDownload(url: String) {
        /**
         * If a download is already running, the call does nothing, so a second URL is dropped
         * rather than queued.
         */
        if (downloading.compareAndSet(false, true)) {
            state = DownloadState.START
            val dir = applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (!dir!!.exists()) {
                dir.mkdirs()
                Logger.log(dir.absolutePath)
            }
            // The file name is fixed, so each download writes over the previous APK.
            val file = File(dir.absolutePath + "/workcard.apk")
            scope.launch {
                dataRepository.downloadFile(url, file)
                    .collect(DownloadProgressCollector(this@DownloadApkService, file))
                // Runs only after collect returns, so a second startDownload is refused for as
                // long as the flow is still emitting.
                downloading.set(false)
            }
        }
    }

    fun installApk(apk: File) {
        Logger.log("install : " + apk.absolutePath)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // getUriForFile throws IllegalArgumentException unless the authority names a FileProvider
        // whose configured paths cover this file.
        val contentUri = FileProvider.getUriForFile(
            this,
            "miriren.cropper.workcard.app",
            apk
        )
        // Without the read grant the installer activity could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK, which was
        // added above.
        startActivity(intent)
    }

    fun showFailedNotification() {
        val title = getText(R.string.app_service_apk_download_title_fail)
        val content = getText(R.string.app_service_apk_download_content_empty)
        showNotification(title, content, 0, false)
    }

    fun showProgressNotification(progress: Int) {
        val title = getText(R.string.app_service_apk_download_title_started)
        val content = getText(R.string.app_service_apk_download_content_empty)
        showNotification(title, content, progress, false)
    }

    fun showFinishedNotification(progress: Int) {
        val title = getText(R.string.app_service_apk_download_title__finish)
        val content = getText(R.string.app_service_apk_download_content_empty)
        showNotification(title, content, progress, false)
    }

    /**
     * Every call uses the same id, so each one replaces the previous notification; progress is out
     * of 100, and voice picks the channel importance on O+ or removes sound and vibration on older
     * versions.
     */
    fun showNotification(
        title: CharSequence,
        content: CharSequence,
        progress: Int,
        voice: Boolean
    ) {
        val tickerText = getText(R.string.app_service_apk_download_title_started)
        val intent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_MUTABLE
        )
        val builder = Notification.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setTicker(tickerText)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(intent)
            .setProgress(100, progress, false)
            .setOnlyAlertOnce(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = packageName
            val importance =
                if (voice) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_MIN
            // The channel id is the package name. Because a channel's importance cannot be changed
            // once it exists, the first call from onCreate with voice=true sets it to HIGH, and
            // later calls with IMPORTANCE_MIN do not lower it.
            val mChannel = NotificationChannel(id, "LEFTBAR", importance)
            mChannel.enableLights(true)
            mChannel.setShowBadge(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager!!.createNotificationChannel(mChannel)
            builder.setChannelId(id)
        } else {
            if (!voice) {
                builder.setVibrate(null)
                builder.setVibrate(longArrayOf(0L))
                builder.setSound(null)
                builder.setLights(0, 0, 0)
                builder.setPriority(Notification.PRIORITY_LOW)
            }
        }
        val notification = builder.build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling startForeground again with the same id keeps the service in the foreground
            // and updates the shown notification.
            startForeground(R.string.app_service_apk_download_title_started, notification)
        } else
            notificationManager?.notify(R.string.app_service_apk_download_title_started, notification)
    }

    override fun onBind(intent: Intent?): IBinder {
        // Returns before reading the intent, so a bind during a running download never starts a
        // new one.
        if (downloading.get()) return StateBinder(state, true)
        val url = intent?.getStringExtra("url")
        if (url != null) startDownload(url)
        return StateBinder(state, false)
    }

    override fun onCreate() {
        super.onCreate()
        val dataSource = RemoteDataSource(NetworkClient(this))
        dataRepository = DataRepository(dataSource, Dispatchers.IO)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val title = getText(R.string.app_service_apk_download_title_started)
        val content = getText(R.string.app_service_apk_download_content_empty)
        // Posted before any onStartCommand, which gives startForegroundService its required
        // foreground notification at once.
        showNotification(title, content, 0, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        notificationManager?.cancel(R.string.app_service_apk_download_title_started)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        if (url != null) startDownload(url)
        return super.onStartCommand(intent, flags, startId)
    }
}
