// Stand-in for org.wysaid.camera.CameraInstance of the gpuimage-plus camera library (no registry here serves it),
// the phone's camera device. org.wysaid.view.CameraRecordGLSurfaceView opens it; getInstance().stopCamera() stops it.
package org.wysaid.camera

class CameraInstance private constructor() {

    var isCameraOpened = false
        private set

    fun open() {
        isCameraOpened = true
    }

    /**
     * Only clears a flag; no device released.
     */
    fun stopCamera() {
        isCameraOpened = false
    }

    companion object {
        private val instance = CameraInstance()

        @JvmStatic
        fun getInstance() = instance
    }
}
