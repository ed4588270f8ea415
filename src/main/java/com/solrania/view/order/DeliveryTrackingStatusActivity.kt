/*
 * Shows a delivery's tracking page in a WebView with JavaScript enabled. The title is built from
 * the tracking id in the launching intent's extras. The "url" extra is loaded into the page, and
 * the activity closes at once if that extra is missing.
 */
package com.solrania.view.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.solrania.plus.R
import com.solrania.view.WebViewActivity

@SuppressLint("SetJavaScriptEnabled")
class DeliveryTrackingStatusActivity : WebViewActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        val toolbar = findViewById<View>(R.id.tool_bar) as Toolbar
        setSupportActionBar(toolbar)
        // This is non-null because the toolbar was set as the support action bar on the line
        // above.
        val actionBar = supportActionBar!!

        // A missing tracking id puts an empty id into the title instead of failing.
        val trackingId = intent.extras?.getString("tracking_id") ?: ""
        val title = getString(R.string.delivery_status_with_id, trackingId)
        initializeActionBar(toolbar, actionBar, title)
        setProgressBar(findViewById<View>(R.id.progressBar) as ProgressBar)
        setWebView(findViewById<View>(R.id.web_view) as WebView)
        webView.settings.javaScriptEnabled = true

        handleProgressWhileUrlLoading()

        val url = intent.extras?.getString("url")

        // Without a URL there is nothing to show, so finish() closes the screen instead of leaving
        // a blank page.
        if (url != null) {
            webView.loadUrl(url)
        }else{
            finish()
        }

    }
}
