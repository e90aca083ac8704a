package unnamed

import android.graphics.Bitmap

/** Told by the photo editor what happens to its layers. */
interface EditorListener {
    /** An image layer that is being edited was tapped. */
    fun onEditStart()
    /** A text layer is to be edited; the style has no position. */
    fun onTextEdit(text: String, textStyle: TextStyle)
    /** A text layer that is being edited was tapped. */
    fun onTextChanged(text: String)
    /** An image layer is to be edited. */
    fun onImageEdit(bitmap: Bitmap)
    fun onLayerChanged(curLayerIndex: Int, totalLayerCount: Int)
    /** Editing finished. */
    fun onTextCancel()
    /** A layer was added. */
    fun onLayerAdded()
    fun onEditorReady()
}
