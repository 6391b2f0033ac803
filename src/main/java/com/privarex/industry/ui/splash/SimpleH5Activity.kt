/*
 * Shows a web page in a JSCLBridgeWebView under a plain title bar. launch packs the url and title
 * into intent extras, and initViews reads them back, so both sides must use the same "..url" and
 * "..title" keys. The back button walks back through the web view history before closing the
 * activity. The close button exits at once.
 */
package com.privarex.industry.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privarex.industry.R
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView

class SimpleH5Activity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun launch(from: Context, url: String, title: String) {
            val intent = Intent(from, SimpleH5Activity::class.java)
            intent.putExtra("..url", url)
            intent.putExtra("..title", title)
            from.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_h5)
        initViews()
    }

    private fun initViews() {
        val webView: JSCLBridgeWebView = findViewById(R.id.js_webview_bwv_content)
        val mWebSettings: WebSettings = webView.getSettings()
        // DOM storage and file access are turned off before any page loads.
        mWebSettings.setDomStorageEnabled(false)
        mWebSettings.setAllowFileAccess(false)
        // Clearing the cache and history before loadUrl means back navigation starts from this
        // page, not from earlier content.
        webView.clearCache(true)
        webView.clearHistory()
        // If the url extra is missing, orEmpty passes an empty string instead of null.
        webView.loadUrl(intent.getStringExtra("..url").orEmpty())

        // This is null when the activity was started without the title extra, for example by a
        // caller other than launch.
        val title = intent.getStringExtra("..title")
        val titleTv = findViewById<TextView>(R.id.tv_jsbridge_activity_title)
        titleTv.setText(title)

        findViewById<View>(R.id.iv_jsbridge_activity_back).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Steps back while the web view has earlier pages. Only on the first page does
                // back close the activity.
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        })

        // Close ignores the web history and finishes the activity at once.
        findViewById<View>(R.id.iv_jsbridge_activity_close).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
