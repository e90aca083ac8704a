/*
 * Converts dp to pixels by density, adding 0.5 to round; e.g. 10 dp at density 2.75 gives 28.
 */
package unnamed

import android.content.Context
import miriren.ext.base.BaseApplication

/** dp to px. */
object DensityUtil {

    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int =
        (dp * (context ?: BaseApplication.getAppContext()).resources.displayMetrics.density + 0.5f).toInt()
}
