package unnamed

/** One measured region of the phone screen, in screen pixels, with its best signal score. */
data class MeasureRegion(val index: Int, val score: Int, val left: Int, val top: Int, val right: Int, val bottom: Int)
