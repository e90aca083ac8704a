package unnamed

import java.io.IOException
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * Observes, modifies, and potentially short-circuits requests going out and the corresponding
 * responses coming back in. Typically interceptors add, remove, or transform headers on the request
 * or response.
 */
interface Interceptor {

  @Throws(IOException::class)
  fun intercept(chain: Chain): Response

  /**
   * Gives an interceptor the current request and lets it pass a request on down the chain.
   */
  interface Chain {
    fun request(): Request

    @Throws(IOException::class)
    fun proceed(request: Request): Response

    /**
     * May be null when no connection backs the call.
     */
    fun connection(): Connection?

    fun call(): Call
  }
}
