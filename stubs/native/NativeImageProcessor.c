/*
 * Stand-in for libNativeImageProcessor, the native library of a third-party photo-filter library
 * that MyApplication only loads (System.loadLibrary("NativeImageProcessor")); no Java code of that
 * library is used, so the stand-in exports nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
