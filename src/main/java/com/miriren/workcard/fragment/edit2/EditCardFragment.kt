/*
 * Shows an editable card made of a photo layer and two text layers, lets the user restyle the text
 * and swap or retune the photo, and renders the result at the page size of the activity's current
 * EPD info. Setup runs from onViewCreated through onEditorReady, which wires the buttons and
 * editor, then loadDefaultHead, which sizes the editor and builds the default layers. Editor
 * callbacks open reusable text and image dialogs only while ready is true, and image changes are
 * re-rendered by RenderTask on TaskExecutor. headImage is the shared photo source read by
 * composeCard, drawCardInfo and RenderTask, and it is replaced and recycled by replaceHeadImage
 * and onFinishCardInfoInput.
 */
package com.miriren.workcard.fragment.edit2

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

import com.miriren.workcard.R
import com.miriren.workcard.acitivity.about.AboutActivity
import com.miriren.workcard.acitivity.camera.TakeCameraActivity
import com.miriren.workcard.acitivity.main.MainActivity
import com.miriren.workcard.databinding.FragmentEditCard2Binding
import com.miriren.workcard.fragment.base.BaseFragment
import com.miriren.workcard.view.SetImageDialog
import com.miriren.workcard.view.SetTextDialog

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.ThreadMode

import unnamed.CardInputEvent
import unnamed.ElementEditor
import unnamed.EditorListener
import unnamed.ImageData
import unnamed.ImageFeature
import unnamed.ImageUtils
import unnamed.Logger
import unnamed.PreferenceUtils
import org.greenrobot.eventbus.Subscribe
import unnamed.TaskExecutor
import unnamed.TextStyle

/**
 * As the EditorListener, it receives the editor's text, image and layer callbacks once
 * onEditorReady registers it.
 */
class EditCardFragment : BaseFragment(), EditorListener {

    /**
     * Built lazily from the host activity's inflater on first access, which onCreateView triggers,
     * so the activity must be attached by then.
     */
    private val binding: FragmentEditCard2Binding by lazy {
        FragmentEditCard2Binding.inflate(
            LayoutInflater.from(
                activity
            )
        )
    }

    /**
     * Assigned only in onEditorReady; touching it earlier, for example calling composeCard before
     * the view exists, throws UninitializedPropertyAccessException.
     */
    private lateinit var editor: ElementEditor
    /**
     * Both dialogs are created on first use, added as lifecycle observers and then reused for
     * every later edit.
     */
    private var textDialog: SetTextDialog? = null
    private var imageDialog: SetImageDialog? = null

    /**
     * Gates onTextEdit and onImageEdit, which return at once while it is false; it is cleared
     * during reloads and card input and set again once the head layer is rebuilt.
     */
    private var ready = false
    /**
     * The photo source at card scale: width equals cardWidth and height is 1.35 times that, and
     * every head layer is scaled back to this size.
     */
    private lateinit var headImage: Bitmap

    /**
     * Pixel size of the editor view and its background, set by initEditorSize; composeCard derives
     * its page scale from cardWidth.
     */
    private var cardWidth = 200
    private var cardHeight = 200

    /** 把上面的头像裁剪成 下面对应的大小 **/
    private var photoWidth = 200
    /**
     * Set in loadDefaultHead to the page width and 1.35 times it; adjustBitmap renders the photo
     * at this size before the result is scaled back to headImage's size.
     */
    private var photoHeight = 200

    /**
     * RGB_565 carries no alpha, so the result is an opaque fill used as the editor background.
     */
    private fun createSolidBitmap(width: Int, height: Int, color: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(color)
        return bitmap
    }

    /**
     * Brightness, contrast and red range are read from PreferenceUtils on every call with a
     * default of 50, so each render uses whatever values are stored at that moment.
     */
    private fun getBrightness(): Int {
        return PreferenceUtils.getInt("bitmap.brightness", 50)
    }

