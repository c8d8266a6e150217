/*
 * Page client for QAWebActivity that keeps link navigation inside the WebView and drives the
 * activity's loading image and network-error panel. The image is hidden when a page finishes or
 * fails, and a failure also shows the panel and loads errorHtml.
 */
package com.cydelor.storyart.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
    final QAWebActivity activity;

    WebPageClient(QAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //网页内跳转监听
        view.loadUrl(url);
        // Returning true after loading the URL in this same view tells the WebView the link has
        // been handled, so no outside app gets it.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.loadingImage.setVisibility(View.GONE);
        activity.loadingImage.clearAnimation();
        // The failed page is replaced with the activity's errorHtml, so the WebView does not show
        // its built-in error page.
        view.loadData(activity.errorHtml, "text/html", "UTF-8");
        activity.networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        //网页开始加载
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        //网页加载完成时调用
        activity.loadingImage.setVisibility(View.GONE);
        activity.loadingImage.clearAnimation();
        super.onPageFinished(view, url);
    }
}
