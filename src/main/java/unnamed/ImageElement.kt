/*
 * Image layer that keeps an ImageData style plus separate position fields and registers itself
 * with the PhotoEditView when constructed. Taps and startEditing hand control to the
 * LayerListener, which the editor uses to end other edits before re-entering this element.
 * updateStyle merges a partial style: only a non-null x, y or bitmap overwrites the current value,
 * and the view is then refreshed.
 */
package unnamed

import android.graphics.Bitmap
import miriren.tnepd.photoedit.PhotoEditView
import java.util.UUID

class ImageElement(
    imageStyle: ImageData = ImageData.Builder().build(),
    key: String = UUID.randomUUID().toString(),
    photoEditView: PhotoEditView
) : Element(key, photoEditView) {

    private var layerListener: LayerListener? = null
    private var posX = 0f
    private var posY = 0f
    private var imageStyle: ImageData = imageStyle

    init {


        // Position stays 0,0 unless the style supplies coordinates.
        imageStyle.x?.let { x ->
            posX = x
        }
        imageStyle.y?.let { y ->
            posY = y
        }

        // Registration happens in init, so every constructed element is already in the view before
        // enterEditing runs.
        photoEditView.addElement(this)

        // The element starts out editing before any listener can be attached, since
        // setOnLayerListener is only callable after construction.
        enterEditing()

    }


    /**
     * Clearing the listener stops later taps from reaching the editor.
     */
    override fun detach() {
        editView().removeElement(this)
        setOnLayerListener(null)
    }

    /**
     * Null when the style has no bitmap.
     */
    override fun toFeature(): ElementFeature? {
        return imageStyle.bitmap?.let { bitmap ->
            ImageFeature(
                posX,
                posY,
                bitmap
            )
        }

    }

    /**
     * startEditing may re-enter editing through the listener; onClick fires only if the element is
     * editing afterwards.
     */
    override fun onTap() {
        Logger.log("imageElement click")

        startEditing()

        if (isEditing()) {
            layerListener?.onClick()
        }

    }

    override fun moveBy(dx: Float, dy: Float) {
    }

    /**
     * When not editing, editing resumes only through the listener, so with no listener set nothing
     * changes.
     */
    override fun startEditing() {
        if (!isEditing()) {
            Logger.log("hello isEditing = false")
            layerListener?.onReEnterEditing(this)
        } else {
            Logger.log("hello isEditing = true")
        }
    }

    fun getBitmap(): Bitmap? {
        return imageStyle.bitmap
    }

    fun getBitmapHeight(): Int {
        // 0 when no bitmap is set; getBitmapWidth follows the same rule.
        return if (imageStyle.bitmap != null) imageStyle.bitmap!!.height else 0
    }

    fun getImageStyle(): ImageData {
        return imageStyle
    }

    fun getBitmapWidth(): Int {
        return if (imageStyle.bitmap != null) imageStyle.bitmap!!.width else 0
    }

    fun getPosX(): Float {
        return posX
    }

    fun getPosY(): Float {
        return posY
    }

    fun setOnLayerListener(onLayerListener: LayerListener?) {
        layerListener = onLayerListener
    }

    fun updateStyle(imageStyle: ImageData) {
        if (this.imageStyle == null) {
            this.imageStyle = imageStyle
        }


        // For example, an incoming style with x = 40 and y = null moves posX to 40 and keeps posY.
        imageStyle.x?.let { x ->
            this.imageStyle = this.imageStyle.copy(x = x)
            posX = x
        }

        imageStyle.y?.let { y ->
            this.imageStyle = this.imageStyle.copy(y = y)
            posY = y
        }


        // The previous bitmap is recycled before it is replaced (unless it is the new one), so a
        // bitmap obtained earlier from getBitmap must not be drawn afterwards.
        imageStyle.bitmap?.let { bitmap ->
            this.imageStyle?.bitmap?.let { oldBitmap ->
                if (oldBitmap !== bitmap && !oldBitmap.isRecycled) {
                    oldBitmap.recycle()
                }
            }
            this.imageStyle = this.imageStyle.copy(bitmap = bitmap)
        }

        // Redrawn even when every field of the incoming style is null.
        editView().refresh()

    }

}