    private fun getContrast(): Int {
        return PreferenceUtils.getInt("bitmap.contrast", 50)
    }

    private fun getRedRange(): Int {
        return PreferenceUtils.getInt("bitmap.redrange", 50)
    }

    /**
     * Returns the root of the lazily built binding instead of inflating with the given inflater
     * and container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs directly from here, not from a callback fired by the editor.
        onEditorReady()
    }

    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity.
     */
    private fun getMainActivity(): MainActivity {
        return activity as MainActivity
    }

    /**
     * Closes any open edit and dismisses both dialogs before exporting, so the bitmap reflects
     * only committed layers.
     */
    fun composeCard(): Bitmap {
        if (editor.isEditing())
            editor.finishEdit()

        textDialog?.dismiss()
        imageDialog?.dismiss()

        val pageInfo = getMainActivity().curEPDInfo
        val source = editor.exportBitmap(pageInfo.width, pageInfo.height)
        val paint = Paint()

        // Worked example: a page width of 400 and cardWidth 240 give a scale of about 1.667, so a
        // 240-wide image layer at posX 12 is redrawn 400 wide at x 20; heights use the same
        // width-based factor.
        val scale = pageInfo.width * 1.0f / cardWidth

        val elements = editor.getElements()
        // source is recycled right after this call, so only card is drawn on and returned from
        // here on.
        val card = ImageUtils.adjustCardBitmap(source, source.width, source.height, 98, 30, 95)
        val canvas = Canvas(card)
        source.recycle()

        // Image layers are drawn again from headImage at page scale and position over the adjusted
        // card, so the photo gets its own contrast, brightness and red range settings rather than
        // the card's fixed 98, 30, 95.
        for (element in elements) {
            if (element is ImageFeature) {
                val bm = ImageUtils.adjustBitmap(
                    headImage,
                    (element.getBitmap().width * 1.0f * scale).toInt(),
                    (element.getBitmap().height * 1.0f * scale).toInt(), getContrast(), getBrightness(),
                    getRedRange()
                )
                canvas.drawBitmap(bm, element.getPosX() * scale, element.getPosY() * scale, paint)
            }
        }

        return card
    }

    /**
     * Fits the editor to a 240:416 portrait shape within the screen width and 45 percent of the
     * screen height, filling it with the second entry of colorArray.
     */
    private fun initEditorSize() {

        val crop = 0.45f

        val wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width: Int = wm.defaultDisplay.width
        val height = (wm.defaultDisplay.height * crop).toInt()

        val colorArray = this.requireContext().resources.getIntArray(R.array.colorArray)
        val bgColor = colorArray[1]

        // With 240/416 at about 0.577 the height-driven branch runs; a screen height of 2000 gives
        // a height of 900 and a width of 519.
        val srcRatio = 240f / 416

        val newWidth: Int
        val newHeight: Int

        val bitmap: Bitmap

        if (srcRatio >= 1f) {
            newWidth = width
            newHeight = (newWidth / srcRatio).toInt()

            bitmap = createSolidBitmap(newWidth, newHeight, bgColor)

            editor.setBackground(bitmap)

        } else if (srcRatio < 1f) {

            newHeight = height
            newWidth = (newHeight * srcRatio).toInt()

            bitmap = createSolidBitmap(newWidth, newHeight, bgColor)

            editor.setBackground(bitmap)
        } else {
            newWidth = 240
            newHeight = 416
        }

        // The view's layout size is set to match the background bitmap, so the view and the editor
        // canvas agree.
        val lp = binding.photoEditView.layoutParams
        lp.width = newWidth
        lp.height = newHeight
        binding.photoEditView.layoutParams = lp

        this.cardWidth = newWidth
        this.cardHeight = newHeight

        Logger.log("Width=${newWidth} , Height=${newHeight}")
    }

