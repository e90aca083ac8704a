/*
 * Shows short toasts on the application context. instance, show and showToast all lead to the same
 * toast, and @JvmStatic exposes them to Java callers.
 */
package unnamed

import android.widget.Toast
import miriren.ext.base.BaseApplication

/** Short toasts on the application context. */
object MessageHelper {

    @JvmStatic
    val instance: MessageHelper get() = this

    @JvmStatic
    fun showToast(msg: String) = Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show()

    @JvmStatic
    fun show(msg: String) = showToast(msg)
}
