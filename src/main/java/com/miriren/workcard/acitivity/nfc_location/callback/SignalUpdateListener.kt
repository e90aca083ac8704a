/*
 * Relays a signal task's progress to a SeekLocationActivity, and every UI change is posted to the
 * main thread with runOnUiThread. The activity is held only weakly, so the task does not keep it
 * alive, and callbacks do nothing once it has been collected. Signal updates add to the view's
 * score. Completion releases the selection and clears the work flag.
 */
package com.miriren.workcard.acitivity.nfc_location.callback

import miriren.tnepd.driver.bean.BoardFirmwareInfo
import miriren.tnepd.driver.exception.EPDException
import miriren.tnepd.task.listener.SignalTaskListener

import com.miriren.workcard.acitivity.nfc_location.SeekLocationActivity

import java.lang.ref.WeakReference

class SignalUpdateListener(activity: SeekLocationActivity) : SignalTaskListener {

    /**
     * Each callback reads this reference anew, because it can become null at any time.
     */
    private val weakReference = WeakReference(activity)

    override fun onStart() {
        weakReference.get()?.runOnUiThread { }
    }

    override fun onTextProgress(text: String?) {

    }

    /**
     * Only signal reaches the view. realVolt is not passed on.
     */
    override fun onSignalUpdate(signal: Int, realVolt: Int) {
        weakReference.get()?.apply {
            runOnUiThread {
                getSeekLocationView().addScore(signal)
            }
        }
    }

    /**
     * The view's selection is released before the activity's work flag is cleared.
     */
    override fun onComplete() {
        weakReference.get()?.apply {
            runOnUiThread {
                getSeekLocationView().releaseSelection()
                clearWorkFlag()
            }
        }
    }

    override fun onSuccess() {
        weakReference.get()?.runOnUiThread { }
    }

    override fun onFail(exception: EPDException?) {
        weakReference.get()?.runOnUiThread { }
    }

    override fun onReadBoardFirmwareInfo(deviceInfo: BoardFirmwareInfo?) {
    }
}
