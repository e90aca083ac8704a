package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The app's background executor, one for the whole app. */
class AppExecutors(val diskIO: Executor) {
    companion object {
        /**
         * A single thread, so work posted here runs one job at a time, in order.
         */
        private val instance by lazy { AppExecutors(Executors.newSingleThreadExecutor()) }

        @JvmStatic
        fun getDefault(): AppExecutors = instance
    }
}
