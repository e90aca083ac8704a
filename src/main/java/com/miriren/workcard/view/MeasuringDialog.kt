/*
 * Shows a measuring title with a five-second countdown and reports the end through the listener.
 * showMeasuring sets the text and starts the countdown. When the count reaches zero, the animator
 * update closes the dialog and cancels the animator before notifying. The width is half the
 * screen, and nothing in the layout is clickable.
 */
package com.miriren.workcard.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import com.miriren.workcard.R
import com.miriren.workcard.databinding.LayoutDialogMeasuringBinding

class MeasuringDialog constructor(context: Context)
    : BaseDialog(context) {
    lateinit var binding: LayoutDialogMeasuringBinding
    private var listener: OnMeasureListener? = null
    private var animator: Animator? = null

    fun setOnMeasureListener(listener: OnMeasureListener) {
        this.listener = listener
    }


    override fun getWidthRatio(): Double = 0.5


    override fun bindListeners() {

    }

    override fun initContent() {
        binding = LayoutDialogMeasuringBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    fun finishMeasuring() {
        dismiss()
        animator?.apply {
            if (this.isRunning()) {
                this.cancel()
            }
        }
    }

    /**
     * The animator is built on the first call and reused afterwards. Cancelling first lets a
     * second call restart the count from 5 instead of running alongside the first.
     */
    fun startCountdown() {
        animator?.cancel()
        if (animator == null) {
            val target = -1
            animator =  ValueAnimator.ofInt(5, target).apply {
                interpolator = LinearInterpolator()
                duration = (6*1000).toLong()
                repeatMode = ValueAnimator.RESTART
                // The count normally ends when finishMeasuring cancels the animator at value 0, so
                // this repeat is not reached then.
                repeatCount = 1
                addUpdateListener {
                    val value = it.animatedValue as Int
                    binding.tvTime.text = "${value}s"
                    // Animated values are interpolated across the 6000 ms, so each whole number
                    // from 5 to 1 shows for 1 s and 0 comes at 5 s.
                    if (value == 0) {
                        finishMeasuring()
                        listener?.onMeasureFinished()
                    }
                }
            }
        }
        animator?.start()
    }

    fun showMeasuring() {
        binding.tvTitle.text = context.getString(R.string.app_loc_measuring)
        binding.tvTime.text = "${5}s"
        startCountdown()
    }

    interface OnMeasureListener {
        fun onMeasureFinished()
    }
}
