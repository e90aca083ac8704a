package unnamed

import android.content.Context

/** MainModel's local data, on the application context. */
class LocalDataSource(context: Context) {
    /**
     * The application context, so holding this keeps no Activity alive.
     */
    val context: Context = context.applicationContext
}
