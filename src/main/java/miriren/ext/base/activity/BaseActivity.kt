/*
 * Base activity that, on creation, makes its own resources use the application context's display
 * density. It posts toasts through MessageHelper from any thread, and lets subclasses opt into
 * EventBus registration, which onDestroy undoes only when useEventBus was called.
 */
package miriren.ext.base.activity

import android.os.Bundle
import android.os.Looper
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import unnamed.MessageHelper

abstract class BaseActivity : AppCompatActivity() {
    private var eventBusEnabled: Boolean = false

    fun getAppDisplayMetrics(): DisplayMetrics {
        return applicationContext.resources.displayMetrics
    }

    // 防止手机因为系统改变自身缩放，而影响应用原本界面
    fun applyDisplayDensity() {
        val appDisplayMetrics: DisplayMetrics = getAppDisplayMetrics()
        val displayMetrics = resources.displayMetrics
        // This copies the application density into this activity's metrics; scaledDensity takes
        // the plain density too, so sp units equal dp and ignore the font scale.
        displayMetrics.density = 1.0f * appDisplayMetrics.density
        displayMetrics.scaledDensity = 1.0f * appDisplayMetrics.density
        displayMetrics.densityDpi = (1.0f * appDisplayMetrics.densityDpi).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyDisplayDensity()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (eventBusEnabled) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun showToast(text: String) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            MessageHelper.instance.showToast(text)
        } else {
            runOnUiThread {
                MessageHelper.instance.showToast(text)
            }
        }
    }

    fun useEventBus() {
        // The flag lets onDestroy skip unregister for activities that never registered.
        eventBusEnabled = true
        EventBus.getDefault().register(this)
    }

}
