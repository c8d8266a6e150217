/*
 * Chrome client for QAWebActivity that receives page titles and only passes them to the default
 * handling; the screen's title view is left unchanged.
 */
package com.cydelor.storyart.setting;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebTitleChromeClient extends WebChromeClient {
    final QAWebActivity activity;

    WebTitleChromeClient(QAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
