/*
 * Runs a camera screen that first makes sure camera and storage permissions are granted, then
 * starts a GL camera preview with a beautify filter. A shot is compressed to PNG bytes and handed,
 * together with the requested width and height, to PhotoActivity. The permission list and result
 * launcher are built at construction; onCreate either calls initCamera directly or waits for
 * onPermissionResult, which calls it only when every permission is granted. The flash button works
 * only while the back camera is active, and a CardInputEvent on the event bus closes the screen.
 */
package com.miriren.workcard.acitivity.camera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import miriren.ext.base.activity.BaseActivity
import com.miriren.workcard.R
import com.miriren.workcard.acitivity.photo.PhotoActivity
import com.miriren.workcard.databinding.ActivityTakeCameraBinding
import java.io.ByteArrayOutputStream
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.wysaid.camera.CameraInstance
import unnamed.CardInputEvent
import unnamed.MessageHelper
import unnamed.Logger

class TakeCameraActivity : BaseActivity() {

    /**
     * Callers pass the wanted picture size as "width" and "height" extras; onCreate reads them
     * back and setupCamera applies them.
     */
    companion object Launcher {
        /**
         * 启动
         */
        fun start(context: Context, width: Int, height: Int) {
            val intent = Intent(context, TakeCameraActivity::class.java)
            intent.putExtra("width", width)
            intent.putExtra("height", height)
            context.startActivity(intent)
        }
    }

    private val binding by lazy { ActivityTakeCameraBinding.inflate(layoutInflater) }
    private val permissions: List<String>
    private val permissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Used only when the launching intent carries no size extras, giving a 2048 x 2048 picture.
     */
    private var width: Int = 2048
    private var height: Int = 2048

    /**
     * The launcher is registered during construction because registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    init {
        val list = mutableListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        list.apply {
            // On Q and later ACCESS_MEDIA_LOCATION is added; below Q WRITE_EXTERNAL_STORAGE
            // appears twice, and the result map, keyed by permission name, holds it as one entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                add(Manifest.permission.ACCESS_MEDIA_LOCATION)
            } else {
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        permissions = list
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                onPermissionResult(it)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen slides in from the bottom; finish() mirrors this with the slide-out.
        overridePendingTransition(R.anim.slide_bottom_in, 0)
        setContentView(binding.root)
        width = intent.getIntExtra("width", width)
        height = intent.getIntExtra("height", height)
        // With everything already granted no dialog is shown; otherwise setup is deferred to
        // onPermissionResult.
        if (checkPermissions()) {
            initCamera()
        } else {
            permissionLauncher.launch(permissions.toTypedArray())
        }
        binding.imBack.setOnClickListener {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_bottom_out)
    }

    private fun checkPermissions(): Boolean {
        // all() stops at the first permission that is not granted, so later ones are neither
        // checked nor logged.
        return permissions.all {
            val result = ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
            Logger.log("it=$it , result = $result")
            ContextCompat.checkSelfPermission(
                this,
                it
        ) == PackageManager.PERMISSION_GRANTED}
    }

    private fun onPermissionResult(it: Map<String, Boolean>) {
        it.iterator().forEach {
            Logger.log("key=${it.key} ,val=${it.value}")
        }
        // An empty result map, which can happen when a request is cancelled, is treated as refused.
        if (it.isNotEmpty() && it.all { mpIt -> mpIt.value }) {
            initCamera()
        } else {
            // Any refused permission closes the screen after the message, so setupCamera never
            // runs without camera access.
            MessageHelper.show("拍照不能没有权限")
            finish()
        }
    }

    private fun initCamera() {
        setupCamera()
        // Reached only after permissions are granted, so the card-input subscription exists only
        // once the camera is being set up.
        useEventBus()
    }

    private fun setupCamera() {
        with(binding) {
            myGLSurfaceView.presetRecordingSize(480, 640)
            myGLSurfaceView.setPictureSize(width, height, true)
            myGLSurfaceView.setZOrderOnTop(false)
            myGLSurfaceView.setZOrderMediaOverlay(true)

            // Filter and intensity are applied in the create callback because the GL surface must
            // exist before a filter can be set on it.
            myGLSurfaceView.setOnCreateCallback {
                myGLSurfaceView.setFilterWithConfig("@beautify bilateral 100 3.5 2 ")
                myGLSurfaceView.setFilterIntensity(0.8f)
            }
            // The flash button stays hidden until the camera is switched to the back-facing one.
            myGLSurfaceView.presetCameraForward(false)

            imFlash.setVisibility(View.INVISIBLE)

            imFlash.setOnClickListener { view -> onFlashClick(binding, this@TakeCameraActivity, view) }

            imShot.setOnClickListener { view ->
                onSwitchCameraClick(binding, this@TakeCameraActivity, view)
            }

            btnTake.setOnClickListener { view ->
                binding.myGLSurfaceView.takeShot { onPictureTaken(it) }
            }

        }
    }

    private fun onPictureTaken(bitmap: Bitmap?) {
        if (bitmap != null) {
            openPhotoActivity(bitmap)
        } else {
            showError("照片保存失败")
        }
    }

    /**
     * 打开 PhotoActivity
     */
    private fun openPhotoActivity(bitmap: Bitmap) {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect; the full bitmap travels as
        // bytes inside the nested bundle under "bitmap".
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        val bitmapByte = output.toByteArray()

        val intent = Intent()
        intent.setClass(this@TakeCameraActivity, PhotoActivity::class.java)
        val bundle = Bundle()
        bundle.putByteArray("bitmap", bitmapByte)
        bundle.putInt("width", width)
        bundle.putInt("height", height)
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
        startActivity(intent)
    }

