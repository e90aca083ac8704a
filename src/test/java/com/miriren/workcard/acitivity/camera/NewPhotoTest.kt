/*
 * Tests the camera path from the card editor. openCamera grants the given permissions, starts
 * MainActivity, taps its photo button and builds TakeCameraActivity from the intent it started.
 * The tests cover refused and empty permission answers. They follow a shot through PhotoActivity's
 * cropper and the card text dialog into the editor, and check that a source picture loads once
 * storage reading is granted. mainController is kept in a field so that closeEditor can destroy
 * MainActivity after each test.
 */
package com.miriren.workcard.acitivity.camera

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import com.canhub.cropper.BitmapUtils
import com.canhub.cropper.CropImageView
import com.miriren.workcard.CardSending
import com.miriren.workcard.R
import com.miriren.workcard.acitivity.main.MainActivity
import com.miriren.workcard.acitivity.photo.PhotoActivity
import com.miriren.workcard.view.CardTextDialog
import miriren.tnepd.photoedit.PhotoEditView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import unnamed.ImageElement
import unnamed.TextElement
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewPhotoTest {

    /**
     * Set by openCamera, which every test calls, so closeEditor finds it initialised.
     */
    private lateinit var mainController: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the editor's photo button and starts the camera screen it asks for. */
    private fun openCamera(vararg granted: String): ActivityController<TakeCameraActivity> {
        // Granting before MainActivity starts means its permission checks already see these
        // grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*granted)
        mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = mainController.get()
        idle()
        main.findViewById<View>(R.id.tvGuild).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // The camera screen is built from the intent the editor queued, so it keeps that intent's
        // extras, such as width and height.
        return Robolectric.buildActivity(TakeCameraActivity::class.java, intent).setup()
    }

    /** The editor leaves the event bus, so later tests' events don't reach it. */
    @After
    fun closeEditor() {
        mainController.pause().stop().destroy()
    }

    @Test
    fun refusedPermissionsCloseTheCameraWithAToast() {
        val camera = openCamera(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).get()
        val request = shadowOf(camera).lastRequestedPermission
        // Answers the camera's own request with DENIED for every permission it asked for.
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("拍照不能没有权限", ShadowToast.getTextOfLatestToast())
        assertTrue(camera.isFinishing)
    }

    @Test
    fun shotCroppedAndNamedBecomesTheCardAndClosesTheCamera() {
        val controller = openCamera(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
        val camera = controller.get()
        // The photo size the editor asked for; both the crop area and the new photo must match it.
        val width = camera.intent.getIntExtra("width", 0)
        val height = camera.intent.getIntExtra("height", 0)
        val editView = main.findViewById<PhotoEditView>(R.id.photoEditView)
        // Copies the current photo, so later pixels can be compared with sameAs even if the
        // element's bitmap changes.
        val oldPhoto = editView.elements.filterIsInstance<ImageElement>().single().getBitmap()!!.let { it.copy(it.config!!, false) }

        camera.findViewById<View>(R.id.btnTake).performClick()
        val photoIntent = shadowOf(camera).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, photoIntent.component!!.className)
        // The camera is paused and stopped while PhotoActivity is on top, and destroyed only after
        // it has been asked to finish.
        controller.pause().stop()
        val photo = Robolectric.buildActivity(PhotoActivity::class.java, photoIntent).setup().get()
        // The cropper's whole image is exactly width by height, so the shot was produced at the
        // requested size.
        assertEquals(Rect(0, 0, width, height), photo.findViewById<CropImageView>(R.id.cropImageView).wholeImageRect)

        photo.findViewById<View>(R.id.tvOK).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CardTextDialog
        dialog.binding.etName.setText("姓名：李四")
        dialog.binding.tvOK.performClick()
        // With only the name filled, OK keeps the dialog open and the photo screen running; the
        // department is needed too.
        assertTrue(dialog.isShowing)
        assertFalse(photo.isFinishing)

        dialog.binding.etDepartment.setText("部门：研发部")
        dialog.binding.tvOK.performClick()
        // Runs what OK posted: the dialog closes and both the photo and camera screens finish.
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(photo.isFinishing)
        assertTrue(camera.isFinishing)
        val head = editView.elements.filterIsInstance<ImageElement>().single()
        assertEquals(width, head.getBitmapWidth())
        assertEquals(height, head.getBitmapHeight())
        assertFalse(head.getBitmap()!!.sameAs(oldPhoto))
        // The two entered lines become the editor's text elements, in order.
        assertEquals(listOf("姓名：李四", "部门：研发部"), editView.elements.filterIsInstance<TextElement>().map { it.text })
        controller.destroy()
    }

    @Test
    fun emptyPermissionResultClosesTheCameraWithAToast() {
        val camera = openCamera(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).get()
        // A cancelled request answers with no permissions at all.
        camera.onRequestPermissionsResult(shadowOf(camera).lastRequestedPermission.requestCode, arrayOf(), IntArray(0))
        // An empty answer is handled as a refusal.
        assertEquals("拍照不能没有权限", ShadowToast.getTextOfLatestToast())
        assertTrue(camera.isFinishing)
    }

    @Test
    fun sourcePictureLoadsOnceStorageReadingIsGranted() {
        val controller = openCamera(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
        controller.get().findViewById<View>(R.id.btnTake).performClick()
        val photoIntent = shadowOf(controller.get()).nextStartedActivity
        // Only the intent PhotoActivity needs is kept; the camera is gone before PhotoActivity
        // starts.
        controller.pause().stop().destroy()
        val source = File(main.cacheDir, "source.png")
        // A 30 by 40 PNG written to the cache directory is the picture PhotoActivity will load.
        source.outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The URI is put into the bundle already inside the intent, which changes the source
        // PhotoActivity reads.
        photoIntent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE")!!.putParcelable("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(source))
        // Reading storage is withdrawn, so PhotoActivity has to ask for it before loading.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

        // The largest texture size comes from the phone's GL driver, which is not here: the
        // cropper's own default stands in for it.
        ReflectionHelpers.setStaticField(BitmapUtils::class.java, "mMaxTextureSize", 2048)
        val photo = Robolectric.buildActivity(PhotoActivity::class.java, photoIntent).setup().get()
        val request = shadowOf(photo).lastRequestedPermission
        // Exactly that one permission is requested.
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        photo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val cropView = photo.findViewById<CropImageView>(R.id.cropImageView)
        // Loading finishes asynchronously; the wait ends once the cropper reports a whole image,
        // which must be the 30 by 40 source.
        CardSending.idleUntil { cropView.wholeImageRect != null }
        assertEquals(Rect(0, 0, 30, 40), cropView.wholeImageRect)
    }
}