    /**
     * Each layer is closed with finishEdit before the next add, so the photo, the name and the
     * department end up as three separate layers.
     */
    private fun drawCardInfo(name: String, department: String) {
        /** 色彩设置 **/
        val newHeadBitmap: Bitmap = ImageUtils.adjustBitmap(
            headImage,
            photoWidth, photoHeight, getContrast(), getBrightness(), getRedRange()
        )

        // The photo is adjusted at photo size and then scaled back to headImage's size, so the
        // layer stays at card scale; the intermediate bitmap is recycled.
        val photoResetBitmap =
            Bitmap.createScaledBitmap(newHeadBitmap, headImage.width, headImage.height, true)
        newHeadBitmap.recycle()

        // The head layer is added under headImageKey, so RenderTask can later find and replace
        // it.
        editor.addImage(headImageKey, photoResetBitmap)
        editor.finishEdit()

        /** Name **/
        editor.addText(name)
        // On a 519×900 card, the name lands at (129.75, 765) and the department at (103.8, 855).
        editor.setTextStyle(TextStyle.Builder().buildAt(cardWidth * 0.25f, cardHeight * 0.85f))
        editor.finishEdit()

        editor.addText(department)
        editor.setTextStyle(TextStyle.Builder().buildAt(cardWidth * 0.2f, cardHeight * 0.95f))
        editor.finishEdit()
    }

    /**
     * initEditorSize must run first, because headImage's size comes from cardWidth; a cardWidth of
     * 519 gives a 519×700 head image, since 519 × 1.35 = 700.65 is truncated.
     */
    private fun loadDefaultHead() {

        initEditorSize()

        val imageWidth = this.cardWidth
        photoWidth = getMainActivity().curEPDInfo.width
        photoHeight = (photoWidth * 1.35f).toInt()

        val default = BitmapFactory.decodeResource(this.resources, R.mipmap.ic_headimg)
        headImage =
            Bitmap.createScaledBitmap(default, imageWidth, (imageWidth * 1.35f).toInt(), true)
        // Only the scaled copy is kept, so the decoded resource is recycled.
        default.recycle()

        // Placeholder text lines stay in place until a CardInputEvent supplies real ones.
        drawCardInfo("姓名：张三", "部门：财务部")

        binding.tvWarn.visibility = View.VISIBLE
        this.ready = true
    }

    /**
     * Queued on TaskExecutor while holding the fragment only weakly, so a pending task does not
     * keep the fragment alive and does nothing if it has been collected.
     */
    class RenderTask(editCardFragment: EditCardFragment, newBitmap: Bitmap?) : Runnable {

        private val fragmentRef = WeakReference(editCardFragment)
        private val bitmap = newBitmap

        override fun run() {
            fragmentRef.get()?.run {
                // With no bitmap, the head layer is rebuilt from headImage using the current
                // preference values: the layer under headImageKey is selected, its image swapped
                // and the edit closed, and ready is set again, which completes reloadEditor.
                if (bitmap == null) {
                    val newHeadBitmap: Bitmap = ImageUtils.adjustBitmap(
                        headImage,
                        photoWidth, photoHeight, getContrast(), getBrightness(), getRedRange()
                    )
                    val photoResetBitmap = Bitmap.createScaledBitmap(
                        newHeadBitmap,
                        headImage.width, headImage.height, true
                    )
                    newHeadBitmap.recycle()
                    editor.editElement(headImageKey)
                    editor.addImageData(ImageData(0f, 0f, photoResetBitmap))
                    editor.finishEdit()
                    ready = true
                } else {
                    val newHeadBitmap: Bitmap = ImageUtils.adjustBitmap(
                        bitmap,
                        photoWidth, photoHeight, getContrast(), getBrightness(), getRedRange()
                    )
                    val photoResetBitmap = Bitmap.createScaledBitmap(
                        newHeadBitmap,
                        headImage.width, headImage.height, true
                    )
                    newHeadBitmap.recycle()

                    // A given bitmap replaces the image of the layer being edited.
                    editor.addImageData(ImageData(0f, 0f, photoResetBitmap))
                }

            }
        }

    }

