/*
 * A custom view that draws three concentric translucent circles, with a score in the middle and a
 * red underlined warning label below them. setScore stores the score and colours every circle red
 * when it exceeds DriverConstant.getSignalEPDMin(), and blue otherwise. resetState and
 * refreshColors set the circles back to blue. startAnimation steps phase through 0, 1 and 2, and
 * onDraw outlines the circle at that index, so a ring appears to pulse outward. Every visible
 * change goes through postInvalidate. The state shared between the setters and onDraw is circles,
 * phase, score and hasSignal.
 */
package com.miriren.workcard.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import miriren.tnepd.constant.DriverConstant
import unnamed.DensityUtil

class SignalLight : View {
    /**
     * Index into circles of the ring that onDraw outlines. The animator sets it to 0, 1 or 2.
     */
    var phase: Int = 0
    private var score: Int = 0
    /**
     * Until setScore is called, the centre shows two dashes instead of the score.
     */
    var hasSignal = false
    private val paint = Paint()
    private val redColor = Color.parseColor("#ED2121")
    private val blueColor = Color.parseColor("#2A82E4")
    private val blackColor = Color.parseColor("#000000")
    private val circles = ArrayList<SignalLight.CircleSpec>()
    private val alertTextSize = 14
    /**
     * Kept so that a restart or reset can cancel the running animation before another one starts.
     */
    var animator: Animator? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val window = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val height = window.defaultDisplay.height
        val maxRadius = height / 10f - DensityUtil.dpToPx(context, alertTextSize)
        // the three rings are spaced by a third of the outer radius
        val step = maxRadius / 3
        val midRadius = maxRadius - step

        // Listed from inner to outer with falling alpha (0x51, 0x3c, 0x28). For example, maxRadius
        // 150 px gives step 50 and radii 50, 100 and 150. The circles start red until a reset or a
        // score recolours them.
        circles.add(CircleSpec(midRadius - step, 0x51, redColor, redColor))
        circles.add(CircleSpec(midRadius, 0x3c, redColor, redColor))
        circles.add(CircleSpec(maxRadius, 0x28, redColor, redColor))
    }

    fun cancelAnimator(){
        animator?.cancel()
    }

    /**
     * Unlike restartAnimation, this leaves the view still, with no pulsing ring.
     */
    fun resetAndRedraw(){
        resetState()
        cancelAnimator()
        postInvalidate()
    }

    fun resetState(){
        score = 0
        phase = 0
        hasSignal = false
        circles.forEach{
            it.setColor(blueColor)
            it.setColorStroke (blueColor)
        }
    }

    /**
     * Recolours the circles blue without clearing the score or hasSignal.
     */
    fun refreshColors(){
        circles.forEach {
            it.setColor(blueColor)
            it.setColorStroke(blueColor)
        }
        postInvalidate()
    }

    fun restartAnimation(){
        resetState()
        startAnimation()
        postInvalidate()
    }

    fun startAnimation(){
        animator?.cancel()
        // Keyframes sit at interpolated fractions 0, 1/3, 2/3 and 1, so the value holds at 2 for
        // the last third. With deceleration over 1200 ms, phase 0 lasts about 220 ms, phase 1
        // about 290 ms and phase 2 about 690 ms of each cycle.
        val valueAnimator = ValueAnimator.ofInt(0, 1, 2, 2)
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = 1200
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.addUpdateListener {
            val newPhase = it.animatedValue as Int
            // Redraws only when the integer step changes, about three times per cycle, rather than
            // on every frame.
            if (this.phase != newPhase) {
                phase = newPhase
                postInvalidate()
            }
        }
        this.animator = valueAnimator
        valueAnimator.start()
    }

    fun setScore(score: Int) {
        this.hasSignal = true
        this.score = score
        circles.forEachIndexed { index, item ->
            if (score > DriverConstant.getSignalEPDMin()) {
                item.setColor(redColor)
                item.setColorStroke(redColor)
            } else if (score > 0 && index == 0) {
                item.setColor(blueColor)
                item.setColorStroke(blueColor)
            } else {
                item.setColor(blueColor)
                item.setColorStroke(blueColor)
            }
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The shared paint ends the previous draw with underline on, so it is cleared first.
        paint.isUnderlineText = false
        val midX: Float = width / 2f
        // The centre is raised 10dp, leaving room below it for the warning label.
        val midY: Float = height / 2f - DensityUtil.dpToPx(context, 10)
        circles.forEach{
            paint.color = it.getColor()
            paint.alpha = it.getAlpha()
            paint.style = Paint.Style.FILL
            canvas.drawCircle(midX, midY, it.getRadius(), paint)
        }
        // phase indexes circles directly, so it must stay within 0..2.
        val circle = circles[phase]
        paint.strokeWidth = DensityUtil.dpToPx(context, 1).toFloat()
        paint.color = circle.getColorStroke()
        paint.alpha = 0x14
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(midX, midY, circle.getRadius(), paint)

        val scoreText = if (hasSignal) score.toString() else "--"

        paint.textSize = DensityUtil.dpToPx(context, 25).toFloat()
        paint.color = blackColor
        paint.style = Paint.Style.FILL
        val scoreWidth = paint.measureText(scoreText)
        val fm = paint.fontMetrics
        // Baseline offset: half the text box height minus the distance from bottom to leading.
        // Adding it to midY places the glyphs roughly centred on that point.
        val scoreHeight = Math.abs(fm.bottom - fm.top) / 2f - Math.abs(fm.bottom - fm.leading)

        canvas.drawText(scoreText, midX - scoreWidth / 2, midY + scoreHeight, paint)

        paint.isUnderlineText = true
        paint.textSize = DensityUtil.dpToPx(context, alertTextSize).toFloat()
        paint.color = redColor
        val phrase = "信号变红，停止移卡"
        val phraseWidth = paint.measureText(phrase)
        val fm2 = paint.fontMetrics
        val phraseHeight = Math.abs(fm2.bottom - fm2.top) / 2f - Math.abs(fm2.bottom - fm2.leading)

        // The label sits 20dp below the outer circle's bottom edge, plus the same centring offset.
        canvas.drawText(phrase, midX - phraseWidth / 2, midY + phraseHeight + DensityUtil.dpToPx(context, 20) + (circles[2].getRadius()), paint)
    }

    /**
     * Radius and alpha are fixed at construction. The fill and stroke colours are replaced by the
     * view's recolouring methods.
     */
    data class CircleSpec(
        private val radius: Float,
        private val alpha: Int,
        private var color: Int,
        private var colorStroke: Int
    ) {
        fun getAlpha(): Int {
            return alpha
        }

        fun getColor(): Int {
            return color
        }

        fun getColorStroke(): Int {
            return colorStroke
        }

        fun getRadius(): Float {
            return radius
        }

        fun setColor(color: Int){
            this.color = color
        }

        fun setColorStroke(colorStroke: Int){
            this.colorStroke = colorStroke
        }

        override fun toString(): String {
            return "MCircle(radius=$radius, alphas=$alpha, color=$color, colorStroke=$colorStroke)"
        }
    }
}
