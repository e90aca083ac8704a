// Stand-in for the phone's camera device, under the name the app gives it (the camera instance of the
// gpuimage-plus camera library, which no registry here serves). org.wysaid.view.CameraRecordGLSurfaceView
// opens it; getInstance().release() stops it. It is not the event bus.
package unnamed

class EventBusManager private constructor() {

    var isCameraOpened = false
        private set

    fun open() {
        isCameraOpened = true
    }

    fun release() {
        isCameraOpened = false
    }

    companion object {
        private val instance = EventBusManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
