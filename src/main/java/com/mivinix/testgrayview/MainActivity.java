/*
 * Static wrappers that pass their arguments unchanged to three native methods and return the
 * native result. Calling any of them before the native library that implements those methods is
 * loaded throws UnsatisfiedLinkError.
 */
package com.mivinix.testgrayview;

public class MainActivity {
    public static native int a(int []pixels, int width, int height, int type);
    public static native int b(int []pixels, int width, int height, int type);
    public static native boolean c(byte []bytesA, byte[] bytesB);

    public static int applyFilterA(int []pixels, int width, int height, int type) {
        return a(pixels, width, height, type);
    }

    public static int applyFilterB(int []pixels, int width, int height, int type) {
        return b(pixels, width, height, type);
    }

    public static boolean compareBytes(byte[] bytesA, byte[] bytesB) {
        return c(bytesA, bytesB);
    }
}
