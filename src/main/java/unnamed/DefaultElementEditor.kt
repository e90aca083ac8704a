/*
 * Implements ElementEditor over a PhotoEditView by keeping text and image elements in an
 * ElementStore and routing edits to whichever elements report isEditing. Style, text and image
 * updates go to every editing element of the matching type, and most mutations raise changeCount
 * through markChanged. The two listeners given to new elements call finishEdit before putting the
 * chosen element into editing, so all other edits end first. Outward notifications go through the
 * single optional editListener, and each call on it is skipped while no listener is set.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import androidx.core.view.drawToBitmap
import miriren.tnepd.photoedit.PhotoEditView

class DefaultElementEditor(private val photoEditView: PhotoEditView) : ElementEditor {
    private val elements: ElementStore = ElementList()
    /**
     * Reset to zero by exportBitmap, so a nonzero value means there were edits after the last
     * capture.
     */
    var changeCount = 0L

    /**
     * Given to text elements by addTextElement: an edit request ends all current edits, then puts
     * the original element into editing and reports its text and style. The cast throws
     * ClassCastException for any element that is not a TextElement.
     */
    private val elementListener = object : ElementEventListener {
        override fun onElementEdit(originalElement: Element) {
            finishEdit()
            originalElement.enterEditing()
            notifyTextChanged(originalElement as TextElement)
        }

        override fun onTextInput(text: String) {
            editListener?.onTextChanged(text)
        }
    }

    /**
     * Given to image elements by addImage: onReEnterEditing ends all edits, re-enters the element
     * and hands its bitmap to editListener, throwing if the element is not an ImageElement or has
     * no bitmap.
     */
    private val layerListener = object : LayerListener {
        override fun onClick() {
            editListener?.onEditStart()
        }

        override fun onReEnterEditing(element: Element) {
            Logger.log("onReEnterEditing  ")
            finishEdit()
            element.enterEditing()
            editListener?.onImageEdit((element as ImageElement).getBitmap()!!)
        }
    }

    override fun isEditing(): Boolean {
        // False for an empty store; true as soon as one stored element is editing.
        return elements.all().any { it.isEditing() }
    }

    override fun addImageData(imageStyle: ImageData) {

        Logger.log("setImageStyle bitmap = " + imageStyle.bitmap)

        // Only ImageElements that are editing receive the style, yet changeCount still rises when
        // none match.
        elements.all().forEach {
            if (it.isEditing()) {
                if (it is ImageElement) {
                    it.updateStyle(imageStyle)
                }
            }
        }
        markChanged()
    }

    /**
     * Unknown keys are ignored, and an element already editing is left alone.
     */
    override fun editElement(key: String) {
        elements.find(key)?.let {
            if (!it.isEditing()) {
                it.startEditing()
            }
        }
    }

    private var editListener: EditorListener? = null

    override fun addText(text: String) {
        addTextElement(null, text)
    }

    /**
     * The element returned by peek has its linked element removed from the store and detached
     * before it finishes itself; onTextCancel fires only when peek returns an element.
     */
    override fun finishEdit() {

        // 停止当前编辑
        elements.peek()?.let { last ->
            last.linkedElement()?.let {
                elements.remove(it)
                it.detach()
            }
            last.finish()
            editListener?.onTextCancel()
        }

        // 清理所有元素的状态
        elements.all().forEach { it.finish() }

        notifyStateChanged()
    }

    override fun setBackground(bitmap: Bitmap) {
        photoEditView.setBackgroundImageView(bitmap)
        markChanged()
    }

    /**
     * Resetting changeCount first means any later count reflects edits after this capture.
     */
    override fun exportBitmap(width: Int, height: Int): Bitmap {
        changeCount = 0L

        photoEditView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        val bitmap = photoEditView.drawToBitmap()

        // When the drawn size already matches, the bitmap is returned unscaled; otherwise, e.g. a
        // 1080x1920 render asked for 540x960, a new scaled bitmap is returned without filtering
        // and the full-size one is recycled.
        if (bitmap.width == width && bitmap.height == height) {
            return bitmap
        }

        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
        bitmap.recycle()
        return resizedBitmap
    }

    override fun setTextStyle(textStyle: TextStyle) {
        elements.all().forEach {
            if (it.isEditing()) {
                if (it is TextElement) {
                    it.applyStyle(textStyle)
                }
            }
        }
        markChanged()
    }

    override fun addImage(key: String?, bitmap: Bitmap) {
        // With a null key the ImageElement default applies, a random UUID string.
        val element = if (key != null) {
            ImageElement(ImageData.Builder().setBitmap(bitmap), key, photoEditView)
        } else {
            ImageElement(ImageData.Builder().setBitmap(bitmap), photoEditView = photoEditView)
        }

        element.setOnLayerListener(layerListener)
        addElement(element)

        // Reported only when the new element holds a bitmap.
        element.getBitmap()?.let {
            editListener?.onImageEdit(it)
        }
    }

    /**
     * Elements failing isFeature, or whose toFeature returns null, such as an image with no
     * bitmap, are left out.
     */
    override fun getElements(): List<ElementFeature> {
        return elements.all()
            .filter { it.isFeature() }
            .mapNotNull { it.toFeature() }
    }


    override fun updateText(text: String) {
        elements.all().forEach {
            if (it.isEditing()) {
                if (it is TextElement) {
                    it.updateText(text)
                }
            }
        }
        markChanged()
    }

    override fun setOnEditChangeListener(onEditChangeListener: EditorListener) {
       this.editListener = onEditChangeListener
    }

    fun addElement(element: Element) {
        elements.add(element)
        editListener?.onLayerAdded()
        markChanged()
    }

    /**
     * A null key lets TextElement choose its own key; the listener is attached before the element
     * is added, and its text and style are reported after onLayerAdded.
     */
    fun addTextElement(key: String?, text: String) {
        val element = if (key != null) {
            TextElement(text, key = key, photoEditView = photoEditView)
        } else {
            TextElement(text, photoEditView = photoEditView)
        }
        element.setOnLayerListener(elementListener)
        addElement(element)
        notifyTextChanged(element)
    }

    fun notifyTextChanged(textElement: TextElement) {
        // the style is passed on with its last two values cleared
        editListener?.onTextEdit(textElement.text, textElement.style.copy(x = null, y = null))
    }

    fun markChanged() {
        changeCount++
    }

    fun notifyStateChanged() {
        // Reports the store's position and element count.
        editListener?.onLayerChanged(elements.position(), elements.count())
    }

    /**
     * Removes and detaches elements one at a time, marking one change per pass, so three elements
     * raise changeCount by three; onLayerChanged fires once at the end.
     */
    override fun reset() {

        while (elements.count() > 0) {
            elements.peek()?.let {
                elements.remove(it)
                it.detach()
            }
            markChanged()
        }
        notifyStateChanged()
    }

}
