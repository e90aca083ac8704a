package unnamed

import android.graphics.Bitmap

/** An image layer's position and bitmap; null fields are left as they are when applied. */
data class ImageData(val x: Float?, val y: Float?, val bitmap: Bitmap?) {
    class Builder {
        /**
         * Every field is null, so applying it changes nothing.
         */
        fun build(): ImageData = ImageData(null, null, null)

        fun setBitmap(bitmap: Bitmap): ImageData = ImageData(null, null, bitmap)
    }
}
