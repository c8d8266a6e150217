/*
 * Chrome client for SettingWebActivity's web view; its title callback only passes through to the
 * default WebChromeClient behaviour.
 */
package com.cydelor.storyart.setting;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SettingChromeClient extends WebChromeClient {
    final SettingWebActivity activity;

    SettingChromeClient(SettingWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
