/*
 * Models a text label on a PhotoEditView: construction resolves its position and style, registers
 * it with the view and aligns x. Later edits keep style and the x/y fields in step, then refresh
 * the view; taps go to an optional listener that detach clears.
 */
package unnamed

import android.graphics.Color
import android.graphics.Paint
import miriren.tnepd.photoedit.PhotoEditView
import java.util.UUID
import kotlin.math.abs

class TextElement(
    text: String = "",
    textStyle: TextStyle = TextStyle.Builder().build(),
    key: String = UUID.randomUUID().toString(),
    photoEditView: PhotoEditView) : Element(key, photoEditView) {

    var text: String = text
        private set
    var fontSize = 28
        private set
    var align: TextAlignment = TextAlignment.Center
        private set
    var x: Float = 0f
        private set
    var y: Float = 0f
        private set
    lateinit var style: TextStyle
        private set

    private var layerListener: ElementEventListener? = null

    init {
        x = textStyle.x ?: 0f
        // Without a given y, the baseline moves down by |top - leading| of a paint sized from the
        // 28dp default, so the glyph tops start at the view's edge.
        textStyle.y?.let {
            y = it
        } ?: run {
            val paint: Paint = Paint()
            paint.textSize = DensityUtil.dpToPx(photoEditView.context, fontSize).toFloat()
            // 获取FontMetrics对象
            var fm = paint.fontMetrics
            // 上下间距 + 顶部间距
            val distance = abs(fm.top - fm.leading)
            y = 0f + distance
        }

        // Style stores the resolved coordinates, so later copies start from them.
        style = textStyle.copy(x = x, y = y)
        Logger.log(text + "    this.x = ${x} ，this.y = ${y}")

        //model层，创建label
        photoEditView.addElement(this)
        initLayout()
        Logger.log("align = ${align} text = $text ")
        // For any alignment other than Free, the view's computed x replaces the x chosen above.
        if (align != TextAlignment.Free) {
            x = photoEditView.computeAlignedX(this)
        }
    }

    fun setOnLayerListener(onLayerListener: ElementEventListener?) {
        layerListener = onLayerListener
    }

    override fun detach() {
        editView().removeElement(this)
        layerListener = null
    }

    override fun toFeature(): ElementFeature {
        Logger.log(style.color.toString())
        return TextFeature(x, y, style.color ?: Color.BLACK, text)
    }

    override fun onTap() {
        // A tap while editing asks for text input; otherwise it asks the listener to start
        // editing.
        if (isEditing()) {
            layerListener?.onTextInput(text)
        } else {
            layerListener?.onElementEdit(this)
        }
    }

    override fun startEditing() {
        if (!isEditing()) {
            layerListener?.onElementEdit(this)
        }
    }

    override fun moveBy(deltaX: Float, deltaY: Float) {
        // For example, y=40 with deltaY=5 requests y=45; the requested x is kept only under Free
        // alignment.
        applyStyle(TextStyle.Builder().buildAt((x + deltaX), (y + deltaY)))
    }

    fun updateText(text: String) {
        this.text = text
        // The new text is realigned before the redraw.
        if (align != TextAlignment.Free) {
            x = editView().computeAlignedX(this)
        }
        editView().refresh()
    }

    /**
     * Only non-null fields of textStyle are applied. Others keep their current values.
     */
    fun applyStyle(textStyle: TextStyle) {
        textStyle.color?.let {
            style = style.copy(color = it)
        }

        // Under any other alignment, a requested x is dropped because the view computes x.
        if (align == TextAlignment.Free) {
            textStyle.x?.let {
                style = style.copy(x = it)
                x = it
            }
        }
        textStyle.y?.let {
            style = style.copy(y = it)
            y = it
        }
        textStyle.fonts?.let {
            style = style.copy(fonts = it)
        }
        editView().refresh()
    }
}
