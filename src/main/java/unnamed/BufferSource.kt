/*
 * Declares a closeable source that reads bytes into an okio Buffer and exposes a Timeout.
 */
package unnamed

import java.io.Closeable
import java.io.IOException
import okio.Buffer
import okio.Timeout

interface BufferSource : Closeable {
    @Throws(IOException::class)
    fun read(sink: Buffer, byteCount: Long): Long
    fun timeout(): Timeout

    @Throws(IOException::class)
    override fun close()
}
