/*
 * Guides the user through a card-moving transfer in a near full-screen dialog with a title, GIF,
 * signal light, progress bar and success icon. The show methods switch the dialog between stages
 * by setting view visibilities: ready, failed, stopped with upload in progress, and success.
 * showDialog stores a cancel listener and shows the dialog. show starts an endless title-colour
 * animation, and every dismiss cancels it and calls the stored listener.
 */
package com.miriren.workcard.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import miriren.tnepd.constant.DriverConstant
import com.bumptech.glide.Glide
import com.miriren.workcard.R
import com.miriren.workcard.databinding.LayoutDialogRefreshBinding

class MyEpdDialog constructor(context: Context) : BaseDialog(context) {
    lateinit var binding: LayoutDialogRefreshBinding

    private var cancelListener: View.OnClickListener? = null

    private val operateHint = "请按图示操作"

    private val retryHint = "请重新按图示操作"

    private val failHint = "停止移卡！"

    private val stopHint = "停止移卡！"

    private val uploadingHint = "图片传输中..."

    private val status_ready = "请按图示操作"

    private val status_success = "发图完成！"

    private var animator: Animator? = null

    override fun getWidthRatio(): Double  = 0.9



    private fun onCancelClick() {
        dismiss()
    }

    override fun initContent() {
        binding = LayoutDialogRefreshBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun bindListeners() {
        // bindListeners runs last in the base constructor, so this undoes the base's
        // non-cancelable setting. The setLayout call after it replaces the width-ratio width with
        // a full-width, full-height window.
        setCancelable(true)
        window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        val displayMetrics = context.resources.displayMetrics
        val layoutParams = this.window!!.attributes
        val screenWidth = layoutParams.width
        binding.imClose.setOnClickListener {
            onCancelClick()
        }
    }

    /**
     * Every dismissal reaches the cancel listener with a null view, whether it comes from the
     * close icon, the lifecycle, or a call in code. This includes dismissals after a successful
     * transfer.
     */
    override fun dismiss() {
        super.dismiss()
        cancelListener?.onClick(null)
        cancelAnimator()
    }

    fun cancelAnimator() {
        animator?.cancel()
    }

    fun showReady() {
        binding.run {
            // The apply block only sets the colour and returns the string itself. While the colour
            // animator is running, its next frame overrides this colour.
            tvTitle.text = operateHint.apply { tvTitle.setTextColor(context.getColor(R.color.black)) }
            Glide.with(context)
                .asGif()
                .load(R.mipmap.ic_move_card)
                .into(imGif)
            signalLight.restartAnimation()
            imGif.visibility = View.VISIBLE
            image.visibility = View.INVISIBLE
            tvSubTitle.visibility = View.INVISIBLE
            signalLight.visibility = View.VISIBLE
            progressBarH.visibility = View.GONE
            imSuccess.visibility = View.GONE
            progressCircle.visibility = View.GONE
        }
    }

    fun showReadyState() {
        showReady()
        binding.run {
            tvTitle.text = operateHint
            signalLight.refreshColors()
        }
    }

    /**
     * showReady resets the title colour to black first. The retry hint and red colour are applied
     * after it so they are not overwritten by that call.
     */
    fun showFailed() {
        setProgress(0)
        showReady()
        binding.run {
            tvTitle.text = retryHint
            tvTitle.setTextColor(context.getColor(R.color.text_red_fail))
        }
    }

    fun showStopped() {
        binding.run {
            tvTitle.text = failHint
            tvSubTitle.text = uploadingHint
            signalLight.resetAndRedraw()
            image.visibility = View.VISIBLE
            tvSubTitle.visibility = View.VISIBLE
            progressBarH.visibility = View.VISIBLE
            progressCircle.visibility = View.VISIBLE
            imGif.visibility = View.INVISIBLE
            signalLight.visibility = View.GONE
            imSuccess.visibility = View.GONE
        }
    }

    fun showSuccess() {
        binding.run {
            tvTitle.text = status_success
            imSuccess.setImageResource(R.mipmap.ic_send_success)
            signalLight.resetAndRedraw()
            imSuccess.visibility = View.VISIBLE
            image.visibility = View.INVISIBLE
            tvSubTitle.visibility = View.INVISIBLE
            progressBarH.visibility = View.INVISIBLE
            imGif.visibility = View.INVISIBLE
            progressCircle.visibility = View.GONE
            signalLight.visibility = View.GONE
        }
    }

    fun setProgress(p: Int) {
        binding.run {
            progressBarH.setProgress(p, true)
        }
    }



    /**
     * The values 0, 1 and 2 play over one second with deceleration and restart without end. Even
     * values paint the title black and odd values paint it red, so the title blinks until dismiss
     * cancels the animator. The same animator is reused on each show.
     */
    fun startAnimation() {
        animator?.cancel()
        if (animator == null) {
            animator =
                ValueAnimator.ofInt(0, 1, 2).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 1000.toLong()
                    repeatMode = ValueAnimator.RESTART
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener {
                        val value : Int  = it.animatedValue as Int
                        if(value % 2 == 0) {
                            binding.tvTitle.setTextColor(context.getColor(R.color.black))
                        }else{
                            binding.tvTitle.setTextColor(Color.RED)
                        }
                    }
                }

        }
        animator?.start()
    }

    fun setSubtitle(text: String) {
        binding.tvSubTitle.text = text
    }

    fun showSignalQuality(signalQ: Int) {
        binding.run {
            val targetSignal = DriverConstant.getSignalEPDMin()
            // The comparison is strict. A quality equal to the DriverConstant minimum stays in the
            // ready text, and only values above it switch to the stop hint and show the progress
            // image. The signal light gets the score in both cases.
            if (signalQ > targetSignal) {
                tvTitle.text = stopHint
                imGif.visibility = View.GONE
                image.visibility = View.VISIBLE
                progressCircle.visibility = View.VISIBLE
            } else {
                tvTitle.text = status_ready
            }
            signalLight.setScore(signalQ)
        }
    }

    override fun show() {
        super.show()
        startAnimation()
    }

    /**
     * The progress is cleared without animation before the ready layout is shown. The show call
     * then starts the blinking title.
     */
    fun showDialog(cancelListener: View.OnClickListener) {
        this.cancelListener = cancelListener
        binding.progressBarH.progress = 0
        showReady()
        show()
    }
}
