/* libcompress: miriren.tnepd.compress.MainActivity.compress. */
#include <jni.h>

/* TODO(#5): compress(byte[]) */
