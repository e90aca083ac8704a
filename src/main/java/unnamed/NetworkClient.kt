package unnamed

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit

// Every call passes its full URL (@Url), so the base URL is never requested.
class NetworkClient(context: Context) {
    /**
     * Retrofit requires a base URL ending in a slash, even when every call overrides it.
     */
    val downloadApi: DownloadApi = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(OkHttpClient.Builder().build())
        .build()
        .create(DownloadApi::class.java)
}
