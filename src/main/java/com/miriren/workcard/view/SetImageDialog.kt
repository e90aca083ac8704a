/*
 * Shows a bottom-anchored dialog with contrast, brightness and redrange seek bars, saves every
 * change to preferences and sends debounced updates for the held bitmap to a change listener.
 * After inflating the layout, bindListeners wires the window, the buttons and the seek bars, then
 * restores the saved values through initSeekBars. Each bar movement calls postUpdate, which stores
 * all three values and schedules a BitmapUpdateTask on the handler, cancelling the previous one.
 * loadBitmap and initSeekBars read seek bar fields that are assigned in bindListeners, so calling
 * them before it runs throws.
 */
package com.miriren.workcard.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.miriren.workcard.databinding.LayoutDialogImageSetBinding
import java.lang.ref.WeakReference
import unnamed.Logger
import unnamed.PreferenceUtils

class SetImageDialog(context: Context) : BaseDialog(context) {

    private var changeListener: ((bitmap: Bitmap, contrast: Int, brightness: Int, redrange: Int) -> Unit)? = null
    private var eventListener: ((bitmap: Bitmap) -> Unit)? = null
    private var bitmap: Bitmap? = null

    /**
     * The no-argument Handler binds to the creating thread's Looper, so scheduled tasks run on
     * that thread.
     */
    private val handler = Handler()
    /**
     * The last scheduled task is kept so the next postUpdate can remove it before posting a new
     * one.
     */
    private var pendingTask: BitmapUpdateTask? = null

    lateinit var binding: LayoutDialogImageSetBinding

    private lateinit var seekbarContrast: SeekBar
    private lateinit var seekbarBrightness: SeekBar
    private lateinit var seekbarRedrange: SeekBar

    private lateinit var contrastListener: SeekBar.OnSeekBarChangeListener
    private lateinit var brightnessListener: SeekBar.OnSeekBarChangeListener
    private lateinit var redrangeListener: SeekBar.OnSeekBarChangeListener

    override fun initContent() {
        binding = LayoutDialogImageSetBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun bindListeners() {
        val that = this
        this.window?.setGravity(Gravity.BOTTOM)
        this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        this.window?.setDimAmount(0.0f)
        this.setCancelable(true)

        binding.button.setOnClickListener { onConfirmClick(that, it) }
        binding.imClose.setOnClickListener { onCancelClick(that, it) }

        seekbarContrast = binding.seekbarContent.seekbarContrast
        seekbarBrightness = binding.seekbarContent.seekbarBrightness
        seekbarRedrange = binding.seekbarContent.seekbarRedrange

        contrastListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Each listener passes its own new progress plus the other two bars' current
                // values, so postUpdate always receives a full triple.
                that.postUpdate(progress, that.seekbarBrightness.progress, that.seekbarRedrange.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }
            override fun onStopTrackingTouch(seekBar: SeekBar?) { }

        }

        brightnessListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                that.postUpdate(that.seekbarContrast.progress, progress, that.seekbarRedrange.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }
            override fun onStopTrackingTouch(seekBar: SeekBar?) { }


        }

        redrangeListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                that.postUpdate(that.seekbarContrast.progress, that.seekbarBrightness.progress, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }
            override fun onStopTrackingTouch(seekBar: SeekBar?) { }
        }

        // If no value is saved, each bar starts at 50.
        initSeekBars(
            PreferenceUtils.getInt("bitmap.contrast", 50),
            PreferenceUtils.getInt("bitmap.brightness", 50),
            PreferenceUtils.getInt("bitmap.redrange", 50))

    }

    private fun onConfirmClick(that: SetImageDialog, it: View) {
        // Confirm does nothing without a bitmap and does not dismiss the dialog itself.
        that.bitmap?.let {
            that.eventListener?.invoke(it)
        }
    }

    private fun onCancelClick(that: SetImageDialog, it: View) {
        that.dismiss()
    }

    /**
     * Setting progress with the listeners attached would run postUpdate, which rewrites
     * preferences and schedules an update.
     */
    fun initSeekBars(contrast: Int, brightness: Int, redrange: Int) {
        // Detach listeners so restoring the saved values does not trigger updates
        seekbarContrast.setOnSeekBarChangeListener(null)
        seekbarBrightness.setOnSeekBarChangeListener(null)
        seekbarRedrange.setOnSeekBarChangeListener(null)

        seekbarContrast.setProgress(contrast)
        seekbarBrightness.setProgress(brightness)
        seekbarRedrange.setProgress(redrange)

        seekbarContrast.setOnSeekBarChangeListener(contrastListener)
        seekbarBrightness.setOnSeekBarChangeListener(brightnessListener)
        seekbarRedrange.setOnSeekBarChangeListener(redrangeListener)

        Logger.log("initSeekBar")
    }

    /**
     * Values are saved even when there is no bitmap or listener, so a later restore still sees
     * them.
     */
    private fun postUpdate(contrast: Int, brightness: Int, redrange: Int) {
        PreferenceUtils.putInt("bitmap.contrast", contrast)
        PreferenceUtils.putInt("bitmap.brightness", brightness)
        PreferenceUtils.putInt("bitmap.redrange", redrange)
        if ((this.bitmap != null) && (this.changeListener != null)) {
            // Debounce: drop any pending update and apply the latest values after 80 ms
            if (this.pendingTask != null) {
                this.handler.removeCallbacks(this.pendingTask!!)
            }
            // The task captures the listener and bitmap current at posting time, so a later
            // loadBitmap does not change a task already scheduled.
            this.pendingTask =
                BitmapUpdateTask(
                    this.changeListener!!, this.bitmap!!,
                    contrast, brightness, redrange)
            this.handler.postDelayed(this.pendingTask!!, 80L)
        }
    }

    fun setOnChangeListener(listener: (bitmap: Bitmap, contrast: Int, brightness: Int, redrange: Int) -> Unit) {
        changeListener = listener
    }

    /**
     * Unlike postUpdate, this notifies immediately with the bars' current values. With no change
     * listener set, it only stores the bitmap.
     */
    fun loadBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        changeListener?.invoke(
            this.bitmap!!,
            seekbarContrast.progress,
            seekbarBrightness.progress,
            seekbarRedrange.progress)
    }

    fun setOnEventListener(event: (bitmap: Bitmap) -> Unit) {
        eventListener = event
    }

    /**
     * Unlike loadBitmap, this stores the bitmap without notifying the change listener.
     */
    fun showWithBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        show()
    }


    // Holds weak references so a pending update keeps neither the listener nor the bitmap alive
    class BitmapUpdateTask(
        listener: (bitmap: Bitmap, contrast: Int, brightness: Int, redrange: Int) -> Unit,
        bitmap: Bitmap,
        val contrast: Int, val brightness: Int, val redrange: Int) : Runnable {

        private val listenerRef = WeakReference(listener)
        private val bitmapRef = WeakReference(bitmap)

        /**
         * If either weak reference has been cleared, the update is silently skipped.
         */
        override fun run() {
            listenerRef.get()?.let {
                bitmapRef.get()?.let { bitmap ->
                    it(bitmap, contrast, brightness, redrange)
                }

            }
        }
    }

}
