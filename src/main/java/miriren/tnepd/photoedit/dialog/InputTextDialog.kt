/*
 * Shows a full-width, bottom-anchored dialog with a text field. The finish button accepts only
 * non-blank input: it dismisses the dialog and then hands the text to the registered listener,
 * while the close button dismisses without notifying anyone.
 */
package miriren.tnepd.photoedit.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.miriren.workcard.R

/**
 * 输入文字
 */
class InputTextDialog(context: Context) : Dialog(context) {
    private lateinit var closeButton: ImageView
    private lateinit var finishButton: ImageView
    private lateinit var editText: EditText
    /**
     * Optional; with no listener set, a valid finish still dismisses the dialog but the text goes
     * nowhere.
     */
    private var onFinishEditListener: OnFinishEditListener? = null

    init {
        setContentView(layoutInflater.inflate(R.layout.layout_dialog_input, null))
        closeButton = findViewById(R.id.im_close)
        finishButton = findViewById(R.id.im_finish)
        editText = findViewById(R.id.editText)
        // Both the window background and the decor view are made transparent so only the inflated
        // layout's own background is visible.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setBackgroundColor(Color.TRANSPARENT)

            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }
        closeButton.setOnClickListener  { view ->
            dismiss()
        }
        finishButton.setOnClickListener { view ->
            val text = editText.text
            // Whitespace-only input counts as empty and keeps the dialog open; valid input is
            // passed on untrimmed, leading and trailing spaces included.
            if (text.trim().isEmpty()) {
                Toast.makeText(context, "请输入文字内容", Toast.LENGTH_SHORT).show()
            } else {
                dismiss()
                // The text is read after dismiss and passed to the listener.
                onFinishEditListener?.onFinishEdit(editText.text.toString())
            }
        }
    }

    interface OnFinishEditListener {
        fun onFinishEdit(text: String)
    }

    /**
     * Only one listener is kept; a later call replaces the previous one.
     */
    fun setOnFinishEditListener(onFinishEditListener: OnFinishEditListener) {
        this.onFinishEditListener = onFinishEditListener
    }
}
