package unnamed

import android.graphics.Color

/** A text layer's style; null fields are left as they are when applied. */
data class TextStyle(val color: Int?, val fonts: List<FontStyle>?, val x: Float?, val y: Float?) {
    /**
     * The two results cover disjoint fields: build() never sets a position, buildAt() sets nothing
     * else.
     */
    class Builder {
        /** Black, no font style, placed by the layer. */
        fun build(): TextStyle = TextStyle(Color.BLACK, emptyList(), null, null)

        /** Only a position. */
        fun buildAt(x: Float, y: Float): TextStyle = TextStyle(null, null, x, y)
    }
}
