/*
 * A bottom-anchored dialog for editing a text label along with its colour (red, black or white)
 * and its bold, italic and underline toggles. A caller seeds the state with showWithStyle and
 * registers a callback through setOnStyleChangedListener. Each colour or style tap updates the
 * fields, redraws the controls through refreshUi and reports text, colour and selected styles
 * through notifyResult at once, while the OK button stores the typed text, reports once more and
 * closes. bindListeners uses the binding inflated by initContent and creates the fonts list that
 * showWithStyle, refreshUi and notifyResult read, so both must run before those methods.
 */
package com.miriren.workcard.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.InputMethodManager
import miriren.ext.base.BaseApplication
import com.miriren.workcard.R
import com.miriren.workcard.databinding.LayoutDialogTextSetBinding
import unnamed.FontItem
import unnamed.FontStyle
import unnamed.MessageHelper

class SetTextDialog(context:Context) : BaseDialog(context) {

    lateinit var mBinding : LayoutDialogTextSetBinding

    /**
     * The last confirmed text. Only the OK button and showWithStyle change it, so colour and style
     * taps report this value rather than what is currently typed.
     */
    var text : String = ""
    var color : Int = Color.BLACK
    lateinit var fonts : List<FontItem>
    /**
     * Receives text, colour and the selected styles. While it is null, changes are not reported.
     */
    var listener : ((String, Int, List<FontStyle>) -> Unit)? = null


    override fun bindListeners() {
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(MATCH_PARENT, WRAP_CONTENT);          //在父容器设置自身宽高
        window?.setDimAmount(0f)
        setCancelable(true)

        // Order matters: the bold, italic and underline buttons toggle entries 0, 1 and 2 by
        // index, and notifyResult reports styles in this order.
        fonts = arrayListOf<FontItem>(FontItem(FontStyle.BOLD, false),FontItem(FontStyle.ITALY, false),FontItem(FontStyle.UnderlineFont, false))

        mBinding.imClose.setOnClickListener {
            dismiss()
        }
        mBinding.editText.addTextChangedListener(ClearButtonWatcher(mBinding))
        mBinding.btnOk.setOnClickListener {
            val retContent : String = mBinding.editText.text.toString()
            // Whitespace-only input is rejected with a toast, but on success the untrimmed text is
            // stored.
            if (retContent.trim().length <=0){
                MessageHelper.showToast("请输入文字")
            }else{
                text = retContent
                notifyResult()

                // Hides the keyboard before dismissing, using the application context's input
                // method service.
                val imm = BaseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mBinding.editText.windowToken, 0)

                dismiss()
            }
        }
        mBinding.viewRed.setOnClickListener {
            // Tapping the colour that is already current does nothing, so no duplicate callback
            // fires. The black and white swatches follow the same rule.
            if (Color.RED != this.color){
                this.color = Color.RED;
                refreshUi()
                notifyResult()
            }
        }

        mBinding.viewBlack.setOnClickListener {
            if (Color.BLACK != this.color){
                this.color = Color.BLACK;
                refreshUi()
                notifyResult()
            }
        }

        mBinding.viewWhite.setOnClickListener {
            if (Color.WHITE != this.color){
                this.color = Color.WHITE;
                refreshUi()
                notifyResult()
            }
        }

        mBinding.textBold.setOnClickListener {
            // Flips only the bold entry and then reports the full selection. Italics and underline
            // below work the same way on entries 1 and 2.
            this.fonts.get(0).setSelected(!this.fonts.get(0).isSelected())
            refreshUi()
            notifyResult()
        }

        mBinding.textItalics.setOnClickListener {
            this.fonts.get(1).setSelected(!this.fonts.get(1).isSelected())
            refreshUi()
            notifyResult()
        }

        mBinding.textUnderline.setOnClickListener {
            this.fonts.get(2).setSelected(!this.fonts.get(2).isSelected())
            refreshUi()
            notifyResult()
        }

