package unnamed

/** An image layer's events. */
interface LayerListener {
    /** The layer being edited was tapped. */
    fun onClick()
    /** The layer, not being edited, asks to be edited. */
    fun onReEnterEditing(element: Element)
}
