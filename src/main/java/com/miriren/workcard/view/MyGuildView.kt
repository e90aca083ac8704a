/*
 * Covers the whole screen and draws one line of white text inside a content rectangle that the
 * caller supplies. Drawing happens only after the caller sets initSuccess. bottomOfTarget chooses
 * whether the text sits in the middle third or the top third of that rectangle. Touches are
 * consumed only inside buttonRect when one is set, or whenever no rectangle is set. The paints,
 * path and rectangle are also exposed through getters.
 */
package com.miriren.workcard.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.DensityUtil
import unnamed.Logger

class MyGuildView constructor(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val screenWidth: Int = this.context.resources.displayMetrics.widthPixels
    private val screenHeight: Int = this.context.resources.displayMetrics.heightPixels
    var text = "你好"

    var contentLeft = 0f
    var contentTop = 0f
    var contentRight = 0f
    var contentBottom = 0f


    private val dismissText = "知道啦"
    private val circleRect = RectF()
    private val textPaint = Paint()
    private val dashPaint = Paint()
    private var path: Path = Path()
    var buttonRect: RectF? = null
    /**
     * This is the same Paint object that onDraw uses, so its text size and style change on every
     * draw.
     */
    val mPaint :Paint get() = textPaint
    var mPath : Path
        get() = path
        set(value) {
            path = value
        }
    val ciclrRect : RectF get() = circleRect
    val mPaintDash : Paint get() = dashPaint
    var initSuccess = false
    var bottomOfTarget = true


    init {
        textPaint.color = Color.WHITE
        dashPaint.color = Color.WHITE
        dashPaint.style = Paint.Style.STROKE
        // Dashes are 4 px on and 8 px off, with a stroke width of 2 dp, drawn as an outline only.
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(4f, 8f), 0f)
        dashPaint.strokeWidth = DensityUtil.dpToPx(context, 2).toFloat()
    }

    fun drawCenteredText(canvas: Canvas, top: Float, bottom: Float) {
        textPaint.textSize = DensityUtil.dpToPx(context, 22).toFloat()
        val textWidth: Float = textPaint.measureText(text)
        val availableWidth: Float = contentRight - contentLeft

        // X is centred within the content width, measured from contentLeft.
        val textX = contentLeft + availableWidth / 2 - textWidth / 2
        // drawText positions by baseline, so the baseline sits below the band's midpoint by half
        // the text's ascent plus descent, which centres the text in the band.
        val textY:Float = top + (bottom - top) / 2 - (textPaint.ascent() + textPaint.descent()) / 2
        canvas.drawText(text, textX, textY, textPaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(!initSuccess) {
            Logger.log("未初始化成功")
            return
        }
        if(bottomOfTarget){
            textPaint.style = Paint.Style.FILL
            // The band is the middle third of the content height. For example, contentTop 300 and
            // contentBottom 600 give a band from 400 to 500. The other branch uses 300 to 400.
            drawCenteredText(canvas, contentTop + (contentBottom - contentTop) / 3, contentTop + (contentBottom - contentTop) / 3 + (contentBottom - contentTop) / 3)
        }else{
            textPaint.style = Paint.Style.FILL
            drawCenteredText(canvas, contentTop, contentTop + (contentBottom - contentTop) / 3)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The screen size is read once at construction and used as the view size, whatever the
        // parent's measure specs ask for.
        setMeasuredDimension(screenWidth, screenHeight)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        if (event == null) return true
        val x = event.x
        val y = event.y
        // When buttonRect is null, every touch is consumed. When it is set, a touch outside it
        // returns false. A false result on a down event means this view gets no further events of
        // that gesture.
        return buttonRect?.contains(x, y) ?: true
    }

}
