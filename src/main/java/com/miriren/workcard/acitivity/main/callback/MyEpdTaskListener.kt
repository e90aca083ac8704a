/*
 * Forwards the events of a screen-refresh task to MainActivity's dialog, holding the activity
 * through a WeakReference. onStart marks NFC busy and shows the ready state. Text or numeric
 * progress switches the dialog to its sending view once per run, and numeric progress also updates
 * the percentage. onSuccess or onFail record isSuccess, which onComplete uses to decide whether to
 * dismiss. This listener keeps no tag and does not retry.
 */
package com.miriren.workcard.acitivity.main.callback

import android.os.SystemClock

import miriren.tnepd.constant.DriverConstant
import miriren.tnepd.driver.bean.BoardFirmwareInfo
import miriren.tnepd.driver.exception.EPDException
import miriren.tnepd.task.listener.EPDTaskListener

import com.miriren.workcard.acitivity.main.MainActivity

import java.lang.ref.WeakReference

class MyEpdTaskListener(activity: MainActivity) : EPDTaskListener {
    private val weakReference = WeakReference(activity)
    private var sending = false
    private var ready = false
    private var isSuccess = false

    /**
     * The sending flag makes showStopped run at most once between onStart and onComplete, even
     * though every progress callback calls this method.
     */
    private fun showRefreshUI() {
        if (!sending) {
            sending = true
            weakReference.get()?.epdDialog?.showStopped()
        }
    }

    override fun onComplete() {
        sending = false
        weakReference.get()?.apply {
            // NFC is released directly on the calling thread, whatever the outcome. Only a
            // successful run dismisses the dialog, so after a failure it stays open showing the
            // failed state.
            postNfcBusy(false)
            if (isSuccess) {
                runOnUiThread { epdDialog?.dismiss() }
            }
        }
    }

    override fun onStart() {
        ready = false
        sending = false
        weakReference.get()?.apply {
            postNfcBusy(true)
            runOnUiThread { weakReference.get()?.epdDialog?.showReadyState() }
        }
    }

    override fun onFail(exception: EPDException?) {
        isSuccess = false
        weakReference.get()?.apply {
            runOnUiThread { epdDialog?.showFailed() }
        }
    }

    override fun onSuccess() {
        isSuccess = true
        weakReference.get()?.apply {
            runOnUiThread { weakReference.get()?.epdDialog?.showSuccess() }
        }
        // Holds the task thread for one second after posting the success view, which delays the
        // task's next callback.
        SystemClock.sleep(1000)
    }

    override fun onTextProgress(text: String?) {
        weakReference.get()?.apply {
            runOnUiThread { showRefreshUI() }
        }
    }

    override fun onReadBoardFirmwareInfo(deviceInfo: BoardFirmwareInfo?) {
    }

    override fun onNumberProgress(percent: Int) {
        weakReference.get()?.apply {
            runOnUiThread {
                showRefreshUI()
                weakReference.get()?.epdDialog?.setProgress(percent)
                // With a refresh ratio of 30, the subtitle switches when the progress reaches 70.
                if (percent == 100 - DriverConstant.getRefreshRatio()) {
                    weakReference.get()?.epdDialog?.setSubtitle("正在刷屏中...")
                }
            }
        }
    }

    override fun onSignalUpdate(signal: Int, realVolt: Int) {
        weakReference.get()?.apply {
            runOnUiThread { weakReference.get()?.epdDialog?.showSignalQuality(signal) }
        }
    }
}