        // Draws the first state: empty text, black, and no styles selected.
        refreshUi()
    }

    override fun initContent() {
        mBinding = LayoutDialogTextSetBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun getWidthRatio(): Double {
        return 1.0
    }

    fun setOnStyleChangedListener(listener : (String, Int, List<FontStyle>) -> Unit){
        this.listener = listener
    }


    /**
     * Shows the OK button only while the field holds at least one character. INVISIBLE keeps its
     * layout space. Whitespace-only text still shows the button, and the OK handler then rejects
     * it.
     */
    class ClearButtonWatcher : TextWatcher {

        var binding : LayoutDialogTextSetBinding;

        constructor(binding : LayoutDialogTextSetBinding){
            this.binding = binding;
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.length != 0) {
                this.binding.btnOk.setVisibility(View.VISIBLE);
            } else {
                this.binding.btnOk.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clears every style, then selects each entry whose style equals one in the given list. Null
     * or unknown entries select nothing, and duplicates change nothing. For example, [ITALY, null]
     * turns on only italics. The listener is not called here.
     */
    fun showWithStyle(text : String, color : Int, fonts : List<FontStyle?>){
        this.text = text
        this.color = color
        for (item in this.fonts){
            item.setSelected(false)
        }

        for (f in fonts){
            for (item in this.fonts){
                if (f == item.getStyle()){
                    item.setSelected(true)
                }
            }
        }

        refreshUi()
        show()
    }

    fun notifyResult(){
        // Styles come out in the order of the fonts list, so selecting underline and then bold
        // yields [BOLD, UnderlineFont].
        listener?.invoke(text, color, this.fonts.filter { it.isSelected() }.map { it.getStyle() })
    }

    fun refreshUi(){
        // Rewrites the edit field with the stored text on every refresh, including after colour
        // and style taps.
        mBinding.editText.setText(this.text)

        // All swatches are reset first so that only the current colour ends up highlighted. A
        // colour other than these three leaves none highlighted.
        mBinding.viewRed.setBackgroundResource(R.drawable.ic_shape_rectangle_color)
        mBinding.viewBlack.setBackgroundResource(R.drawable.ic_shape_rectangle_color)
        mBinding.viewWhite.setBackgroundResource(R.drawable.ic_shape_rectangle_color)


        if (this.color == Color.BLACK){
            mBinding.viewBlack.setBackgroundResource(R.drawable.ic_shape_rectangle_color_selected)
        }else if (this.color == Color.RED){
            mBinding.viewRed.setBackgroundResource(R.drawable.ic_shape_rectangle_color_selected)
        }else if (this.color == Color.WHITE){
            mBinding.viewWhite.setBackgroundResource(R.drawable.ic_shape_rectangle_color_selected)
        }

        // Each item updates only its own button, picking the on or off icon from its selection
        // flag.
        for (item in this.fonts){
            if (item.getStyle() == FontStyle.BOLD && item.isSelected()){
                mBinding.textBold.setImageDrawable(this.context.getDrawable(R.mipmap.ic_text_bold_on))
            }else if (item.getStyle() == FontStyle.BOLD){
                mBinding.textBold.setImageDrawable(this.context.getDrawable(R.mipmap.ic_text_bold))
            }

            if (item.getStyle() == FontStyle.ITALY && item.isSelected()){
                mBinding.textItalics.setImageDrawable(this.context.getDrawable(R.mipmap.ic_text_italics_on))
            }else if (item.getStyle() == FontStyle.ITALY){
                mBinding.textItalics.setImageDrawable(this.context.getDrawable(R.mipmap.ic_text_italics))
            }

            if (item.getStyle() == FontStyle.UnderlineFont && item.isSelected()){
                mBinding.textUnderline.setImageDrawable(this.context.getDrawable(R.mipmap.ic_text_underline_on))
            }else if (item.getStyle() == FontStyle.UnderlineFont){
                mBinding.textUnderline.setImageDrawable(this.context.getDrawable(R.mipmap.ic_text_underline))
            }

        }

    }
}