    private fun showError(msg: String) {
        // Posting through the view runs the toast on the main thread whichever thread delivers the
        // shot result.
        binding.myGLSurfaceView.post { showToast2(msg) }
    }

    private fun showToast2(content: String) {
        MessageHelper.showToast(content)
    }

    /**
     * flashIndex points at the mode the next click will send, so the first click on a freshly
     * shown button turns the torch on.
     */
    private var flashIndex = 0 //0 关闭  1 开启
    private var flashModes = arrayOf(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF)

    private fun onFlashClick(binding: ActivityTakeCameraBinding, activity: TakeCameraActivity, view: View) {
        if (binding.myGLSurfaceView.isCameraBackForward()) {
            binding.myGLSurfaceView.setFlashLightMode(flashModes[flashIndex])
            // Worked cycle: index 0 sends TORCH and becomes 1, so the icon shows on; the next
            // click sends OFF and wraps to 0, so the icon shows off.
            flashIndex = ++flashIndex % flashModes.size
            Logger.log("flashIndex =  $flashIndex")
            updateFlashIcon(flashIndex == 1)
        }
    }

    private fun onSwitchCameraClick(binding: ActivityTakeCameraBinding, activity: TakeCameraActivity, view: View) {
        // After switchCamera(), isCameraBackForward() is checked again. If it is false, the flash
        // button is hidden and the index is reset so the next use starts from TORCH.
        binding.myGLSurfaceView.switchCamera()
        if (binding.myGLSurfaceView.isCameraBackForward()) {
            binding.imFlash.setVisibility(View.VISIBLE)
            // The icon is set to off, and flashIndex is reset with it so the next use sends TORCH.
            updateFlashIcon(false)
            flashIndex = 0
        } else {
            binding.imFlash.setVisibility(View.INVISIBLE)
            flashIndex = 0
        }
    }

    private fun updateFlashIcon(isON: Boolean) {
        if (isON) {
            binding.imFlash.setImageResource(R.mipmap.ic_camera_flash_on)
        } else {
            binding.imFlash.setImageResource(R.mipmap.ic_camera_flash_off)
        }
    }

    /**
     * The event's content is ignored; any CardInputEvent closes the screen, delivered on the main
     * thread.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishCardInfoInput(event: CardInputEvent) {
        finish()
    }

    override fun onPause() {
        super.onPause()
        // The camera is stopped in onPause; the event bus stays registered, so the card input event
        // still closes this screen while it is paused.
        CameraInstance.getInstance().stopCamera()
        with(binding.myGLSurfaceView) {
            // release(null) is called before the surface pauses.
            release(null)
            onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        with(binding.myGLSurfaceView) {
            // Only the GL surface is resumed here.
            onResume()
        }
    }
}
