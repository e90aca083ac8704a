/*
 * Activity base for reading NFC tags. onCreate prepares a single-top PendingIntent back to this
 * class and a filter on ACTION_TAG_DISCOVERED, onResume sends tag intents to this activity through
 * foreground dispatch, and onPause releases it. onNewIntent passes each delivered tag to the
 * subclass's onTagDetected.
 */
package miriren.ext.base.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.provider.Settings

abstract class NfcActivity : BaseActivity() {
    var nfcAdapter: NfcAdapter? = null
    lateinit var nfcPendingIntent: PendingIntent
    lateinit var writeTagFilters: Array<IntentFilter>
    private var nfcDialog: AlertDialog? = null

    /**
     * Needs an NFC-capable device: nfcAdapter is null otherwise and the !! throws. The dialog is
     * built on first need and reused on later calls.
     */
    fun showNfcDisabledDialog() {
        if (!nfcAdapter!!.isEnabled) {
            if (nfcDialog == null) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("手机未启用NFC")
                builder.setMessage("前往系统设置，启用NFC功能！")
                builder.setPositiveButton("启动NFC") { _, _ ->
                    startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                }
                nfcDialog = builder.create()
            }
            nfcDialog?.show()
        }

    }


    /**
     * Same rule as above: it throws NullPointerException when the device has no NFC adapter.
     */
    val isNfcEnabled: Boolean
        get() {
            return nfcAdapter!!.isEnabled
        }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // From Android 12 a PendingIntent must declare mutability; it is mutable so the system can
        // add the tag extras to the intent it fills in.
        nfcPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0
            )
        }
        writeTagFilters = arrayOf(
            IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        nfcDialog?.dismiss()
    }

    abstract fun onTagDetected(detectedTag: Tag)

    /**
     * With SINGLE_TOP, a dispatched tag reaches the running instance here instead of starting a
     * new one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (NfcAdapter.ACTION_TAG_DISCOVERED == intent.action) {
            // 判断是否检测到了标签
            val discoveredTag =
                intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) // 获得标签。在onTagDetected()方法中对标签进行操作
            // 为了避免discoveredTag为空指针，要对其进行检查
            discoveredTag?.let {
                onTagDetected(it)
            }
        }
    }

    /**
     * Foreground dispatch must be switched off before the activity leaves the foreground, so it is
     * paired with the enable in onResume.
     */
    override fun onPause() {
        super.onPause()
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        nfcAdapter?.let {
            it.enableForegroundDispatch(
                this,
                nfcPendingIntent,
                writeTagFilters, null
            )
        }
    }
}