    /**
     * Clears ready, so the dialogs stay closed until the queued RenderTask has re-rendered the
     * head layer.
     */
    fun reloadEditor() {
        ready = false
        TaskExecutor.getInstance().addTask(RenderTask(this, null))
    }

    override fun onEditStart() {}

    /**
     * textStyle.color and textStyle.fonts must be non-null, because the double-bang unwraps throw
     * otherwise.
     */
    override fun onTextEdit(text: String, textStyle: TextStyle) {
        if (!ready) return

        if (textDialog == null) {
            textDialog = SetTextDialog(requireContext())
            lifecycle.addObserver(textDialog!!)
            textDialog?.run {
                // Each style change goes straight to the editor, so the text layer updates live
                // while the dialog is open.
                setOnStyleChangedListener { programText, textColor, textFonts ->
                    editor.updateText(programText)
                    editor.setTextStyle(TextStyle(textColor, textFonts, null, null))
                }
                // Closing the dialog commits the edit through onTextDialogDismiss.
                setOnDismissListener(::onTextDialogDismiss)
            }
        }
        textDialog?.showWithStyle(
            text,
            textStyle.color!!, textStyle.fonts!!
        )
    }

    override fun onTextCancel() {
        textDialog?.dismiss()
    }

    /**
     * The dialog is shown with headImage, the unadjusted source, so its adjustments always start
     * from that photo.
     */
    override fun onImageEdit(bitmap: Bitmap) {

        if (!ready) return

        if (imageDialog == null) {
            imageDialog = SetImageDialog(requireContext())
            lifecycle.addObserver(imageDialog!!)

            imageDialog?.run {
                // Every change in the dialog queues its own RenderTask carrying the dialog's
                // bitmap.
                setOnChangeListener { bitmap, _, _, _ ->
                    TaskExecutor.getInstance().addTask(RenderTask(this@EditCardFragment, bitmap))
                }
                // The crop box is locked to the given bitmap's aspect ratio and its output is
                // resized exactly to that size; a 519×700 photo yields a 519:700 box and a 519×700
                // result.
                setOnEventListener {
                    val width = it.width
                    val height = it.height

                    Logger.log("获取的照片大小 ： $width * $height")

                    val options = CropImageOptions().apply {
                        guidelines = CropImageView.Guidelines.ON
                        fixAspectRatio = true
                        outputRequestWidth = width
                        outputRequestHeight = height; outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_EXACT
                        aspectRatioX = width; aspectRatioY = height
                    }
                    // Started through the activity, so request code 203 comes back to the
                    // activity's result handler, not to this fragment.
                    requireActivity().startActivityForResult(CropImageContract().createIntent(requireContext(), CropImageContractOptions(null, options)), 203)
                }
                setOnDismissListener(::onImageDialogDismiss)
            }
        }


        imageDialog?.showWithBitmap(headImage)
    }

    /**
     * Brings a new photo to headImage's size without filtering and recycles the passed bitmap
     * whenever a scaled copy was made, so callers must not reuse it; the old headImage is recycled
     * too. It updates the dialog but not the editor layer.
     */
    fun replaceHeadImage(bitmap: Bitmap) {

        Logger.log("onGetNewBitmap : width=${bitmap.width}    height=${bitmap.height}")

        val newHeadBitmap: Bitmap = if (headImage.width != bitmap.width
            || headImage.height != bitmap.height
        ) {
            val new =
                Bitmap.createScaledBitmap(bitmap, headImage.width, headImage.height, false)
            bitmap.recycle()
            new
        } else {
            bitmap
        }

        headImage.recycle()
        headImage = newHeadBitmap

        imageDialog?.loadBitmap(newHeadBitmap)

    }

    override fun onTextChanged(text: String) {}

    override fun onLayerChanged(curLayerIndex: Int, totalLayerCount: Int) {}

