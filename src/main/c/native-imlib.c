/* libnative-imlib: the natives of com.mivinix.testgrayview.MainActivity. */
#include <jni.h>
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

/* TODO(#4): a and b, the pixel kernels of ImageUtils. */
