package unnamed

import miriren.ext.crash.utils.LogUtils

/** The app's log; writes through the crash module's LogUtils. */
object Logger {

    @JvmStatic
    val logger: Logger get() = this

    @JvmStatic
    fun log(msg: String) = LogUtils.d(msg)
}
