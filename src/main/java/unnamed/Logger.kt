package unnamed

import miriren.ext.crash.utils.LogUtils

/** The app's log (also called Logger2 and Logger3); writes through the crash module's LogUtils. */
object Logger {

    @JvmStatic
    val logger: Logger get() = this

    @JvmStatic
    fun log(msg: String) = LogUtils.d(msg)
}
