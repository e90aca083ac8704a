package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import com.mivinix.testgrayview.MainActivity

/**
 * Brings pictures to the card panel's black, white and red. contrast and brightness run 0..100, 50
 * leaves the picture as it is; redRange (0..100) decides how red a pixel must be to be shown red.
 * The per-pixel work is libnative-imlib's.
 */
object ImageUtils {

    /** A photo: scaled to width x height, adjusted, then dithered. */
    @JvmStatic
    fun adjustBitmap(src: Bitmap, width: Int, height: Int, contrast: Int, brightness: Int, redRange: Int): Bitmap {
        return adjust(src, width, height, contrast, brightness) { pixels -> MainActivity.applyFilterA(pixels, width, height, redRange) }
    }

    /** The whole card: scaled to width x height, adjusted, then each pixel to the nearest colour. */
    @JvmStatic
    fun adjustCardBitmap(src: Bitmap, width: Int, height: Int, contrast: Int, brightness: Int, redRange: Int): Bitmap {
        return adjust(src, width, height, contrast, brightness) { pixels -> MainActivity.applyFilterB(pixels, width, height, redRange) }
    }

    /** Returns a new mutable bitmap; src is left as it is. */
    private fun adjust(src: Bitmap, width: Int, height: Int, contrast: Int, brightness: Int, filter: (IntArray) -> Int): Bitmap {
        // contrast 50 gives scale 1, 100 doubles the distance from mid-grey, and 0 turns
        // everything mid-grey.
        val scale = contrast / 50f
        // 128 * (1 - scale) keeps 128 fixed; brightness shifts every channel by up to ±127.5.
        // Example: contrast 75, brightness 50 gives scale 1.5 and offset -64, so 200 becomes 236
        // and 128 stays 128.
        val offset = 128 * (1 - scale) + (brightness - 50) * 2.55f
        // Alpha passes unchanged; the filter clamps each channel to 0..255.
        val matrix = ColorMatrix(floatArrayOf(
            scale, 0f, 0f, 0f, offset,
            0f, scale, 0f, 0f, offset,
            0f, 0f, scale, 0f, offset,
            0f, 0f, 0f, 1f, 0f))
        // FILTER_BITMAP_FLAG smooths the scaling.
        val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply { colorFilter = ColorMatrixColorFilter(matrix) }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Transparent parts of the picture come out as the card's white.
        canvas.drawColor(Color.WHITE)
        // The whole picture is stretched to width x height without keeping its aspect ratio. The
        // colour filter applies only to the picture, not to the white under it.
        canvas.drawBitmap(src, null, Rect(0, 0, width, height), paint)

        // One ARGB int per pixel, rows of width.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // The array is written back afterwards, so changes the filter makes to it are what ends up
        // in the bitmap; its return value is ignored.
        filter(pixels)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
