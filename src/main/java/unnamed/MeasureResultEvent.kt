package unnamed

/** Posted by SeekLocationActivity when a changed measurement is saved. */
data class MeasureResultEvent(val result: MeasureResult)
