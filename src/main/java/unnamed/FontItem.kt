package unnamed

/** A font style offered by the text dialog, and whether it is chosen. */
class FontItem(private val style: FontStyle, private var selected: Boolean) {
    fun getStyle(): FontStyle = style
    fun isSelected(): Boolean = selected
    /**
     * style is fixed; only the selection changes.
     */
    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
