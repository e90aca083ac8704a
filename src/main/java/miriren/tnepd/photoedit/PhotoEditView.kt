/*
 * Custom view that draws an optional background bitmap, then each visible text or image element in
 * list order, so later elements sit on top. Touches select the last element under the finger,
 * report a tap through onTap when the finger lifts still on it, and drag elements that are both
 * draggable and editing. textPaint is shared by alignment, bounds and drawing, so bounds reflect
 * the size and style last set on it. Once a background is set, the view measures itself at the
 * bitmap's pixel size.
 */
package miriren.tnepd.photoedit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import unnamed.DefaultElementEditor
import unnamed.DensityUtil
import unnamed.Element
import unnamed.ElementEditor
import unnamed.FontStyle
import unnamed.ImageElement
import unnamed.Logger
import unnamed.TextAlignment
import unnamed.TextElement
import unnamed.TextStyle

class PhotoEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs) {
    val editor: ElementEditor =
        DefaultElementEditor(this)
    val textPaint = Paint()
    val borderPaint = Paint().apply {
        style = Paint.Style.STROKE
    }
    val bitmapPaint = Paint()
    var backgroundBitmap: Bitmap? = null
    var bitmapWidth = 0
    var bitmapHeight = 0
    var elements: ArrayList<Element> = arrayListOf()
    var lastTouchX = 0f
    var lastTouchY = 0f

    private var selectedElement: Element? = null
    private var lastAction: Int = MotionEvent.ACTION_OUTSIDE
    private var activePointerId: Int = MotionEvent.INVALID_POINTER_ID

    /**
     * ACTION_MOVE fills this list and ACTION_DOWN clears it; isTapGesture reads it to tell taps
     * from drags.
     */
    private val touchPoints: ArrayList<Point> = ArrayList()

    data class Point(val x: Float, val y: Float)

    fun addElement(element: Element) {
        elements.add(element)
        postInvalidate()
    }

    /**
     * Sets textPaint's size from the element's font size to measure its width, then places it
     * within the bitmap width. With bitmapWidth 1080 and text 200 px wide, Center gives 440, RIGHT
     * 880 and LEFT 0; other alignments keep element.x.
     */
    fun computeAlignedX(element: TextElement): Float {
        return run {
            val textWidth = run {
                textPaint.textSize = DensityUtil.dpToPx(context, element.fontSize).toFloat()
                textPaint.measureText(element.text)
            }
            when (element.align) {
                unnamed.TextAlignment.Center -> {
                    (bitmapWidth - textWidth) / 2
                }

                unnamed.TextAlignment.RIGHT -> {
                    bitmapWidth - textWidth
                }

                unnamed.TextAlignment.LEFT -> {
                    0f
                }

                else -> {
                    element.x
                }
            }
        }
    }

    private fun imageBounds(element: ImageElement): Rect {
        val x = element.getPosX().toInt()
        val y = element.getPosY().toInt()

        return Rect(
            x, y,
            x + element.getBitmapWidth(), y + element.getBitmapHeight()
        )
    }

    /**
     * Uses textPaint as last set, not the element's own size, so it matches drawText only when
     * called right after it. Vertically, with y 100, font top -40, bottom 10 and leading 0, the
     * box spans 60 to 110; horizontally it adds 10 dp padding on each side of the measured width.
     */
    fun textBounds(element: TextElement): Rect {

        val padding = DensityUtil.dpToPx(context, 10)
        val fontMetrics = textPaint.fontMetrics
        val top =
            element.y.toInt() - abs(fontMetrics.top - fontMetrics.leading)
        val bottom =
            element.y.toInt() + abs(fontMetrics.bottom - fontMetrics.leading)
        val left = element.x.toInt() - padding
        val right = left + textPaint.measureText(element.text) + padding * 2
        return Rect(left, top.toInt(), right.toInt(), bottom.toInt())
    }

    fun drawImage(element: ImageElement, canvas: Canvas) {
        val imageData = element.getImageStyle()
        imageData.bitmap?.let {
            canvas.drawBitmap(
                it,
                element.getPosX(),
                element.getPosY(),
                bitmapPaint
            )
        }
    }

    fun drawText(element: TextElement, canvas: Canvas) {
        val style: TextStyle = element.style

        val x = element.x
        val y = element.y

        textPaint.apply {
            // textPaint is shared: when style.color is null the typeface and shadow from earlier
            // elements stay, and when style.fonts is null so do bold, skew, typeface and
            // underline.
            this.color = style.color ?: Color.BLACK
            style.color?.let {
                this.typeface = Typeface.DEFAULT
                // A zero radius removes any shadow layer.
                this.setShadowLayer(0f, 0f, 0f, it)
            }
            this.textSize = DensityUtil.dpToPx(context, element.fontSize).toFloat()
        }

        val bounds = Rect()
        textPaint.getTextBounds(element.text, 0, element.text.length, bounds)
        style.fonts?.let {
            // Bold and skew are reset first, so a fonts set with neither BOLD nor ITALY draws
            // normal upright text.
            textPaint.isFakeBoldText = false
            textPaint.textSkewX = 0f
            var typeface: Typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            if (it.contains(FontStyle.BOLD) && it.contains(FontStyle.ITALY)) {
                textPaint.isFakeBoldText = true
                // A negative skew slants the glyphs to the right to fake italic.
                textPaint.textSkewX = -0.5f

                typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
                Logger.log("BOLD_ITALIC ")
            } else if (it.contains(FontStyle.BOLD)) {
                textPaint.isFakeBoldText = true
                textPaint.textSkewX = 0f

                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                Logger.log("BOLD ")
            } else if (it.contains(FontStyle.ITALY)) {
                textPaint.isFakeBoldText = false
                textPaint.textSkewX = -0.5f

                typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
                Logger.log("ITALY ")
            }
            textPaint.typeface = typeface

            textPaint.isUnderlineText = it.contains(FontStyle.UnderlineFont)
        }


        canvas.drawText(element.text, x, y, textPaint)


        // Draggable text gets a frame from textBounds, computed with the size just set above.
        if (element.isDraggable) {
            canvas.drawRect(textBounds(element), borderPaint)
        }
    }

