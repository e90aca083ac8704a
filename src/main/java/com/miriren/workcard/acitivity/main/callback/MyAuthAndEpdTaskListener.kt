/*
 * Forwards the events of a combined authentication and screen-refresh task to MainActivity, which
 * it holds only through a WeakReference, so every callback quietly does nothing once the activity
 * is gone. Dialog and view-model changes are posted with runOnUiThread. A run goes onStart, then
 * onReadBoardFirmwareInfo to open the dialog, then getBitmap for the image, then progress
 * callbacks. onSuccess or onFail then records the outcome in isSuccess, and onComplete reads it to
 * close the dialog or to retry with the Tag stored by setTag.
 */
package com.miriren.workcard.acitivity.main.callback

import android.graphics.Bitmap
import android.nfc.Tag
import android.os.SystemClock

import miriren.tnepd.constant.DriverConstant
import miriren.tnepd.driver.bean.BoardFirmwareInfo
import miriren.tnepd.driver.exception.EPDException

import com.miriren.workcard.EPDDriver.task.listener.AuthAndEPDTaskListener
import com.miriren.workcard.acitivity.main.MainActivity

import java.lang.ref.WeakReference
import java.util.concurrent.FutureTask

class MyAuthAndEpdTaskListener(activity: MainActivity) : AuthAndEPDTaskListener {
    private val weakReference = WeakReference(activity)
    private var sending = false
    private var ready = false
    private var isSuccess = false
    private var tag: Tag? = null

    /**
     * Stores a tag for onComplete to restart with after a failed run; it is consumed and cleared
     * by that retry.
     */
    fun setTag(tag: Tag) {
        this.tag = tag
    }

    override fun getBitmap(): Bitmap? {
        // Called on the task's thread; the card is composed on the UI thread.
        val activity = weakReference.get() ?: return null
        val compose = FutureTask { activity.getPreviewBitmap() }
        activity.runOnUiThread(compose)
        // Blocks the task thread until the UI thread has produced the bitmap, so the image
        // returned is the one composed there; a null preview is passed through as is.
        return compose.get()
    }

    override fun onAuthSuccess() {
        weakReference.get()?.apply {
            runOnUiThread {
                viewModel.getStatusLiveData().value = true
                refreshEditCard()
            }
        }
    }

    override fun onFail(exception: EPDException?) {
        // Read later by onComplete to choose between dismissing the dialog and retrying.
        isSuccess = false
        weakReference.get()?.apply {
            runOnUiThread {
                // Failure is only shown on a dialog that is still open, so a dismissed dialog is
                // not reopened.
                if (epdDialog?.isShowing == true) {
                    epdDialog?.showFailed()
                }
            }
        }
    }

    override fun onComplete() {
        // Resetting sending lets showRefreshUI fire again on the next run.
        sending = false
        weakReference.get()?.apply {
            runOnUiThread {
                if (isSuccess) {
                    postNfcBusy(false)
                    epdDialog?.dismiss()
                } else {
                    // Dialog still open after a failed run: retry with the pending tag
                    if (epdDialog?.isShowing == true && null != tag) {
                        startTask(tag!!)
                        tag = null
                    } else {
                        postNfcBusy(false)
                    }
                }
            }
        }
    }

    override fun onSuccess() {
        isSuccess = true
        weakReference.get()?.apply {
            runOnUiThread { weakReference.get()?.epdDialog?.showSuccess() }
        }
        // Holds the task thread for one second after posting the success state, which delays the
        // task's next callback.
        SystemClock.sleep(1000)
    }

    override fun onTextProgress(text: String?) {
        weakReference.get()?.apply {
            runOnUiThread { Unit }
        }
    }

    override fun onNumberProgress(percent: Int) {
        weakReference.get()?.apply {
            runOnUiThread {
                // Only the first progress call of a run switches the dialog out of its ready
                // state, because showRefreshUI guards with sending.
                showRefreshUI()
                weakReference.get()?.epdDialog?.setProgress(percent)
                // The subtitle changes once the percentage reaches exactly 100 minus the driver's
                // refresh ratio; with a ratio of 20 this happens at 80.
                if (percent == 100 - DriverConstant.getRefreshRatio()) {
                    weakReference.get()?.epdDialog?.setSubtitle("正在刷屏中...")
                }
            }
        }
    }

    override fun onStart() {
        ready = false
        sending = false
        weakReference.get()?.apply {
            // NFC is marked busy on the calling thread; only the dialog update is posted to the UI
            // thread.
            postNfcBusy(true)
            runOnUiThread { weakReference.get()?.epdDialog?.takeIf { it.isShowing }?.showReadyState() }
        }
    }

    override fun onSignalUpdate(signal: Int, realVolt: Int) {
        weakReference.get()?.apply {
            runOnUiThread { weakReference.get()?.epdDialog?.showSignalQuality(signal) }
        }
    }

    override fun onReadBoardFirmwareInfo(deviceInfo: BoardFirmwareInfo?) {
        weakReference.get()?.apply {
            runOnUiThread {
                // The dialog is opened here, so the ready state shows once the board's firmware
                // info has been read.
                showEpdDialog()
                weakReference.get()?.epdDialog?.showReadyState()
            }
        }
    }

    /**
     * Runs only inside runOnUiThread blocks, so sending is changed on the UI thread; onStart and
     * onComplete reset it for each run.
     */
    private fun showRefreshUI() {
        if (!sending) {
            sending = true
            weakReference.get()?.epdDialog?.showStopped()
        }
    }
}
