/*
 * Holds an image layer's position and bitmap for export. Equality compares positions with
 * Float.compareTo, so NaN equals NaN while 0.0 differs from -0.0, and compares bitmaps with
 * equals; hashCode combines the same three fields, keeping it consistent with equals.
 */
package unnamed

import android.graphics.Bitmap

class ImageFeature(private val posX: Float, private val posY: Float, private val bitmap: Bitmap) : ElementFeature() {

    fun getBitmap(): Bitmap {
        return bitmap
    }


    fun getPosX(): Float {
        return posX
    }


    fun getPosY(): Float {
        return posY
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageFeature) return false

        if (posX.compareTo(other.posX) != 0) return false
        if (posY.compareTo(other.posY) != 0) return false
        if (bitmap != other.bitmap) return false

        return true
    }

    override fun hashCode(): Int {
        var result = posX.hashCode()
        result = 31 * result + posY.hashCode()
        result = 31 * result + bitmap.hashCode()
        return result
    }





    override fun toString(): String {
        return "ImageFeature(x=$posX, y=$posY, bitmap=$bitmap)"
    }


}
