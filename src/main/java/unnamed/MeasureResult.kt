package unnamed

/** A signal location measurement: the best region among the regions measured on a screen of the given size. */
data class MeasureResult(
    val bestIndex: Int,
    val desc: String?,
    val screenWidth: Int,
    val screenHeight: Int,
    val regions: List<MeasureRegion>
) {
    /**
     * bestIndex must index regions; with an empty list this throws.
     */
    fun score(): Int = regions[bestIndex].score
}
