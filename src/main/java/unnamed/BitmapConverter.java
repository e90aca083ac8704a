package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

/**
 * Turns the card picture into panel planes: one bit a pixel, rows from the top, the leftmost
 * pixel in the high bit. A pixel is red, black or white (transparent counts as white).
 */
public class BitmapConverter {

    /** The picture mirrored left to right, for panels mounted mirrored. */
    public static Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // An x scale of -1 flips about the left edge, and createBitmap shifts the result back into
        // view.
        matrix.setScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /** Bit set for black pixels. */
    public static byte[] toBlackWhiteData(Bitmap bitmap, int width, int height) {
        return toPlane(bitmap, width, height, 0);
    }

    /** Bit set for white and red pixels (the inverse of toBlackWhiteData). */
    public static byte[] toWhiteBlackData(Bitmap bitmap, int width, int height) {
        return toPlane(bitmap, width, height, 1);
    }

    /** Bit set for red pixels. */
    public static byte[] toRedData(Bitmap bitmap, int width, int height) {
        return toPlane(bitmap, width, height, 2);
    }

    /** Run-length compression the card decompresses (libcompress). */
    public static byte[] compress(byte[] data) {
        return miriren.tnepd.compress.MainActivity.compress(data);
    }

    private static byte[] toPlane(Bitmap bitmap, int width, int height, int kind) {
        // A picture of another size is scaled with filtering. Only the scaled copy is recycled,
        // never the caller's bitmap.
        Bitmap source = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (source != bitmap) {
            source.recycle();
        }
        // Rows are padded to whole bytes. Width 250 gives 32 bytes a row, with the last 6 bits
        // left 0.
        int rowBytes = (width + 7) / 8;
        byte[] plane = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                boolean red = isRed(c);
                // Red takes precedence over black, so a pixel sets at most one of the black and
                // red planes.
                boolean black = !red && isBlack(c);
                // kind 0 is black, 1 is everything not black (white or red), and 2 is red.
                boolean set = kind == 0 ? black : kind == 1 ? !black : red;
                if (set) {
                    // For example, x = 10 sets bit 0x20 in byte 1 of the row.
                    plane[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return plane;
    }

    private static boolean isRed(int c) {
        // Pixels with alpha under 128 are never red or black, so they count as white.
        return Color.alpha(c) >= 128 && Color.red(c) >= 128 && Color.green(c) < 128 && Color.blue(c) < 128;
    }

    private static boolean isBlack(int c) {
        // Luma with weights 299/587/114 per 1000, black below half brightness. Grey 100,100,100
        // gives 100000 < 128000, so it is black.
        return Color.alpha(c) >= 128
                && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128 * 1000;
    }
}
