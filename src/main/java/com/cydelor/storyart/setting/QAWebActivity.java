/*
 * Shows a help web page whose address and optional title arrive as the "http" and "text" intent
 * extras. setupViews wires the feedback, retry and back controls. It then shows either the
 * network-error panel or an animated loading image, based on a connectivity check at start-up. The
 * WebView is set up with JavaScript, DOM storage, no caching and wide-viewport layout before it
 * loads the URL; its page and title callbacks go to WebPageClient and WebTitleChromeClient.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.network.NetworkUtil;

import instagram.story.collage.maker.R;

public class QAWebActivity extends Activity {
    private ImageView backButton;
    private TextView titleView;
    WebView webView;
    String url;
    String errorHtml = "";
    LinearLayout networkErrorLayout;
    ImageView loadingImage;
    private TextView retryButton;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_web);
        Intent intent = getIntent();
        text = intent.getStringExtra("text");
        url = intent.getStringExtra("http");
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.ll_bottom).setOnClickListener(new FeedbackClickListener(this));
        loadingImage = findViewById(R.id.loading_image);
        // The loading image's drawable must be an AnimationDrawable, or the cast throws
        // ClassCastException; the same instance is handed to the retry listener.
        AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
        networkErrorLayout = findViewById(R.id.about_network);
        retryButton = findViewById(R.id.about_network_error_retry);
        retryButton.setOnClickListener(new RetryClickListener2(this, drawable));
        // Offline at start, the error panel shows and the spinner hides; online, the panel hides
        // and the animation starts. The URL is loaded in both cases.
        if (!NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            drawable.start();
        }
        backButton = findViewById(R.id.setting_back_btn);
        backButton.setOnClickListener(new FinishClickListener(this));
        // Ripple drawables need API 21, so older devices keep the layout's own background.
        if (Build.VERSION.SDK_INT >= 21) {
            backButton.setBackgroundResource(R.drawable.ripple_round_preeditor_bg);
        }
        titleView = findViewById(R.id.web_txt);
        // Without a "text" extra, the title keeps its layout default.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        webView = findViewById(R.id.setting_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.requestFocus();
        // With no cache, every load fetches the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebTitleChromeClient(this));
        webView.setWebViewClient(new WebPageClient(this));
    }
}
