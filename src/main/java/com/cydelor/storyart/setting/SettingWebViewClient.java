/*
 * Page callbacks for SettingWebActivity's web view. When a page finishes, the loading image is
 * hidden, and links open inside the same view. A load error swaps in the activity's errorHtml and
 * shows its network-error panel.
 */
package com.cydelor.storyart.setting;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SettingWebViewClient extends WebViewClient {
    final SettingWebActivity activity;

    SettingWebViewClient(SettingWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        this.activity.loadingImage.setVisibility(View.GONE);
        this.activity.loadingImage.clearAnimation();
        Log.e("zhangsan", "onPageFinished");
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Log.e("zhangsan", "start");
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Every link is loaded in this WebView and true is returned, so no external browser
        // handles it.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        this.activity.loadingImage.setVisibility(View.GONE);
        this.activity.loadingImage.clearAnimation();
        // Replaces the failed page with errorHtml, so the web view's own error page is not shown
        // behind the panel.
        webView.loadData(this.activity.errorHtml, "text/html", "UTF-8");
        this.activity.networkErrorLayout.setVisibility(View.VISIBLE);
        Log.e("zhangsan", "error");
    }
}
