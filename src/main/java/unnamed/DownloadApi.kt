/*
 * Retrofit service that streams a body from any full URL without buffering it whole.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    @Streaming
    @GET
     suspend fun downloadStream(@Url url:String): Response<ResponseBody>
}
