package unnamed

import android.graphics.Bitmap

/** What the card editor screen does with the photo editor's layers. */
interface ElementEditor {
    fun isEditing(): Boolean
    fun finishEdit()
    fun exportBitmap(width: Int, height: Int): Bitmap
    fun getElements(): List<ElementFeature>
    fun setBackground(bitmap: Bitmap)
    fun addImage(key: String?, bitmap: Bitmap)
    fun addText(text: String)
    fun setTextStyle(textStyle: TextStyle)
    /** Starts editing the layer under key, so the next addImageData replaces its image. */
    fun editElement(key: String)
    fun addImageData(imageStyle: ImageData)
    fun updateText(text: String)
    fun setOnEditChangeListener(onEditChangeListener: EditorListener)
    fun reset()
}