    /**
     * Traced: with 1 to 9 points, a start and end within 0.1 px returns true early. Otherwise the
     * result is whether at most 10 points were recorded, so 0 points gives true and 12 gives
     * false.
     */
    fun isTapGesture(): Boolean {
        if (touchPoints.size in 1..<10) {
            val startPoint = touchPoints[0]
            val endPoint = touchPoints[touchPoints.size - 1]
            val deltaX = abs(startPoint.x - endPoint.x)
            val deltaY = abs(startPoint.y - endPoint.y)
            if (deltaX < 0.1f && deltaY < 0.1f) {
                return true
            }
        }
        return touchPoints.size <= 10
    }

    /**
     * Invisible elements never hit, and only text and image elements have bounds; any other type
     * returns false.
     */
    fun hitTest(x: Float, y: Float, element: Element): Boolean {
        if (!element.isVisible) {
            return false
        } else {
            when (element) {
                is TextElement -> {
                    val bounds = textBounds(element)
                    if (bounds.contains(x.toInt(), y.toInt())) {
                        return true
                    }
                }

                is ImageElement -> {
                    val bounds = imageBounds(element)
                    if (bounds.contains(x.toInt(), y.toInt())) {
                        return true
                    }
                }
            }
        }

        return false
    }

    fun refresh() {
        postInvalidate()
    }

    fun removeElement(element: Element) {
        elements.remove(element)
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        backgroundBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, this.bitmapPaint)
        }
        elements.forEach {
            if (it.isVisible) {
                if (it is ImageElement) {
                    drawImage(it, canvas)
                } else if (it is TextElement) {
                    drawText(it, canvas)
                }
            }
        }
    }

    /**
     * Until a background bitmap sets nonzero sizes, normal measurement applies; afterwards the
     * bitmap's pixel size wins regardless of the parent's specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (bitmapWidth == 0 && bitmapHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            setMeasuredDimension(bitmapWidth, bitmapHeight)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x
        val y = event.y
        var result = false
        // For the four handled actions this equals actionMasked. Other actions return false at
        // once, leaving lastTouchX and lastTouchY unchanged.
        when (action and event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                result = true
                touchPoints.clear()
                activePointerId = event.getPointerId(0)
                // Every element is tested and the last hit wins, matching the topmost one drawn;
                // when nothing is hit, the earlier selection stays.
                elements.forEach {
                    val hitTest = hitTest(x, y, it)
                    if (hitTest) {
                        selectedElement = it
                    }
                }
                lastAction = action
            }

            MotionEvent.ACTION_UP -> {
                result = true
                // Any IllegalArgumentException from the pointer lookup leaves the event unhandled.
                try {
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    val x = event.getX(pointerIndex)
                    val y = event.getY(pointerIndex)
                    // A tap is an up straight after a down, or a short gesture by isTapGesture;
                    // onTap fires only if the lift point is still inside the selected element.
                    if (lastAction == MotionEvent.ACTION_DOWN || isTapGesture()) {
                        selectedElement?.let {
                            if (hitTest(x, y, it)) {
                                it.onTap()
                            } else {
                                result = false
                            }

                        } ?: run {
                            result = false
                        }
                    } else {
                        result = false
                    }
                } catch (e: IllegalArgumentException) {
                    result = false
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID
                lastAction = action
            }

            // result stays false, so a cancel also reaches super.onTouchEvent.
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                lastAction = action
            }

            MotionEvent.ACTION_MOVE -> {
                result = true
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex != -1) {
                    val x = event.getX(pointerIndex)
                    val y = event.getY(pointerIndex)
                    touchPoints.add(Point(x, y))

                    selectedElement?.let {
                        // The step is the change from the last event's position; only elements
                        // that are both draggable and editing move.
                        if (it.isDraggable && it.isEditing) {
                            it.moveBy(
                                x - lastTouchX,
                                y - lastTouchY
                            )
                        }
                    }
                }
                lastAction = action
            }

            else -> return false
        }
        // Updated after every handled action so the next move measures its step from here.
        lastTouchX = event.x
        lastTouchY = event.y
        // Unhandled outcomes fall back to View's default touch handling.
        return if (!result) {
            super.onTouchEvent(event)
        } else result
    }

    /**
     * Stores the bitmap and its pixel size, which onMeasure then uses as the view size.
     */
    fun setBackgroundImageView(bitmap: Bitmap) {
        backgroundBitmap = bitmap
        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height
        // Measures at once at the bitmap size, then asks for a new layout and a redraw.
        measure(
            MeasureSpec.makeMeasureSpec(
                bitmapWidth,
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(bitmapHeight, MeasureSpec.EXACTLY)
        )
        requestLayout()
        invalidate()
    }
}
