package com.miriren.workcard.view

import android.os.Handler
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * A base class for popup windows that observes a lifecycle and dismisses itself
 * when that lifecycle is destroyed.
 */
abstract class BasePopWindow : PopupWindow(), LifecycleObserver {

    /** Task posted on [handler]; removed when the popup window is dismissed. */
    var dismissTask: Runnable? = null

    /** Field to store the saved state of the popup window. */
    var savedState: Int = 0

    /** State that [savedState] is reset to when the popup window is dismissed. */
    var initialState: Int = 0

    /** Handler on which [dismissTask] is scheduled. */
    var handler: Handler? = null

    /**
     * Dismisses the popup window and removes any pending task from the handler.
     * This function is annotated to react to the lifecycle of the application, ensuring
     * that the popup window properly cleans up when the activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun dismiss() {
        // The annotation makes this dismiss also run on ON_DESTROY of an observed lifecycle, so it
        // may be called while the popup is not showing.
        super.dismiss()
        // Remove the pending task to avoid unnecessary operations.
        handler?.removeCallbacks(dismissTask)
        // Reset the saved state to the initial state to ensure clean state management.
        savedState = initialState
    }
}
