/*
 * Turns each Resource emitted by the repository's download flow into service actions: progress
 * updates the notification and state, success installs the file and stops the service, and failure
 * shows the failure notification and stops the service.
 */
package com.miriren.workcard.service

import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import unnamed.DownloadProgress
import unnamed.Logger
import unnamed.Resource

class DownloadProgressCollector<T>(private val service: DownloadApkService, val file: File) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast is unchecked, because T is erased at runtime.
        handleResult(value as Resource<DownloadProgress>)
    }

    suspend fun handleResult(result: Resource<DownloadProgress>) {
        when (result) {
            is Resource.Progress -> {
                Logger.log("下载到：" + result.data!!.progress)
                // The notification is updated only when data is non-null, but the log line above
                // already dereferences data with !!.
                result.data?.let { service.showProgressNotification(it.progress) }
                service.state = DownloadApkService.DownloadState.DOWNLOADING
            }
            is Resource.Success -> {
                Logger.log("下载完成")
                service.state = DownloadApkService.DownloadState.SUCCESS
                // The installer is launched before stopSelf; stopSelf leads to onDestroy, which
                // cancels the coroutine scope this collector runs in.
                service.installApk(file)
                service.showFinishedNotification(100)
                service.stopSelf()
            }
            is Resource.Failure -> {
                Logger.log("下载到：失败")
                service.state = DownloadApkService.DownloadState.FAIL
                service.showFailedNotification()
                service.stopSelf()
            }
        }
    }
}
