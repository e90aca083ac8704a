/*
 * A screen where the user steps a SeekLocationView through candidate regions, starts a
 * measurement, and reads a score. An NFC tag creates an EpdDriver with SignalUpdateListener
 * attached and hands it the tag through TaskExecutor. The workStarted flag blocks further tags
 * until clearWorkFlag runs. When the measuring dialog reports it has finished, the driver is
 * closed and the result dialog opens; confirming that result advances the selection to the next
 * region. Leaving goes through canExit, which either blocks with an alert or saves the result as
 * JSON in preferences, posting an event when the score differs from the saved one.
 */
package com.miriren.workcard.acitivity.nfc_location

import android.content.DialogInterface
import android.nfc.Tag
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import miriren.ext.base.activity.NfcActivity
import com.miriren.workcard.EPDDriver.entities.Boards
import com.miriren.workcard.EPDDriver.entities.EPDs
import com.miriren.workcard.acitivity.nfc_location.callback.SignalUpdateListener
import com.miriren.workcard.databinding.ActivitySeekLocationBinding
import com.miriren.workcard.view.MeasureResultDialog
import com.miriren.workcard.view.MeasuringDialog
import com.miriren.workcard.view.SeekLocationView
import unnamed.DensityUtil
import unnamed.EpdDriver
import org.greenrobot.eventbus.EventBus
import unnamed.JsonUtil
import unnamed.Logger
import unnamed.MeasureResult
import unnamed.MeasureResultEvent
import unnamed.PreferenceUtils
import unnamed.TaskExecutor

class SeekLocationActivity : NfcActivity() {
    private val binding by lazy { ActivitySeekLocationBinding.inflate(layoutInflater) }
    private lateinit var seekView: SeekLocationView
    private var epdDriver: EpdDriver? = null
    private var measuringDialog: MeasuringDialog? = null
    private var measureResultDialog: MeasureResultDialog? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Set true when a tag is accepted and reset only by clearWorkFlag, so a second tag is ignored
     * until then.
     */
    private var workStarted: Boolean = false
    /**
     * Built with this activity and attached to every EpdDriver created in onTagDetected.
     */
    private var signalListener = SignalUpdateListener(this)
    /**
     * The callback's arguments are ignored; updateLayoutMargins reads the current positions back
     * from seekView instead.
     */
    private var regionListener = object : SeekLocationView.OnSeekLocationListener {
        override fun onSelectionChanged(buttonMarginTop: Int, lineY: Int) {
            Logger.log("onChangeMeasureRegion")
            updateLayoutMargins()
        }
    }
    private var resultListener = object : MeasureResultDialog.OnMeasureResultListener {
        override fun onConfirmed() {
            seekView.selectNext()
        }
    }

