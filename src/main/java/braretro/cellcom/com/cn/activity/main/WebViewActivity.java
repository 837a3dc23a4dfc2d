/*
 * Places a WebView under the frame's title bar, titled 详情, with the menu and update buttons
 * hidden.
 */
package braretro.cellcom.com.cn.activity.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;

/**
 * Shows the page at the "url" extra.
 */
public class WebViewActivity extends ActivityFrame {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody2();
		HideupdateSet();
		AppendMainBody(R.layout.os_webview);
		isShowSlidingMenu(false);
		SetTopBarTitle("详情");
		WebView webView = (WebView) findViewById(R.id.webview);
		// Without a WebViewClient, clicked links would open in an outside browser; with one, they
		// load in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
