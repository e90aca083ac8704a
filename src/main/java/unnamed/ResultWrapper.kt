package unnamed

/** A result held by MainModel: the data, or the error that replaced it. */
class ResultWrapper<T>(val data: T? = null, val error: Throwable? = null)
