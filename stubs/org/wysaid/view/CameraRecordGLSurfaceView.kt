// Stand-in for org.wysaid.view.CameraRecordGLSurfaceView of the gpuimage-plus camera library (no registry here
// serves it) and for the camera it shows. Only the members TakeCameraActivity calls. The preview is a plain
// colour, filters are not applied, and a shot is a picture of the size last set by presetRecordingSize or
// setPictureSize.
package org.wysaid.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import org.wysaid.camera.CameraInstance

class CameraRecordGLSurfaceView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs) {

    fun interface OnCreateCallback {
        fun createOver()
    }

    fun interface TakePictureCallback {
        fun takePictureOK(bmp: Bitmap?)
    }

    fun interface ReleaseOKCallback {
        fun okay()
    }

    private val camera = CameraInstance.getInstance()
    private var pictureWidth = 480
    private var pictureHeight = 640
    private var backForward = false
    private var onCreateCallback: OnCreateCallback? = null

    init {
        setEGLContextClientVersion(2)
        setRenderer(object : Renderer {
            override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
                onCreateCallback?.createOver()
            }

            override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
                GLES20.glViewport(0, 0, width, height)
            }

            override fun onDrawFrame(gl: GL10?) {
                GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            }
        })
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun presetRecordingSize(width: Int, height: Int) {
        pictureWidth = width
        pictureHeight = height
    }

    fun setPictureSize(width: Int, height: Int, isBigger: Boolean) {
        // The isBigger argument is ignored and the size is taken exactly as given, whereas the
        // library picks a nearby size the camera supports.
        presetRecordingSize(width, height)
    }

    fun setOnCreateCallback(callback: OnCreateCallback?) {
        onCreateCallback = callback
    }

    fun setFilterWithConfig(config: String) {}

    fun setFilterIntensity(intensity: Float) {}

    fun presetCameraForward(isBackForward: Boolean) {
        backForward = isBackForward
    }

    fun isCameraBackForward() = backForward

    fun setFlashLightMode(mode: String) {}

    fun switchCamera() {
        backForward = !backForward
    }

    fun takeShot(callback: TakePictureCallback) {
        if (!camera.isCameraOpened) return callback.takePictureOK(null)
        val picture = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888)
        picture.eraseColor(if (backForward) Color.rgb(60, 120, 180) else Color.rgb(200, 150, 120))
        callback.takePictureOK(picture)
    }

    // The camera itself is stopped by CameraInstance.stopCamera(); the view has nothing else to free.
    fun release(callback: ReleaseOKCallback?) {
        callback?.okay()
    }

    override fun onResume() {
        super.onResume()
        if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camera.open()
        }
    }
}
