/*
 * Divides the screen into horizontal bands and draws a card bitmap that slides in from the left
 * onto the selected band, while keeping signal scores for each band and marking the strongest one.
 * Callers move the selection with selectNext/selectPrevious and feed readings through addScore.
 * They must then call updateBestIndex, because the green "best" marker only follows bestIndex, not
 * the raw scores. Each selection change reports the button offset and band line to the listener.
 * At construction, a MeasureResult saved in preferences can restore the best band, and
 * getMeasureResult builds one for saving.
 */
package com.miriren.workcard.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator

import miriren.tnepd.constant.DriverConstant

import com.miriren.workcard.R

import unnamed.DensityUtil
import unnamed.JsonUtil
import unnamed.Logger
import unnamed.MeasureRegion
import unnamed.MeasureResult
import unnamed.PreferenceUtils

class SeekLocationView(context: Context, attrs: AttributeSet?): View(context, attrs) {
    val tipText = context.getString(R.string.app_seek_view_tip1)
    val tipSubText = context.getString(R.string.app_seek_view_tip2)
    val bestSignalText = context.getString(R.string.app_seek_view_best_signal)
    /**
     * Height in pixels of each band; band bottoms are spaced this far apart.
     */
    val cellHeight = DensityUtil.dpToPx(context, 120)
    /**
     * Dashes 5dp long with 5dp gaps, used for the gray lines of bands that are not selected.
     */
    private val dashEffect: DashPathEffect =  DashPathEffect(floatArrayOf(DensityUtil.dpToPx(context, 5).toFloat(), DensityUtil.dpToPx(context, 5).toFloat()), 0F)

    private val screenWidth: Int
    private val screenHeight: Int

    private val cardBitmap: Bitmap
    /**
     * Two x positions: index 0 is fully off-screen left, index 1 centres the card; the animator
     * runs between them and stopBounce parks the card at index 1.
     */
    private val bitmapLefts = ArrayList<Int>()
    private var bitmapLeft = 0

    private var bounceAnimator: Animator? = null

    private var regions = ArrayList<Region>()

    private var selectedIndex = 0
    private val highlightPaint = Paint()
    private val linePaint = Paint()
    private val textPaint = Paint()

    /**
     * -1 means no band has qualified; set by updateBestIndex, restored in init and cleared by
     * reset.
     */
    private var bestIndex = -1

    private var lastScore = -1


    var listener: OnSeekLocationListener? = null

    /**
     * When true, releaseSelection keeps the selected band's scores; holdSelection sets it and
     * every releaseSelection clears it.
     */
    var selectionHeld = false

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screenWidth = wm.defaultDisplay.width
        screenHeight = wm.defaultDisplay.height

        // Split the screen into horizontal bands of cellHeight, leaving the bottom two cells free
        var top = cellHeight
        var i = 0
        val tmpLs = ArrayList<Region>()
        // Example: screenHeight 2000 and cellHeight 300 stop the loop at top 1500, giving four
        // bands 0-300, 300-600, 600-900 and 900-1200. A screen shorter than three cells yields no
        // bands, and then every isValidIndex check fails.
        while (top < screenHeight - cellHeight * 2) {
            val rTop = if (i == 0) 0 else top - cellHeight
            tmpLs.add(Region(0, rTop, screenWidth, top))
            top += cellHeight
            i++
        }

        regions = tmpLs

        cardBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_card)

        // Card slides in from off-screen left to the horizontal centre
        bitmapLefts.add(-cardBitmap.width)
        bitmapLefts.add((screenWidth - cardBitmap.width) / 2)

        bitmapLeft = bitmapLefts.get(0)

        highlightPaint.style = Paint.Style.FILL
        highlightPaint.color = Color.RED
        highlightPaint.strokeWidth = DensityUtil.dpToPx(context, 5).toFloat()

        linePaint.pathEffect = dashEffect
        linePaint.style = Paint.Style.STROKE
        linePaint.color = Color.GRAY
        linePaint.strokeWidth = DensityUtil.dpToPx(context, 1).toFloat()

        textPaint.color = resources.getColor(R.color.black)
        textPaint.textSize = DensityUtil.dpToPx(context, 18).toFloat()
        textPaint.typeface = Typeface.DEFAULT_BOLD

        // The listener is still null inside init, so this call reaches no one; later changes
        // notify whoever is set afterwards.
        notifyListener()
        startAnimation()

        // Only the saved best band gets its score back; all other bands start empty. The saved
        // index is checked against the current band count, which depends on this screen's size.
        val measureResultString = PreferenceUtils.getString("KEY_NFC_MEASURE", null)
        if (measureResultString != null) {
            val measureResult = JsonUtil.fromJson(measureResultString, MeasureResult::class.java)
            if (measureResult != null && isValidIndex(measureResult.bestIndex)) {
                bestIndex = measureResult.bestIndex
                selectedIndex = bestIndex
                regions[bestIndex].addScore(measureResult.regions[bestIndex].score)
            }
        }


    }

    companion object {
        /**
         * Uses postInvalidate rather than invalidate, so a redraw can be requested from any
         * thread.
         */
        fun updateBitmapLeft(v: SeekLocationView, animation: ValueAnimator) {
            v.bitmapLeft = animation.animatedValue as Int
            v.postInvalidate()
        }
    }

    // Returns [index, score] of the strongest measured region at or above the EPD minimum, or null
    private fun getBestOne(): ArrayList<Int>? {
        // Starting at the EPD minimum with >= lets a band exactly at the minimum qualify, and on
        // ties the later band wins. Example: maxima [50, 70, 70] with minimum 40 give [2, 70].
        var maxScore = DriverConstant.getSignalEPDMin()
        var bestIndex = -1
        var i = 0
        regions.forEach { region ->
            if (region.hasScores() && region.maxScore >= maxScore) {
                maxScore = region.maxScore
                bestIndex = i
            }
            i++
        }
        if (bestIndex != -1) {
            return arrayListOf(bestIndex, maxScore)
        }
        return null
    }

    /**
     * Recomputes from the current scores, so it can disagree with the bestIndex field until
     * updateBestIndex runs.
     */
    fun isBestSelected(): Boolean {
        val bestOne = getBestOne()
        if (bestOne != null && bestOne[0] == selectedIndex) {
            return true
        }
        return false
    }

    fun stopBounce() {
        bounceAnimator?.cancel()
        bitmapLeft = bitmapLefts[1]

        postInvalidate()
    }

    /**
     * Centres the text horizontally with its baseline one line height below the band line; the tip
     * text adds its second line one further line down.
     */
    fun drawLabel(text: String, region: Region, canvas: Canvas) {
        val left = screenWidth / 2 - textPaint.measureText(text) / 2
        val topOffset = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent
        canvas.drawText(text, left, region.bottom + topOffset, textPaint)
        if (text.equals(tipText)) {
            val tipSubTextLeft = screenWidth / 2 - textPaint.measureText(tipSubText) / 2
            canvas.drawText(tipSubText, tipSubTextLeft, region.bottom + topOffset * 2, textPaint)
        }
    }

    /**
     * A hold protects the scores for exactly one release, because the flag is always cleared here.
     */
    fun releaseSelection() {
        if (!selectionHeld && isValidIndex(selectedIndex)) {
            regions[selectedIndex].clearScores()
        }
        selectionHeld = false
    }

    fun isValidIndex(i: Int): Boolean {
        return i in 0 until regions.size
    }

    /**
     * True when no best band exists. Otherwise it is true only when there are more than three
     * bands and every band has a score strictly above the OK minimum; with three or fewer bands it
     * is false.
     */
    fun isSignalGood(): Boolean {
        val bestIndex = bestIndex
        if (!isValidIndex(bestIndex)) {
            return true
        }
        if (regions.size > 3) {
            var valiCount = 0
            regions.forEach {
                if (it.hasScores() && it.maxScore > DriverConstant.getSignalOkMin()) {
                    valiCount++
                }
            }
            if (valiCount == regions.size) {
                return true
            }
        }
        return false
    }

    /**
     * Band bottom plus two text line heights (label and sub-label) plus 16dp; returns 0 when the
     * selection is not valid.
     */
    fun getButtonTop(): Int {
        if (isValidIndex(selectedIndex)) {
            return (regions[selectedIndex].bottom + textPaint.fontMetrics.run { descent - ascent } * 2 + DensityUtil.dpToPx(context, 16)).toInt()
        }
        return 0
    }

    fun getCurScore(): Int {
        if (isValidIndex(selectedIndex)
            && regions[selectedIndex].hasScores()) {
            Logger.log("$selectedIndex : ${regions[selectedIndex].maxScore}")
            return regions[selectedIndex].maxScore
        }
        return 0
    }

    /**
     * Returns null until a best band exists; bands without readings are stored with score 0.
     */
    fun getMeasureResult(): MeasureResult? {
        val curBestIndex = bestIndex
        if (!isValidIndex(curBestIndex)) {
            return null
        }
        var i = 0
        val regionsInfo = ArrayList<MeasureRegion>()
        regions.forEach {
            val info = MeasureRegion(i, (if (it.hasScores()) it.maxScore else 0), it.left, it.top, it.right, it.bottom)
            regionsInfo.add(info)
            i++
        }
        return MeasureResult(curBestIndex, null, screenWidth, screenHeight, regionsInfo)
    }

    fun getRegionY(): Int {
        if (isValidIndex(selectedIndex)) {
            return regions[selectedIndex].bottom
        }
        return 0
    }

    fun isBestIndexValid(): Boolean {
        return isValidIndex(bestIndex)
    }

    /**
     * Wraps from the last band back to 0; scores are left untouched.
     */
    fun selectNext() {
        selectedIndex++
        if (selectedIndex >= regions.size) {
            selectedIndex = 0
        }
        postInvalidate()
        notifyListener()
    }

    fun notifyListener() {
        listener?.onSelectionChanged(getButtonTop(), getRegionY())
    }

    /**
     * Wraps to the last band; with no bands the index stays 0.
     */
    fun selectPrevious() {
        selectedIndex--
        if (selectedIndex < 0) {
            selectedIndex = regions.size - 1
            if (selectedIndex < 0) {
                selectedIndex = 0
            }
        }
        postInvalidate()
        notifyListener()
    }

    fun reset() {
        regions.forEach { region ->
            region.clearScores()
        }

        selectedIndex = 0
        bestIndex = -1
        notifyListener()
        postInvalidate()
    }

    /**
     * Cancels any earlier animator so only one drives bitmapLeft. Every 3-second pass restarts
     * from off-screen and decelerates into the centre, looping indefinitely.
     */
    fun startAnimation() {
        bounceAnimator?.cancel()
        val animator = ValueAnimator.ofInt(bitmapLefts[0], bitmapLefts[1] )
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 3000
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener {
            updateBitmapLeft(this, it)
        }
        bounceAnimator = animator

        animator.start()
    }

    fun holdSelection() {
        selectionHeld = true
        if (isValidIndex(selectedIndex)) {
            regions[selectedIndex].clearScores()
        }
    }

    /**
     * Bands that are not selected get a gray dashed line, and if one is the best band it also gets
     * a green line and the best label. The selected band draws the card resting on its line, then
     * a red line (green if it is also best) and the tip labels. highlightPaint's color is set anew
     * before each use.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        regions.forEachIndexed { index, region ->
            if (selectedIndex != index) {
                canvas.drawLine(region.left.toFloat(), region.bottom.toFloat(), region.right.toFloat(), region.bottom.toFloat(), linePaint)
                if (index == bestIndex) {
                    highlightPaint.color = Color.GREEN
                    canvas.drawLine(region.left.toFloat(), region.bottom.toFloat(), region.right.toFloat(), region.bottom.toFloat(), highlightPaint)
                    drawLabel(bestSignalText, region, canvas)
                }
            } else {
                // Places the card so that its bottom edge sits on the band line.
                var bitmapTop = region.bottom - cardBitmap.height
                canvas.drawBitmap(cardBitmap, bitmapLeft.toFloat(), bitmapTop.toFloat(), linePaint)
                highlightPaint.color = if (selectedIndex == bestIndex) Color.GREEN else {
                    Color.RED
                }
                canvas.drawLine(region.left.toFloat(), region.bottom.toFloat(), region.right.toFloat(), region.bottom.toFloat(), highlightPaint)
                drawLabel(tipText, region, canvas)
            }
        }

    }

    /**
     * Negative readings are clamped to 0, and zero is then dropped, so only positive readings are
     * stored. bestIndex does not change here.
     */
    fun addScore(currrentScore: Int) {
        var curScore = currrentScore
        if (curScore < 0) {
            curScore = 0
        }
        if (isValidIndex(selectedIndex)) {
            val cur = regions[selectedIndex]
            if (curScore > 0) {
                cur.addScore(curScore)
                postInvalidate()
            }
        }
    }

    /**
     * Sets bestIndex to the qualifying band, or to -1 when none qualifies.
     */
    fun updateBestIndex() {
        val bestOne = getBestOne()
        if (bestOne != null) {
            bestIndex = bestOne[0]
        }

        if (getBestOne() == null) {
            bestIndex = -1
        }
        postInvalidate()
    }

    fun setOnSeekLocationListener(listener: OnSeekLocationListener) {
        this.listener = listener
    }

    /**
     * Holds one band's bounds and the readings taken while it was selected.
     */
    inner class Region(val left: Int,
                       val top : Int,
                       val right: Int,
                       var bottom: Int) {

        private val scores = ArrayList<Int>()

        fun addScore(score: Int): Boolean {
            return scores.add(score)
        }

        fun clearScores() {
            scores.clear()
        }

        fun hasScores(): Boolean {
            return scores.size > 0
        }

        /**
         * Callers in this class check hasScores() before reading this, since the list can be
         * empty.
         */
        val maxScore: Int
            get() = scores.max()
    }

    /**
     * buttonMarginTop comes from getButtonTop and lineY is the selected band's bottom; both are 0
     * when no band is valid.
     */
    public interface OnSeekLocationListener {
        fun onSelectionChanged(buttonMarginTop: Int, lineY: Int)
    }
}
