/*
 * Resets a card password when an NFC tag is tapped. The old and new passwords come from two text
 * fields, and each must be exactly 30 characters. On a worker thread it sends the old-password
 * command over the tag connection and then the new-password command, checking each result before
 * going on. A busy flag ignores further taps until the worker's finally block clears it. An
 * EPDException is reported as a toast of its warn text.
 */
package com.miriren.workcard.acitivity.pwd

import android.nfc.Tag
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import miriren.ext.base.activity.NfcActivity
import miriren.tnepd.driver.exception.EPDException
import com.miriren.workcard.databinding.ActivityPwdResetBinding
import unnamed.initBackToolBar
import unnamed.TagConnection
import unnamed.NewPwdCommand
import unnamed.OldPwdCommand

class PwdResetActivity : NfcActivity() {

    private var busy = false

    override fun onTagDetected(tag: Tag) {
        // Repeat taps during a reset are dropped. Only resetPassword's finally sets busy back to
        // false.
        if (busy) return
        val pwdOld = binding.pwdOld.text.toString()
        val pwdNew = binding.pwdNew.text.toString()
        // Each field is checked on its own so each wrong one gets its own toast. For example,
        // lengths 29 and 30 give only the old-password toast, and nothing is sent.
        if (pwdOld.length != 30) {
            showToast("旧密码长度不等于30")
        }
        if (pwdNew.length != 30) {
            showToast("新密码长度不等于30")
        }
        if (pwdOld.length == 30 && pwdNew.length == 30) {
            busy = true
            // Tag I/O runs on a new thread, so busy is set before it starts to stop a second tap
            // from starting another thread.
            Thread {
                resetPassword(tag, pwdOld, pwdNew, this)
            }.start()
        }
    }

    lateinit var viewModel: PwdResetModel
    private val bindingLazy = lazy { ActivityPwdResetBinding.inflate(layoutInflater) }
    private val binding by bindingLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this).get(PwdResetModel::class.java)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initBackToolBar("修改卡片密码",binding.toolbar)
    }

    private fun resetPassword(tag: Tag, pwdOld: String, pwdNew: String,activity: PwdResetActivity) {
        val channel = TagConnection.open(tag)
        try {
            val oldCmd = OldPwdCommand(pwdOld)
            oldCmd.send(channel)
            // If this check throws, control jumps to the catch, so the new password is never sent
            // without the old one having passed.
            oldCmd.checkResult()
            val newCmd = NewPwdCommand(pwdNew)
            newCmd.send(channel)
            newCmd.checkResult()
            activity.showToast("密码修改成功")

        } catch (e: EPDException) {
            e.printStackTrace()
            activity.showToast(e.warn)
        } finally {
            // This runs on success, on EPDException and on any other exception, so the next tap is
            // handled again.
            activity.busy = false
            channel?.close()
        }
    }

}
