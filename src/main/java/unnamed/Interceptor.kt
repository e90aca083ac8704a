package unnamed

import java.io.IOException
import okhttp3.Call
import okhttp3.Request as Request2
import okhttp3.Response as Response2

/**
 * Observes, modifies, and potentially short-circuits requests going out and the corresponding
 * responses coming back in. Typically interceptors add, remove, or transform headers on the request
 * or response.
 */
interface Interceptor {

  @Throws(IOException::class)
  fun intercept(chain: Chain): Response2

  /**
   * Gives an interceptor the current request and lets it pass a request on down the chain.
   */
  interface Chain {
    fun request(): Request2

    @Throws(IOException::class)
    fun proceed(request: Request2): Response2

    /**
     * May be null when no connection backs the call.
     */
    fun connection(): Connection?

    fun call(): Call
  }
}