    fun showAlertDialog(isErrResult: Boolean, title: String, message: String) {
        // The dialog is built again whenever it is not on screen, so each call shows its own
        // title, message and button choice.
        if (alertDialog?.isShowing != true) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(false)
            // Finishes directly, so this button skips the canExit checks.
            builder.setNegativeButton("返回") { _, _ -> finish() }
            // AlertDialog buttons dismiss the dialog by default, so the non-error choice only
            // closes it, because onRetryClick acts only on errors.
            builder.setPositiveButton(if (isErrResult) "重新测量" else "继续测量") { dialog, which ->
                onRetryClick(isErrResult, this, dialog, which)
            }
            alertDialog = builder.create()
        }
        this.alertDialog?.show()
    }

    fun showMeasuringDialog() {
        // Built once and registered as a lifecycle observer; later calls reuse the same instance
        // and its listener.
        if (measuringDialog == null) {
            measuringDialog = MeasuringDialog(this).also {
                lifecycle.addObserver(it)
                it.setOnMeasureListener(object : MeasuringDialog.OnMeasureListener {
                    override fun onMeasureFinished() {
                        epdDriver?.close()
                        showMeasureResultDialog()
                        seekView.startAnimation()
                    }
                })
            }
        }

        // The bounce is stopped before the dialog appears; onMeasureFinished restarts animation
        // with startAnimation.
        seekView.stopBounce()

        measuringDialog?.let {
            it.show()
            it.showMeasuring()
        }
    }

    fun showMeasureResultDialog() {
        if (measureResultDialog == null) {
            measureResultDialog = MeasureResultDialog(this).also {
                lifecycle.addObserver(it)
                it.setOnMeasureResultListener(resultListener)
            }
        }

        // Must run before isBestSelected and getCurScore so the shown score reflects the best
        // index just recomputed.
        seekView.updateBestIndex()

        measureResultDialog?.let {
            it.show()
            it.showScore(seekView.isBestSelected(), seekView.getCurScore())
        }
    }

    private fun onExitClick(activity: SeekLocationActivity, view: View) {
        if (activity.canExit()) {
            activity.finish()
        }
    }

    private fun onPreviousClick(activity: SeekLocationActivity, view: View) {
        activity.seekView.selectPrevious()
    }

    private fun onNextClick(activity: SeekLocationActivity, view: View) {
        activity.seekView.selectNext()
    }

    private fun onResetClick(binding: ActivitySeekLocationBinding, view: View) {
        binding.seekView.reset()
    }

    private fun onMeasureClick(activity: SeekLocationActivity, view: View) {
        activity.showMeasuringDialog()
        activity.seekView.holdSelection()
    }

    private fun updateLayoutMargins() {

        // Each LayoutParams is assigned back so the view picks up the new margin; only changing
        // the field would not trigger a relayout.
        val lpSend = binding.btnSend.layoutParams as ConstraintLayout.LayoutParams
        lpSend.topMargin = seekView.getButtonTop()
        binding.btnSend.layoutParams = lpSend

        // For example, if this gives 6 px and getRegionY returns 300, imDown's top margin becomes
        // 306 and imTop's bottom margin 12.
        val margin = DensityUtil.dpToPx(this, 2)
        val lpDown = binding.imDown.layoutParams as ConstraintLayout.LayoutParams
        lpDown.topMargin = seekView.getRegionY() + margin
        binding.imDown.layoutParams = lpDown

        val lpTop = binding.imTop.layoutParams as ConstraintLayout.LayoutParams
        lpTop.bottomMargin = margin * 2
        binding.imTop.layoutParams = lpTop
    }

    private fun onRetryClick(isErrResult: Boolean, activity: SeekLocationActivity, dialog: DialogInterface, which: Int) {
        if (isErrResult) {
            activity.seekView.reset()
        }
    }


    /**
     * Tags are dropped while the alert is showing or while a measurement run is already under way.
     */
    override fun onTagDetected(detectedTag: Tag) {
        alertDialog?.let {
            if (it.isShowing) {
                return
            }

        }

        if (workStarted) {
            return
        }

        Logger.log("nfc start work")
        workStarted = true

        // A fresh driver is created for every accepted tag, and the field is overwritten with it.
        epdDriver = EpdDriver(Boards.boardHardwareInfoWORKCARD, EPDs.epdInfoDEPG0370RWU253F7)
        epdDriver?.setSignalListener(signalListener)
        // handleTag is queued on TaskExecutor rather than run here in the callback.
        TaskExecutor.getInstance().addTask { epdDriver?.handleTag(detectedTag) }
    }

    override fun onBackPressed() {
        // When canExit returns false it has already shown an alert, and the back press is
        // consumed.
        if (canExit()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)


        with(binding) {
            imBack.setOnClickListener { onExitClick(this@SeekLocationActivity, it) }
            imTop.setOnClickListener { onPreviousClick(this@SeekLocationActivity, it) }
            imDown.setOnClickListener { onNextClick(this@SeekLocationActivity, it) }

            // The lateinit field is set here, so it must come before updateLayoutMargins below and
            // before any click or region callback reads seekView.
            this@SeekLocationActivity.seekView = binding.seekView
            seekView.setOnSeekLocationListener(regionListener)
            btnClear.setOnClickListener { onResetClick(this, it) }
            btnSend.setOnClickListener { onMeasureClick(this@SeekLocationActivity, it) }
        }

        updateLayoutMargins()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed and the driver closed so neither outlives the activity.
        alertDialog?.dismiss()
        alertDialog= null

        epdDriver?.close()
        epdDriver = null
    }

    /**
     * With a valid best index and isSignalGood true, it shows the retry alert and returns false.
     * With no valid best index, it returns false with a prompt when nothing is saved under
     * KEY_NFC_MEASURE, and otherwise returns true without saving. Every other case saves the
     * result and returns true.
     */
    fun canExit(): Boolean {

        if (seekView.isBestIndexValid()) {
            if (seekView.isSignalGood()) {
                showAlertDialog(true, "测量结果有误！", "是否重新测量位置信号？")
                return false
            }
        } else {
            if (PreferenceUtils.getString("KEY_NFC_MEASURE", null) == null) {
                showAlertDialog(false, "提示", "您未测量，是否继续测量？")
                return false
            }
            return true
        }

        val measureInfo = seekView.getMeasureResult()
        val measureInfoTmp = PreferenceUtils.getString("KEY_NFC_MEASURE")
        val measureInfoOld = measureInfoTmp?.let { JsonUtil.fromJson(it, MeasureResult::class.java) }

        // For example, a saved score of 80 and a new one of 85 posts an event, while equal scores
        // post nothing, although the JSON below is still rewritten.
        val needSend = measureInfoTmp == null
                || measureInfoOld == null
                || measureInfo == null
                || measureInfoOld.score() != measureInfo.score()

        if (needSend && measureInfo != null) {
            EventBus.getDefault().post(MeasureResultEvent(measureInfo))
        }

        val json = JsonUtil.toJson(measureInfo)
        Logger.log(json)
        PreferenceUtils.putString("KEY_NFC_MEASURE", json)

        return true
    }

    /**
     * The only place workStarted returns to false, which reopens onTagDetected to new tags.
     */
    fun clearWorkFlag() {
        workStarted = false
    }

    /**
     * Throws if called before onCreate has assigned the lateinit seekView.
     */
    fun getSeekLocationView(): SeekLocationView {
        return seekView
    }
}
