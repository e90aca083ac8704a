package com.miriren.workcard.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * An abstract base class for creating dialogs, which encapsulates common functionality
 * and provides a template for subclasses to implement their specific content and behaviors.
 *
 * @param context The context in which the dialog is created.
 * @param themeResId The theme resource ID for the dialog.
 */
abstract class BaseDialog constructor(context: Context,
                                      themeResId: Int)
    : Dialog(context, themeResId), LifecycleObserver {

    /**
     * Constructs a BaseDialog with the default theme.
     *
     * @param context The context in which the dialog is created.
     */
    constructor(context: Context) : this(context, 0)

    /**
     * Subclasses run initContent and bindListeners from the superclass constructor, before their
     * own property initializers, so those hooks must only touch fields they assign themselves,
     * such as the lateinit binding.
     */
    init {
        initContent()
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Set this dialog as not cancelable.
        setCancelable(false)

        // Adjust the dialog's width based on a specified ratio of screen width.
        val window = window
        if (window != null) {
            val lp = window.attributes
            val screenWidth = context.resources.displayMetrics.widthPixels
            // The ratio overrides the MATCH_PARENT width set above; on a 1080 px wide screen the
            // default 0.8 gives 864 px.
            lp.width = (screenWidth * getWidthRatio()).toInt()
            // A transparent window background lets the inflated layout supply the visible shape
            // instead of the theme's frame.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.attributes = lp
        }
        // Listeners are bound after initContent so the binding already exists, and after
        // setCancelable(false) so a subclass can turn cancelling back on.
        bindListeners()
    }

    /**
     * Override to specify the width ratio of the dialog relative to the screen width.
     *
     * @return Width ratio as a double, defaulting to 0.8.
     */
    open fun getWidthRatio(): Double  = 0.8


    /**
     * Dismisses the dialog when the observed lifecycle is destroyed.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestory(){
        // Runs only if this dialog was added as an observer of some lifecycle; otherwise nothing
        // calls it.
        dismiss()
    }

    /**
     * Called from the constructor to initialize the dialog's content.
     */
    abstract fun initContent()
    /**
     * Called from the constructor to bind listeners to the dialog's content.
     */
    abstract fun bindListeners()
}
