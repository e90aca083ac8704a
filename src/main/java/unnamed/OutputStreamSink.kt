package unnamed

import java.io.IOException
import java.io.OutputStream
import kotlin.math.min

internal class OutputStreamSink(
  private val stream: OutputStream,
  private val timeout: Timeout,
) : Sink {
  @Throws(IOException::class)
  override fun write(source: Buffer, byteCount: Long) {
    // Fails if byteCount is more than source holds, so the loop never runs past the last segment.
    checkBounds(source.size, 0, byteCount)
    var remaining = byteCount
    while (remaining > 0) {
      timeout.throwIfReached()
      val segment = source.head!!

      // Writes at most one segment per pass. For example, 10 bytes left in the segment with 25
      // remaining writes 10 bytes.
      val toWrite = min(remaining, (segment.limit - segment.pos).toLong()).toInt()
      stream.write(segment.data, segment.pos, toWrite)

      segment.pos += toWrite
      remaining -= toWrite
      source.size -= toWrite

      // A fully consumed segment is unlinked from the buffer and returned to the pool.
      if (segment.pos == segment.limit) {
        source.head = segment.pop()
        SegmentPool.recycle(segment)
      }
    }
  }

  @Throws(IOException::class)
  override fun flush() {
    stream.flush()
  }

  @Throws(IOException::class)
  override fun close() {
    stream.close()
  }

  override fun timeout(): Timeout = timeout

  override fun toString() = "sink($stream)"
}
