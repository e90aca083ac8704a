/*
 * Tests the card editor held by MainActivity's PhotoEditView. Each test starts a fresh
 * MainActivity, idles the main looper and takes the editor view. Helpers tap the view with down
 * and up events, fetch its one photo element and open the photo dialog by tapping inside that
 * photo. The tests cover the default card, the text and photo dialogs, sliders that are saved and
 * render once after several moves, crop results, and the composed 240 by 416 card in black, white
 * and red. They also cover adjustBitmap's colour rule, style and layout details, and the
 * permission path to the camera.
 */
package com.miriren.workcard.fragment.edit2

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import com.miriren.workcard.CardSending
import com.miriren.workcard.R
import com.miriren.workcard.acitivity.camera.TakeCameraActivity
import com.miriren.workcard.acitivity.main.MainActivity
import com.miriren.workcard.view.SetImageDialog
import com.miriren.workcard.view.SetTextDialog
import miriren.tnepd.photoedit.PhotoEditView
import miriren.tnepd.photoedit.dialog.InputTextDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.CardInputEvent
import unnamed.DefaultElementEditor
import unnamed.FontStyle
import unnamed.ImageData
import unnamed.ImageElement
import unnamed.ImageUtils
import unnamed.PreferenceUtils
import unnamed.TextElement
import unnamed.TextStyle
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CardEditorTest {

    private lateinit var activity: MainActivity
    private lateinit var view: PhotoEditView

    @Before
    fun setUp() {
        // A new activity for every test, so element edits from one test do not reach the next.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        view = activity.findViewById(R.id.photoEditView)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for the renders queued on the TaskExecutor, then for what they posted. */
    private fun awaitRenders() = CardSending.awaitTasks { false }

    private fun tap(x: Float, y: Float) {
        // Down and up at the same point and the same time make a tap, not a drag or a long press.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /**
     * single() throws unless the editor holds exactly one image element.
     */
    private fun photo() = view.elements.filterIsInstance<ImageElement>().single()

    private fun openImageDialog(): SetImageDialog {
        // Taps at half the photo's bitmap width and a third of its height, in view coordinates:
        // for a 120 by 150 photo that is (60, 50).
        tap(photo().getBitmapWidth() / 2f, photo().getBitmapHeight() / 3f)
        return ShadowDialog.getLatestDialog() as SetImageDialog
    }

    @Test
    fun defaultCardShowsPhotoNameAndDepartment() {
        assertTrue(photo().getBitmapWidth() > 0)
        assertEquals(listOf("姓名：张三", "部门：财务部"), view.elements.filterIsInstance<TextElement>().map { it.text })
    }

    @Test
    fun tappingATextEditsItsTextColourAndStyle() {
        val name = view.elements.filterIsInstance<TextElement>().first()
        val bounds = view.textBounds(name)
        // Centred across the name and just inside the top of its text bounds, which opens the text
        // dialog.
        tap(bounds.exactCenterX(), bounds.top + 2f)
        val dialog = ShadowDialog.getLatestDialog() as SetTextDialog
        assertTrue(dialog.isShowing)

        dialog.mBinding.viewRed.performClick()
        dialog.mBinding.textBold.performClick()
        // Text of spaces only is refused with a toast; the dialog stays open and the element keeps
        // its old text.
        dialog.mBinding.editText.setText("  ")
        dialog.mBinding.btnOk.performClick()
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals("姓名：张三", name.text)

        dialog.mBinding.editText.setText("姓名：李四")
        dialog.mBinding.btnOk.performClick()
        idle()
        // Once idled, the new text takes the chosen red colour and bold style, and the element
        // leaves editing mode.
        assertFalse(dialog.isShowing)
        assertEquals("姓名：李四", name.text)
        assertEquals(Color.RED, name.style.color)
        assertEquals(listOf(FontStyle.BOLD), name.style.fonts)
        assertFalse(name.isEditing)
    }

    @Test
    fun photoSlidersAreSavedAndRenderOnceAfterABurst() {
        val dialog = openImageDialog()
        val editor = view.editor as DefaultElementEditor
        // The change count and shown bitmap taken here show later that three slider moves make one
        // change and one new bitmap.
        val changes = editor.changeCount
        val shown = photo().getBitmap()

        val bars = dialog.binding.seekbarContent
        bars.seekbarContrast.progress = 60
        bars.seekbarBrightness.progress = 70
        bars.seekbarRedrange.progress = 80
        // Advancing 100 ms lets the render queued after the burst start, and awaitRenders waits
        // for it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        awaitRenders()

        assertEquals(changes + 1, editor.changeCount)
        assertTrue(photo().getBitmap() !== shown)
        // 50 is only the default read when nothing was saved; each bar's value is stored under its
        // own key.
        assertEquals(60, PreferenceUtils.getInt("bitmap.contrast", 50))
        assertEquals(70, PreferenceUtils.getInt("bitmap.brightness", 50))
        assertEquals(80, PreferenceUtils.getInt("bitmap.redrange", 50))
    }

    @Test
    fun cropResultReplacesThePhoto() {
        val dialog = openImageDialog()
        dialog.binding.button.performClick()
        // The image dialog's button starts CropImageActivity for a result, with request code 203.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(203, started.requestCode)
        assertEquals(CropImageActivity::class.java.name, started.intent.component!!.className)
        val options = started.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)!!
            .getParcelable<CropImageOptions>(CropImage.CROP_IMAGE_EXTRA_OPTIONS)!!
        // The crop keeps a fixed aspect ratio and asks for an output as wide as the photo.
        assertTrue(options.fixAspectRatio)
        assertEquals(photo().getBitmapWidth(), options.outputRequestWidth)

        // Walks index i over width times height as pixel (i % width, i / width); for width 120, i
        // = 250 is (10, 2).
        fun whites() = photo().getBitmap()!!.let { b -> (0 until b.width * b.height).count { b.getPixel(it % b.width, it / b.width) == Color.WHITE } }
        // Before the crop, the photo is not entirely white.
        assertTrue(whites() < photo().getBitmapWidth() * photo().getBitmapHeight())

        // Robolectric's MediaStore gives a blank 100x100 picture for the cropped file: the photo turns white.
        val result = CropImage.ActivityResult(null, Uri.fromFile(File(activity.cacheDir, "cropped.jpg")), null, floatArrayOf(), null, 0, null, 1)
        // Delivers the crop result to the activity as though CropImageActivity had returned it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        awaitRenders()

        // After the render every pixel is white, so the cropped picture replaced the photo.
        assertEquals(photo().getBitmapWidth() * photo().getBitmapHeight(), whites())
    }

    @Test
    fun composedCardIsPanelSizedInBlackWhiteAndRed() {
        // getPreviewBitmap composes the card at a fixed 240 by 416 pixels.
        val card = activity.getPreviewBitmap()
        assertEquals(240, card.width)
        assertEquals(416, card.height)
        val pixels = IntArray(240 * 416)
        card.getPixels(pixels, 0, 240, 0, 0, 240, 416)
        // With red taken out, exactly black and white remain, so the card holds no colour but
        // black, white and red.
        assertEquals(setOf(Color.BLACK, Color.WHITE), pixels.toSet() - Color.RED)
    }

    @Test
    fun redRangeDecidesWhatIsRedAndBrightnessMovesTheRest() {
        fun colours(colour: Int, brightness: Int, redRange: Int): Set<Int> {
            val src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
            src.eraseColor(colour)
            // The 4 by 4 source is scaled to 8 by 8 with contrast 50, so the set gathers the
            // colours of all 64 output pixels.
            val out = ImageUtils.adjustBitmap(src, 8, 8, 50, brightness, redRange)
            return (0 until 64).map { out.getPixel(it % 8, it / 8) }.toSet()
        }
        val pink = Color.rgb(200, 120, 120)
        // Red range 80 turns the whole pink square red, while at 50 none of it is red; the red
        // range alone moves this pink into red.
        assertEquals(setOf(Color.RED), colours(pink, 50, 80))
        assertFalse(colours(pink, 50, 50).contains(Color.RED))
        // With red range 50, gray becomes all white at brightness 100 and all black at 0.
        assertEquals(setOf(Color.WHITE), colours(Color.GRAY, 100, 50))
        assertEquals(setOf(Color.BLACK), colours(Color.GRAY, 0, 50))
    }

    @Test
    fun photoRestyledWithItsOwnBitmapKeepsItUsable() {
        val shown = photo().getBitmap()!!
        // Restyling with the bitmap already shown must keep that same object and must not recycle
        // it.
        photo().updateStyle(ImageData(0f, 0f, shown))
        assertSame(shown, photo().getBitmap())
        assertFalse(shown.isRecycled)
    }

    @Test
    fun italicOnlyTextIsNotDrawnBold() {
        val name = view.elements.filterIsInstance<TextElement>().first()
        name.applyStyle(TextStyle(null, listOf(FontStyle.ITALY), null, null))
        view.drawText(name, Canvas(Bitmap.createBitmap(240, 416, Bitmap.Config.ARGB_8888)))
        // Drawing sets the shared textPaint: an italic-only style gives no fake bold, and a skew
        // of -0.5.
        assertFalse(view.textPaint.isFakeBoldText)
        assertEquals(-0.5f, view.textPaint.textSkewX, 0f)
    }

    @Test
    fun newBackgroundResizesTheLaidOutView() {
        assertTrue(view.width > 0)
        // Halves the background after layout. The measuredWidth read right after the call is the
        // width the view has once the next layout has run.
        view.setBackgroundImageView(Bitmap.createBitmap(view.width / 2, view.height / 2, Bitmap.Config.ARGB_8888))
        val width = view.measuredWidth
        idle()
        assertEquals(width, view.width)
    }

    @Test
    fun inputTextDialogHandsTheEnteredTextOn() {
        // The listener gets the typed text when the finish icon is clicked, and the dialog closes.
        val dialog = InputTextDialog(activity)
        var entered: String? = null
        dialog.setOnFinishEditListener(object : InputTextDialog.OnFinishEditListener {
            override fun onFinishEdit(text: String) { entered = text }
        })
        dialog.show()
        dialog.findViewById<EditText>(R.id.editText).setText("部门：人事部")
        dialog.findViewById<View>(R.id.im_finish).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("部门：人事部", entered)
    }

    @Test
    fun photoAwayFromTheCornerIsComposedWhereThePageShowsIt() {
        val black = Bitmap.createBitmap(photo().getBitmapWidth(), photo().getBitmapHeight(), Bitmap.Config.ARGB_8888)
        black.eraseColor(Color.BLACK)
        // Hands the fragment an all-black photo with new texts, so the photo's area is easy to
        // find on the composed card.
        activity.supportFragmentManager.fragments.filterIsInstance<EditCardFragment>().single()
            .onFinishCardInfoInput(CardInputEvent(black, "姓名：李四", "部门：研发部"))
        // The card is 240 pixels wide, while the view is narrower, so positions on the page scale
        // up when composed; here the factor is above 1.5.
        val scale = 240f / view.width
        assertTrue(scale > 1.5f)
        // Moves the photo to (20, 20) on the page, which lands near 20 * scale on the card, for
        // example 40 for a scale of 2.
        photo().updateStyle(ImageData(20f, 20f, null))
        val card = activity.getPreviewBitmap()
        // Left of and above the scaled photo the page shows only the card's background.
        assertEquals(card.getPixel(1, 1), card.getPixel(21, (20 * scale).toInt() + 1))
        assertEquals(card.getPixel(1, 1), card.getPixel((20 * scale).toInt() + 1, 21))
        // Two pixels past the scaled corner the photo is black, so it was placed at the scaled
        // offset, not at (20, 20).
        assertEquals(Color.BLACK, card.getPixel((20 * scale).toInt() + 2, (20 * scale).toInt() + 2))
    }

    @Test
    fun grantingCameraAndPhotoReadingOpensTheCamera() {
        activity.findViewById<View>(R.id.tvGuild).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the dialog leads to a permission request, read from the activity's shadow.
        val request = shadowOf(activity).lastRequestedPermission
        // Storage writing is never granted on newer versions.
        val granted = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*granted)
        // Each requested permission is answered GRANTED only if it is in granted, so any storage
        // writing request is denied and the camera must open anyway.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { if (it in granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray())
        idle()
        // The ?. calls turn a missing start into a failed comparison with null instead of a
        // NullPointerException.
        assertEquals(TakeCameraActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
