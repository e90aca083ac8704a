/*
 * Fetches a download through NetworkClient's DownloadApi and returns the raw response for
 * DataRepository to stream.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Response

class RemoteDataSource(private val client: NetworkClient) {
    suspend fun downloadStream(url: String): Response<ResponseBody> = client.downloadApi.downloadStream(url)
}
