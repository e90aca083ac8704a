/*
 * Shows the app's API version, installed version name and a release time read from manifest
 * meta-data, then wires each entry on the page to open another screen. The user book, privacy
 * policy and license links all open WebViewActivity, passing the page to load in its "url" extra.
 * For the privacy policy and license, the URL string resource is chosen by the application's
 * channel, which is read once here and captured by the click handlers.
 */
package com.miriren.workcard.acitivity.about

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import miriren.ext.base.activity.BaseActivity
import miriren.ext.crash.activity.CarshActivity
import miriren.tnepd.constant.DriverConstant
import com.miriren.workcard.MyApplication
import com.miriren.workcard.R
import com.miriren.workcard.acitivity.nfc_location.SeekLocationActivity
import com.miriren.workcard.acitivity.pwd.PwdResetActivity
import com.miriren.workcard.acitivity.setting.SettingActivity
import com.miriren.workcard.acitivity.webview.WebViewActivity
import com.miriren.workcard.databinding.ActivityAboutBinding
import unnamed.initBackToolBar

/**
 * 关于页面
 */
class AboutActivity : BaseActivity(){
    /**
     * Inflated on first access, which is the setContentView call in onCreate, so every later use
     * of the binding works on the views actually shown.
     */
    private val binding: ActivityAboutBinding by lazy { ActivityAboutBinding.inflate(layoutInflater) }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val pm: PackageManager = packageManager
        // versionName of this app's own package as installed, shown verbatim after "v".
        val localVersion = pm.getPackageInfo(packageName, 0).versionName

        // Starts empty so that, when the meta-data or the "releaseTime" key is missing, the label
        // still renders as "应用发布： " with nothing after it instead of "null".
        var releaseTime: String? = ""
        try {
            val info = packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            val data = info.metaData
            // metaData is null when the manifest declares no meta-data at all; the elvis keeps the
            // empty default in that case as well as when the key is absent.
            releaseTime = data?.getString("releaseTime") ?: releaseTime
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Read once per onCreate; both policy click handlers below compare this captured value
        // rather than asking the application again.
        val channel = (application as MyApplication).getChannel()



        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        with(binding) {
            this@AboutActivity.initBackToolBar("关于", toolbar)
            tvApiVer.text = "API VER : v ${DriverConstant.getApiVersionText()}"
            tvAppVer.text = "APP VER :  v $localVersion"
            tvPublicTime.text = "应用发布： ${releaseTime}"
            tvDes.text = "更新内容：\n"
            userBook.setOnClickListener {
                val intent = Intent(this@AboutActivity, WebViewActivity::class.java)
                // The user book is a bundled asset page, so it opens without network access.
                intent.putExtra("url", "file:///android_asset/userbook/index.html")
                startActivity(intent)
            }
            seekLocation.setOnClickListener {
                startActivity(Intent(this@AboutActivity, SeekLocationActivity::class.java))
            }
            tvCrash.setOnClickListener {
                CarshActivity.start(this@AboutActivity)
            }
            // Settings and the card password have no other way in: the binding predates them.
            findViewById<android.view.View>(R.id.setting).setOnClickListener {
                startActivity(Intent(this@AboutActivity, SettingActivity::class.java))
            }
            findViewById<android.view.View>(R.id.pwdReset).setOnClickListener {
                startActivity(Intent(this@AboutActivity, PwdResetActivity::class.java))
            }
            userPrivacyPolicy.setOnClickListener { //用户隐私协议
                var url: String? = null
                // Only an exact match with "vivo_oppo" selects the _qw string; any other channel
                // value falls through to the default URL resource.
                if (channel == "vivo_oppo") url =
                    resources?.getString(R.string.app_url_user_privacy_policy_qw) else url =
                    resources?.getString(R.string.app_url_user_privacy_policy)
                val intent = Intent(this@AboutActivity, WebViewActivity::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            }
            softPolicy.setOnClickListener { //软件许可协议
                var url: String? = null
                // Same channel rule as the privacy policy: exactly "vivo_oppo" takes the _qw
                // license string, everything else the default one.
                if (channel == "vivo_oppo") url =
                    resources?.getString(R.string.app_url_software_license_service_agreenment_qw) else url =
                    resources?.getString(R.string.app_url_software_license_service_agreenment)
                val intent = Intent(this@AboutActivity, WebViewActivity::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            }
        }
    }
}
