/*
 * Launch screen that quits on devices without NFC. Otherwise it asks for privacy agreement until
 * the user has agreed once, then posts a task that opens MainActivity and finishes. Declining the
 * first dialog opens a second one, and declining that closes the app screen. Callbacks and the
 * launch task reach the activity only through weak references, so they do nothing once it is gone.
 * onDestroy dismisses every dialog and clears their listeners.
 */
package com.miriren.workcard.acitivity.splash

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import miriren.ext.base.activity.BaseActivity
import com.miriren.workcard.MyApplication
import com.miriren.workcard.R
import com.miriren.workcard.acitivity.main.MainActivity
import com.miriren.workcard.acitivity.webview.WebViewActivity
import com.miriren.workcard.view.AgainUserPrivacyDialog
import com.miriren.workcard.view.AgreeUserPrivacyDialog
import java.lang.ref.WeakReference
import unnamed.PreferenceUtils

class SplashActivity : BaseActivity() {
    private lateinit var launchTask: LaunchTask
    private var handler: Handler? = null
    private var nfcUnsupportedDialog: Dialog? = null
    private var agreeDialog: AgreeUserPrivacyDialog? = null
    private var againDialog: AgainUserPrivacyDialog? = null
    /**
     * Set by the callbacks: true on agree, false on a first decline.
     */
    private var agreed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)


        val packageManager = this.packageManager
        // Without NFC the agreement flow is skipped. The dialog's button, which calls finish, is
        // the only way on.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
        ) {
            showNfcUnsupportedDialog()
            return
        }
        // Only agreeAndStart writes this flag, so after one agreement later launches go straight
        // to scheduling MainActivity.
        if (!PreferenceUtils.getBoolean("isAgreeAgreement",false)) {
            showAgreeDialog()
        } else {
            //relaunch of user
            scheduleMainLaunch(0)
        }
    }

    /**
     * These are set up when the object is built, before onCreate runs, despite where they sit.
     * agreeListener's decline leads to the second dialog; againListener's decline finishes.
     */
    private val agreeListener = PrivacyDialogCallbacks(this,true)
    private val againListener = PrivacyDialogCallbacks(this,false)

    override fun onDestroy() {
        super.onDestroy()
        if (nfcUnsupportedDialog != null) {
            nfcUnsupportedDialog?.dismiss()
        }
        dismissAgreeDialog()
        dismissAgainDialog()
    }

    private fun getChannel(): String{
        return (application as MyApplication).getChannel()
    }

    private fun showAgainDialog() {
        if (againDialog == null) {
            againDialog = AgainUserPrivacyDialog(this)
        }
        // The listener is set again on each show because the dismiss helpers clear it and null the
        // field.
        againDialog?.setListener(againListener)
        againDialog?.show()
    }

    private fun showNfcUnsupportedDialog() {
        if (nfcUnsupportedDialog == null) {
            val builder =
                AlertDialog.Builder(this)
            builder.setTitle("提示")
            builder.setMessage("手机不具备NFC，应用不支持")
            builder.setPositiveButton(
                "好的，退出"
            ) { _, _ -> finish() }
            nfcUnsupportedDialog = builder.create()
        }
        nfcUnsupportedDialog?.show()
    }

    private fun showAgreeDialog() {
        if (agreeDialog == null) {
            agreeDialog = AgreeUserPrivacyDialog(this)
        }
        agreeDialog?.setListener(agreeListener)
        agreeDialog?.show()
    }

    private fun agreeAndStart() {
        // Agreement is saved before the launch is posted, so a relaunch skips the dialog even if
        // this activity dies before the task runs.
        PreferenceUtils.putBoolean("isAgreeAgreement",true)
        scheduleMainLaunch(0)
    }

    /**
     * A delay of 0 still posts to the current looper. In onAgree, the dismiss calls that follow
     * agreeAndStart therefore run before MainActivity is started.
     */
    private fun scheduleMainLaunch(delay: Long) {
        launchTask = LaunchTask(this)
        handler = Handler()
        handler?.postDelayed(launchTask, delay)
    }

    /**
     * When no dialog exists, only the field is nulled. Nulling it makes showAgreeDialog build a
     * fresh dialog next time.
     */
    private fun dismissAgreeDialog() {
        if (agreeDialog != null) {
            agreeDialog?.dismiss()
            agreeDialog?.setListener(null)
        }
        agreeDialog = null
    }

    private fun dismissAgainDialog() {
        if (againDialog != null) {
            againDialog?.dismiss()
            againDialog?.setListener(null)
        }
        againDialog = null
    }

    /**
     * One listener type serves both dialogs. isFirstLaunch decides whether a decline moves on to
     * the second dialog or finishes the activity.
     */
    class PrivacyDialogCallbacks internal constructor(activity: SplashActivity,isFirstLaunch: Boolean) : AgreeUserPrivacyDialog.DialogListener {
        private val activityRef: WeakReference<SplashActivity>
        private val isFirstLaunch: Boolean

        /**
         * The launch is posted first and both dialogs are closed after. The posted task runs only
         * once this callback has returned.
         */
        override fun onAgree() {
            if (activityRef.get() != null) {
                activityRef.get()?.agreed = true
                activityRef.get()?.agreeAndStart()
                activityRef.get()?.dismissAgreeDialog()
                activityRef.get()?.dismissAgainDialog()
            }
        }

        override fun onDisagree() {
            if (activityRef.get() != null) {
                // First dialog: the decline is recorded and the second dialog is shown. Second
                // dialog: everything is dismissed and the activity finishes.
                if (isFirstLaunch) {
                    activityRef.get()?.agreed = false
                    activityRef.get()?.dismissAgreeDialog()
                    activityRef.get()?.showAgainDialog()
                } else {
                    activityRef.get()?.dismissAgreeDialog()
                    activityRef.get()?.dismissAgainDialog()
                    activityRef.get()?.finish()
                }
            }
        }

        override fun onLicenseClick() {
            if (activityRef.get() != null) {
                var securityUrl: String? = null
                // Channel "vivo_oppo" picks the alternate agreement URL. Any other value,
                // including a null result when the activity is gone, uses the default.
                if (activityRef.get()?.getChannel().equals("vivo_oppo")){
                    securityUrl = activityRef.get()?.resources?.getString(R.string.app_url_software_license_service_agreenment_qw)
                }else{
                    securityUrl = activityRef.get()?.resources?.getString(R.string.app_url_software_license_service_agreenment)
                }
                val intent = Intent(activityRef.get(), WebViewActivity::class.java)
                // The chosen URL goes to WebViewActivity under the key "url".
                intent.putExtra("url", securityUrl)
                activityRef.get()?.startActivity(intent)
            }
        }

        override fun onPrivacyClick() {
            if (activityRef.get() != null) {

                var privacyUrl: String? = null
                // The same channel rule as the license link decides which privacy-policy URL is
                // opened.
                if (activityRef.get()?.getChannel().equals("vivo_oppo")){
                    privacyUrl = activityRef.get()?.resources?.getString(R.string.app_url_user_privacy_policy_qw)
                }else{
                    privacyUrl = activityRef.get()?.resources?.getString(R.string.app_url_user_privacy_policy)
                }
                val intent = Intent(activityRef.get(), WebViewActivity::class.java)
                intent.putExtra("url", privacyUrl)
                activityRef.get()?.startActivity(intent)
            }
        }

        init {
            activityRef = WeakReference(activity)
            this.isFirstLaunch = isFirstLaunch
        }
    }

    /**
     * Posted by scheduleMainLaunch. It holds the activity weakly so a pending post does not keep
     * it alive.
     */
    class LaunchTask(activity: SplashActivity?) : Runnable {
        var activityRef: WeakReference<SplashActivity>? = null
        override fun run() {
            if (activityRef != null) {
                // If the activity has already been collected, the task does nothing and
                // MainActivity is not opened.
                when (val splashActivity = activityRef!!.get()) {
                    null -> {
                        return
                    }
                    else -> {
                        val intent = Intent(splashActivity, MainActivity::class.java)
                        splashActivity.startActivity(intent)
                        // Finishing removes the splash from the back stack, so Back from
                        // MainActivity does not return here.
                        splashActivity.finish()
                    }
                }
            }
        }

        init {
            activityRef = WeakReference(activity)
        }
    }

}
