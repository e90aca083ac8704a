package unnamed;

import android.opengl.GLES20;

import miriren.ext.crash.utils.LogUtils;

/**
 * OpenGL helpers for GlShaderProgram.
 */
public class GlUtils {

    /** Logs every pending GL error, tagged with the operation that ran before it. */
    public static void checkGlError(String op) {
        int error;
        // glGetError returns one flag and clears it, so loop until GL_NO_ERROR. Must run on the
        // thread holding the current GL context.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            LogUtils.e(op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
