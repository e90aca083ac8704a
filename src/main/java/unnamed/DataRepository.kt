/*
 * Downloads a URL into a file as a cold Flow of Resource values. RemoteDataSource supplies the
 * Retrofit response, and the body is copied in 8 KiB chunks while progress percentages are
 * emitted, then Success or Failure. Nothing runs until the flow is collected, and the work runs on
 * the io dispatcher.
 */
package unnamed

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DataRepository(private val source: RemoteDataSource, private val io: CoroutineDispatcher) {

    // Streams the body into file, emitting the percentage each time it changes, then Success;
    // any error (HTTP status, network, disk) ends the flow with Failure.
    fun downloadFile(url: String, file: File): Flow<Resource<DownloadProgress>> = flow {
        val response = source.downloadStream(url)
        val body = response.body()
        // A non-2xx status or a null body becomes an IOException, so the catch below turns it into
        // Failure carrying the status code.
        if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
        // This is -1 when the length is unknown, which keeps every percentage at 0.
        val total = body.contentLength()
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var done = 0L
                // Starts at -1 so the first chunk always emits, even at 0%.
                var last = -1
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    done += read
                    // Multiplies in Long before toInt so done*100 cannot overflow; e.g. 8192 of
                    // 20000 bytes gives 40.
                    val percent = if (total > 0) (done * 100 / total).toInt() else 0
                    if (percent != last) {
                        last = percent
                        emit(Resource.Progress(DownloadProgress(percent)))
                    }
                }
            }
        }
        // Emitted after both streams are closed, even when the last Progress was already 100 or
        // the length was unknown.
        emit(Resource.Success(DownloadProgress(100)))
    }.catch { emit(Resource.Failure(it)) }.flowOn(io)
}
