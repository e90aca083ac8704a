/* libcompress: miriren.tnepd.compress.MainActivity.compress.
 * Plain run-length coding, the format the work card decompresses: the data becomes pairs of a
 * count (1..255) and the byte repeated count times. */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jbyteArray JNICALL Java_miriren_tnepd_compress_MainActivity_compress(JNIEnv *env, jclass cls, jbyteArray src_buff)
{
    jsize n = (*env)->GetArrayLength(env, src_buff);
    jbyte *src = (*env)->GetByteArrayElements(env, src_buff, NULL);
    jbyte *out = malloc(2 * (size_t) n + 1);
    jsize len = 0;
    for (jsize i = 0; i < n;) {
        jsize run = 1;
        while (i + run < n && run < 255 && src[i + run] == src[i]) run++;
        out[len++] = (jbyte) run;
        out[len++] = src[i];
        i += run;
    }
    (*env)->ReleaseByteArrayElements(env, src_buff, src, JNI_ABORT);
    jbyteArray result = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, result, 0, len, out);
    free(out);
    return result;
}
