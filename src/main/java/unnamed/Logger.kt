package unnamed

import miriren.ext.crash.utils.LogUtils

/** The app's log; writes through the crash module's LogUtils. */
object Logger {

    /**
     * Every message goes out at debug level.
     */
    @JvmStatic
    fun log(msg: String) = LogUtils.d(msg)
}
