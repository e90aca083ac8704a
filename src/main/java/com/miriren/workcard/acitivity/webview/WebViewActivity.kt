/*
 * Shows one web page whose address comes from the "url" intent extra. JavaScript is on, links open
 * inside the view, a progress bar tracks loading and the page title goes into the toolbar.
 */
package com.miriren.workcard.acitivity.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import miriren.ext.base.activity.BaseActivity
import com.miriren.workcard.databinding.ActivityWebViewBinding
import unnamed.initBackToolBar

/**
 * 网页页面：显示 "url" 指向的网页（用户手册、协议）
 */
class WebViewActivity : BaseActivity() {
    /**
     * Inflated on first access, which is binding.root in onCreate, so the view exists before
     * setContentView uses it.
     */
    private val binding: ActivityWebViewBinding by lazy { ActivityWebViewBinding.inflate(layoutInflater) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Starts with an empty title that onReceivedTitle below replaces with the page's title.
        initBackToolBar("", binding.toolbar)
        with(binding.webView) {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    binding.progressBar.progress = newProgress
                    // The bar shows while loading and is removed at 100; for example, 40 shows it
                    // and 100 hides it.
                    binding.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                }

                override fun onReceivedTitle(view: WebView, title: String?) {
                    binding.toolbar.title = title
                }
            }
            // Without the extra, an empty string is loaded instead of passing null.
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }
}
