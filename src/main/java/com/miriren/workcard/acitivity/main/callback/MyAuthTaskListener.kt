/*
 * Forwards the events of an authentication-only task to MainActivity, held through a
 * WeakReference. onStart marks NFC busy and shows the dialog's ready view, and onSuccess or onFail
 * set isSuccess. onComplete then releases NFC and, on success, starts a new task with the Tag
 * given to setTag.
 */
package com.miriren.workcard.acitivity.main.callback

import android.nfc.Tag
import android.os.SystemClock

import miriren.tnepd.driver.bean.BoardFirmwareInfo
import miriren.tnepd.driver.exception.EPDException
import miriren.tnepd.task.listener.TaskListener

import com.miriren.workcard.acitivity.main.MainActivity

import java.lang.ref.WeakReference

class MyAuthTaskListener(activity: MainActivity) : TaskListener {
    private val weakReference = WeakReference(activity)
    private var isSuccess = false
    private var tag: Tag? = null

    fun setTag(tag: Tag) {
        this.tag = tag
    }

    override fun onReadBoardFirmwareInfo(deviceInfo: BoardFirmwareInfo?) {
    }

    override fun onTextProgress(title: String?) {
    }

    override fun onStart() {
        // Reset on every start, so an outcome from an earlier run cannot leak into this run's
        // onComplete.
        isSuccess = false
        weakReference.get()?.apply {
            postNfcBusy(true)
            runOnUiThread { weakReference.get()?.epdDialog?.showReady() }
        }
    }

    override fun onSuccess() {
        isSuccess = true
        weakReference.get()?.apply {
            runOnUiThread {
                viewModel.getStatusLiveData().value = true
                refreshEditCard()
                if (null != tag) {

                }
            }
        }
    }

    override fun onFail(exception: EPDException?) {
        isSuccess = false
        weakReference.get()?.apply {
            runOnUiThread { epdDialog?.showFailed() }
            // Holds the task thread for one second after posting the failure view.
            SystemClock.sleep(1000)
        }
    }

    override fun onComplete() {
        weakReference.get()?.apply {
            runOnUiThread {
                postNfcBusy(false)
                if (isSuccess) {
                    // The follow-up task starts only after a successful authentication. The tag is
                    // then cleared in every case, so a failed run drops it rather than keeping it
                    // for later.
                    tag?.let { startTask(it) }
                }
                tag = null
            }
        }
    }
}
