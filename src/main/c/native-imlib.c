/* libnative-imlib: the natives of com.mivinix.testgrayview.MainActivity. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* c: true when both byte arrays hold the same bytes. */
JNIEXPORT jboolean JNICALL Java_com_mivinix_testgrayview_MainActivity_c(JNIEnv *env, jclass cls, jbyteArray a, jbyteArray b)
{
    if (a == NULL || b == NULL) return a == b;
    jsize n = (*env)->GetArrayLength(env, a);
    if (n != (*env)->GetArrayLength(env, b)) return JNI_FALSE;
    jbyte *pa = (*env)->GetByteArrayElements(env, a, NULL);
    jbyte *pb = (*env)->GetByteArrayElements(env, b, NULL);
    int same = memcmp(pa, pb, (size_t) n) == 0;
    (*env)->ReleaseByteArrayElements(env, a, pa, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, b, pb, JNI_ABORT);
    return same ? JNI_TRUE : JNI_FALSE;
}

/*
 * a and b: the pixel kernels of ImageUtils. They bring ARGB pixels, in place, to the card panel's
 * black, white and red. type is the red range, 0..100: a pixel is red when its red exceeds both
 * green and blue by more than (100 - type) percent of 255, so a wider range makes more pixels red.
 * Both return the number of red pixels, or -1 when the arguments do not fit.
 */

#define BLACK ((jint) 0xFF000000)
#define WHITE ((jint) 0xFFFFFFFF)
#define RED ((jint) 0xFFFF0000)

static int red_threshold(jint range)
{
    if (range < 0) range = 0;
    if (range > 100) range = 100;
    return (100 - range) * 255 / 100;
}

static int is_red(jint p, int threshold)
{
    int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
    return r - (g > b ? g : b) > threshold;
}

static int luma(jint p)
{
    return (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
}

static jint *pixels_of(JNIEnv *env, jintArray pixels, jint width, jint height)
{
    if (pixels == NULL || width <= 0 || height <= 0) return NULL;
    if ((*env)->GetArrayLength(env, pixels) < (jlong) width * height) return NULL;
    return (*env)->GetIntArrayElements(env, pixels, NULL);
}

/* a: for a photo. What is not red is dithered to black and white (Floyd-Steinberg on the
 * luminance); red pixels pass no error on. */
JNIEXPORT jint JNICALL Java_com_mivinix_testgrayview_MainActivity_a(JNIEnv *env, jclass cls, jintArray pixels, jint width, jint height, jint type)
{
    jint *px = pixels_of(env, pixels, width, height);
    if (px == NULL) return -1;
    int threshold = red_threshold(type), reds = 0;
    /* errors of the current and the next row, in 1/16, with one spare column on each side */
    int *cur = calloc((size_t) width + 2, sizeof(int)), *next = calloc((size_t) width + 2, sizeof(int));
    if (cur == NULL || next == NULL) {
        free(cur);
        free(next);
        (*env)->ReleaseIntArrayElements(env, pixels, px, JNI_ABORT);
        return -1;
    }
    for (jint y = 0; y < height; y++) {
        for (jint x = 0; x < width; x++) {
            jint *p = px + (size_t) y * width + x;
            if (is_red(*p, threshold)) {
                *p = RED;
                reds++;
                continue;
            }
            int value = luma(*p) * 16 + cur[x + 1];
            int error = value < 128 * 16 ? value : value - 255 * 16;
            *p = value < 128 * 16 ? BLACK : WHITE;
            cur[x + 2] += error * 7 / 16;
            next[x] += error * 3 / 16;
            next[x + 1] += error * 5 / 16;
            next[x + 2] += error / 16;
        }
        int *t = cur;
        cur = next;
        next = t;
        for (jint i = 0; i < width + 2; i++) next[i] = 0;
    }
    free(cur);
    free(next);
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
    return reds;
}

/* b: for the whole card. Each pixel goes to red, or by its luminance to black or white, so text
 * and edges stay sharp. */
JNIEXPORT jint JNICALL Java_com_mivinix_testgrayview_MainActivity_b(JNIEnv *env, jclass cls, jintArray pixels, jint width, jint height, jint type)
{
    jint *px = pixels_of(env, pixels, width, height);
    if (px == NULL) return -1;
    int threshold = red_threshold(type), reds = 0;
    for (size_t i = 0; i < (size_t) width * height; i++) {
        if (is_red(px[i], threshold)) {
            px[i] = RED;
            reds++;
        } else {
            px[i] = luma(px[i]) < 128 ? BLACK : WHITE;
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
    return reds;
}
