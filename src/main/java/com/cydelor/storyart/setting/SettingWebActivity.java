/*
 * Web page screen: shows a page whose address and title come from the starting intent's "http" and
 * "text" extras, with a loading animation, a network-error panel with a retry button, and a back
 * button. onCreate reads the extras, then initViews wires the views, picks spinner or error panel
 * from a connectivity check, configures the WebView and starts the load. Retry, back, title and
 * page events are handled by separate listener and client classes that are handed this activity.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.network.NetworkUtil;

import instagram.story.collage.maker.R;

public class SettingWebActivity extends Activity {

	/**
	 * Package-private fields, visible to the other classes in this package.
	 */
	WebView webView;
	String url;

	ImageView loadingImage;
	LinearLayout networkErrorLayout;
	private TextView retryButton;
	private ImageView backButton;
	String errorHtml = "";

	private TextView titleView;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_web);
		Intent intent = getIntent();
		title = intent.getStringExtra("text");
		Log.e("webdev",title + "==mText");
		url = intent.getStringExtra("http");
		initViews();
	}

	private void initViews(){
		loadingImage = (ImageView)findViewById(R.id.loading_image);
		AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();


		networkErrorLayout = (LinearLayout)findViewById(R.id.about_network);
		retryButton = (TextView)findViewById(R.id.about_network_error_retry);
		retryButton.setOnClickListener(new RetryClickListener(this, drawable));

		// Offline, the error panel replaces the spinner; the page load below still runs either
		// way.
		if(!NetworkUtil.isNetworkConnected(getApplicationContext())){
			networkErrorLayout.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.GONE);

		}else{
			networkErrorLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			drawable.start();
		}

		backButton = findViewById(R.id.setting_back_btn);
		backButton.setOnClickListener(new BackClickListener(this));
		// Ripple backgrounds need API 21, so older versions keep the background from the layout.
		if (Build.VERSION.SDK_INT >= 21) {
			backButton.setBackgroundResource(R.drawable.ripple_round_preeditor_bg);
		}

		titleView = findViewById(R.id.web_txt);
		// A missing or empty title leaves whatever text the layout gives the title view.
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}

		webView = (WebView)findViewById(R.id.setting_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

		webView.requestFocus();
		// LOAD_NO_CACHE fetches each page from the network instead of the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setBlockNetworkLoads(false);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);

		// The load starts before the chrome and page clients are set.
		webView.loadUrl(url);
		webView.setWebChromeClient(new SettingChromeClient(this));
		webView.setWebViewClient(new SettingWebViewClient(this));
	}
}
