/*
 * Shows two switches backed by stored booleans: one for BLE write mode and one for NFC
 * compression. Each listener relabels its switch and saves the new value. The stored value is
 * applied after the listener is attached so the label follows it. The compression switch is
 * inverted: checked stores nfc_compress as false.
 */
package com.miriren.workcard.acitivity.setting

import android.os.Bundle
import miriren.ext.base.activity.BaseActivity
import com.miriren.workcard.databinding.ActivitySettingBinding
import unnamed.initBackToolBar
import unnamed.PreferenceUtils

class SettingActivity : BaseActivity() {

    private val bindingLazy = lazy { ActivitySettingBinding.inflate(layoutInflater) }
    private val binding by bindingLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initBackToolBar("设置",binding.toolbar)
        binding.switchResponse.setOnCheckedChangeListener { _, isChecked ->
            binding.switchResponse.text = if (isChecked) "ble有回应的写入" else "ble无回应的写入"
            PreferenceUtils.putBoolean("ble_write_response",isChecked)
        }
        // The stored flag maps directly to the switch; set after the listener, so a stored value
        // that checks the switch also updates its label.
        binding.switchResponse.isChecked = PreferenceUtils.getBoolean("ble_write_response",false)

        binding.switchCompress.setOnCheckedChangeListener { _, isChecked ->
            binding.switchCompress.text = if (isChecked) "压缩：强制不压缩" else "压缩：随设备支持"
            PreferenceUtils.putBoolean("nfc_compress",!isChecked)
        }

        // With the default true the switch stays unchecked. A stored false checks it, which fires
        // the listener, showing the forced no-compression label and writing false back.
        binding.switchCompress.isChecked = !PreferenceUtils.getBoolean("nfc_compress",true)
    }

}