    override fun onLayerAdded() {}

    /**
     * Registering with the event bus lets onFinishCardInfoInput receive events. The warning hidden
     * here is made visible again at the end of loadDefaultHead.
     */
    override fun onEditorReady() {
        registerEventBus()

        binding.btnSend.setOnClickListener(::onEditClick)
        binding.imSetting.setOnClickListener(::onAboutClick)
        binding.tvGuild.setOnClickListener(::onHeadImageClick)

        editor = binding.photoEditView.editor
        editor.setOnEditChangeListener(this)

        binding.tvWarn.visibility = View.GONE

        loadDefaultHead()
    }

    private fun onEditClick(view: View) {
        getMainActivity().showEpdDialog()
    }

    private fun onAboutClick(view: View) {
        startActivity(Intent(requireActivity(), AboutActivity::class.java))
    }

    private fun onHeadImageClick(view: View) {
        openCamera()
    }

    /**
     * Both CAMERA and READ_EXTERNAL_STORAGE are needed. If either is missing, an explanation is
     * shown before asking under code 2011; otherwise the camera starts at headImage's size so the
     * captured photo matches the layer.
     */
    private fun openCamera() {
        if (requireContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
            requireContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            AlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("为了您可以更换头像信息，我们将会获取您设备上的照片及文件，并获取拍摄照片和录制视频的权限。")
                .setPositiveButton("同意") { dialog, _ ->
                    val permissionArray = mutableListOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    // ACCESS_MEDIA_LOCATION is requested only from Android Q onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionArray.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                    } else {
                        permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }

                    requestPermissions(
                        permissionArray.toTypedArray(),
                        2011
                    )
                    dialog.dismiss()
                }
                .setNegativeButton("拒绝 ") { dialog, _ -> dialog.dismiss() }
                .show()
            return
        }

        TakeCameraActivity.start(requireContext(), headImage.width, headImage.height)

    }

    /**
     * Dismissing either dialog commits the edit it opened on the editor.
     */
    private fun onTextDialogDismiss(dialog: DialogInterface) {
        editor.finishEdit()
    }

    private fun onImageDialogDismiss(dialog: DialogInterface) {
        editor.finishEdit()
    }

    /**
     * Runs on the main thread. Dismissing the dialogs first runs finishEdit through their dismiss
     * listeners if they are showing, and then the editor is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishCardInfoInput(event: CardInputEvent) {
        imageDialog?.dismiss()
        textDialog?.dismiss()

        editor.reset()

        this.ready = false
        val oldHead = headImage
        // event.photo becomes headImage as given, without rescaling; the old photo is recycled
        // only after drawCardInfo has built the new layers.
        headImage = event.photo
        drawCardInfo(event.name, event.department)
        oldHead.recycle()
        this.ready = true

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // The camera opens only when camera and read storage permissions are both granted, as
        // openCamera checks; otherwise the user is told to enable them in settings.
        if (requestCode == 2011) {

            if (requireContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                requireContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {

                TakeCameraActivity.start(requireContext(), headImage.width, headImage.height)

            } else {

                // Confirming this dialog asks for the permissions again through
                // onCameraRationaleConfirm.
                AlertDialog.Builder(requireContext())
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage(" 您已拒绝权限申请，如需继续使用此功能请在设置中开启相机和文件权限。")
                    .setPositiveButton("我已知晓", ::onCameraRationaleConfirm)
                    .show()
            }
        }

    }

    /**
     * Requests only camera and read storage under 2011, so the answer returns to
     * onRequestPermissionsResult, and a further denial shows the same dialog again.
     */
    private fun onCameraRationaleConfirm(dialog: DialogInterface, which: Int) {

        requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 2011
        )

        dialog.dismiss()
    }

    companion object {

        /**
         * drawCardInfo and RenderTask both use this key to find the photo layer.
         */
        val headImageKey = "headImage"
    }

}
