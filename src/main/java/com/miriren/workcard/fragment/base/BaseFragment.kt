/*
 * Lets subclasses subscribe to the default EventBus and drops the subscription when the fragment
 * is destroyed.
 */
package com.miriren.workcard.fragment.base

import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {

    /**
     * The isRegistered check makes repeated calls do nothing, since EventBus throws on a second
     * registration.
     */
    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
