package com.solrania.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * An activity that shows a web page under its own action bar, with a progress bar while the page
 * loads. Subclasses set its toolbar, progress bar and web view, then load the page.
 */
public abstract class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * The web view the page is shown in.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Sets the web view the page is shown in.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Sets the progress bar shown while a page loads.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Shows the title and the up button on the action bar; the up button closes the screen.
     */
    public void initializeActionBar(Toolbar toolbar, ActionBar actionBar, String title) {
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Keeps links inside the web view and shows the progress bar until a page has loaded.
     */
    public void handleProgressWhileUrlLoading() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
    }

    /**
     * Goes back through the pages visited before leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
