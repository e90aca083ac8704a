package unnamed

/** A text layer's events. */
interface ElementEventListener {
    /** The layer, not being edited, asks to be edited. */
    fun onElementEdit(originalElement: Element)
    /** The layer being edited was tapped. */
    fun onTextInput(text: String)
}
