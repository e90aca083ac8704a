/*
 * Shows an image in a crop view whose frame is locked to the width and height sent by the
 * launcher. On confirm, a dialog asks for a name and department, then the cropped bitmap and both
 * values are posted through EventBus and the activity finishes. The image comes from a non-empty
 * source URI, loaded once storage permission is held, or else from decoded bitmap bytes. The crop
 * listeners are attached in onStart and removed in onStop. Any load or crop result goes to
 * setResult, which shows a message and finishes.
 */
package com.miriren.workcard.acitivity.photo

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageView.CropResult
import com.canhub.cropper.CropImageView.OnCropImageCompleteListener
import com.canhub.cropper.CropImageView.OnSetImageUriCompleteListener

import com.miriren.workcard.R
import com.miriren.workcard.databinding.ActivityPhotoBinding
import com.miriren.workcard.view.CardTextDialog

import unnamed.CardInputEvent
import org.greenrobot.eventbus.EventBus
import unnamed.Logger
import unnamed.MessageHelper

class PhotoActivity : AppCompatActivity(),
    OnSetImageUriCompleteListener,
    OnCropImageCompleteListener {

    private lateinit var cropImageView: CropImageView
    private var sourceUri: Uri? = null
    private var bitmap: Bitmap? = null

    private lateinit var options: CropImageOptions
    private var dialog: CardTextDialog? = null

    private fun onCancelClick(v: View) {
        finish()
    }

    private fun onConfirmClick(v: View) {
        showNameDialog()
    }

    private val binding by lazy {
        ActivityPhotoBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        cropImageView = findViewById<CropImageView>(R.id.cropImageView)!!

        // The bundle and its "bitmap" bytes are required: `!!` throws if either is missing, even
        // when a URI will be used instead.
        val bundle = intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE")!!
        sourceUri = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE")
        val bitmapArray = bundle.getByteArray("bitmap")!!

        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        val width = bundle.getInt("width")
        val height = bundle.getInt("height")
        Logger.log("phototActivity:  width = $width , height = $height")

        // These options are kept because cropAndFinish reads the output size from them. For
        // example, width 300 and height 400 give a fixed 3:4 frame and a 300×400 output.
        options = CropImageOptions().apply {
            guidelines = CropImageView.Guidelines.ON
            outputRequestWidth = width
            outputRequestHeight = height
            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_EXACT
            aspectRatioX = width
            aspectRatioY = height
            fixAspectRatio = true
        }

        cropImageView.guidelines = options.guidelines
        cropImageView.setAspectRatio(width, height)
        cropImageView.setFixedAspectRatio(true)

        // A non-empty URI is preferred over the passed bitmap; if storage permission is needed, it
        // is requested and the image is loaded in onRequestPermissionsResult once it is granted.
        if (sourceUri != null && sourceUri != Uri.EMPTY) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    ), 201
                )
            } else {
                cropImageView.setImageUriAsync(sourceUri)
            }
        } else {
            cropImageView.setImageBitmap(bitmap)
        }


        binding.tvBack.setOnClickListener(this::onCancelClick)
        binding.tvOk.setOnClickListener(this::onConfirmClick)
    }

    override fun onCropImageComplete(view: CropImageView, result: CropResult) {
        setResult(result.uriContent, result.error, result.sampleSize)
    }

    /**
     * A successful load applies the initial crop rectangle and rotation only if the options carry
     * them. Neither is set in onCreate.
     */
    override fun onSetImageUriComplete(
        view: CropImageView,
        uri: Uri,
        error: java.lang.Exception?
    ) {
        if(error == null) {
            options.initialCropWindowRectangle?.run {
                cropImageView.cropRect = this
            }
            if (options.initialRotation > -1) {
                cropImageView.rotatedDegrees = options.initialRotation
            }
        }else {
            // With no crop result to report, a sample size of 1 is passed along with the error.
            setResult(null, error, 1)
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code 201 is the storage request made in onCreate for the source URI.
        if (requestCode == 201 &&
            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            cropImageView.setImageUriAsync(sourceUri)
        }
    }

    override fun onStart() {
        super.onStart()
        // Listeners exist only while the activity is started, so a load that finishes after onStop
        // reaches neither callback.
        cropImageView.setOnSetImageUriCompleteListener(this)
        cropImageView.setOnCropImageCompleteListener(this)
    }

    override fun onStop() {
        super.onStop()
        cropImageView.setOnSetImageUriCompleteListener(null)
        cropImageView.setOnCropImageCompleteListener(null)
    }

    /**
     * Whatever its arguments, this shows a fixed prompt and closes the activity.
     */
    fun setResult(uri: Uri?, error: java.lang.Exception?, sampleSize: Int) {
        MessageHelper.show("重新拍照")
        finish()
    }

    /**
     * RESIZE_EXACT returns a bitmap of exactly the requested size. `!!` throws if the view has no
     * image to crop.
     */
    fun cropAndFinish(name: String, department: String) {
        val croppedImage = cropImageView
            .getCroppedImage(
                options.outputRequestWidth,
                options.outputRequestHeight,
                CropImageView.RequestSizeOptions.RESIZE_EXACT
            )!!
        EventBus.getDefault().post(CardInputEvent(croppedImage, name, department))
        finish()
    }


    fun showNameDialog() {
        // The dialog is built once and reused, so its OK callback is registered only one time.
        if (dialog == null) {
            dialog = CardTextDialog(this).apply {
                setOnOKCallback { name, department -> cropAndFinish(name, department) }
            }
        }
        dialog?.show()
    }
}
