package com.pelvatro.csm2013;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given by the "url" extra in a WebView; links followed on it stay in the view.
 */
public class CustomBrowser extends Activity {
	WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expotogobrowser);

		_webView = (WebView) findViewById(R.id.webview);
		// Without a WebViewClient, a followed link would be handed to the system browser instead
		// of loading in this view.
		_webView.setWebViewClient(new WebViewClient());

		Bundle extras = getIntent().getExtras();
		// Without extras or a "url" extra, the view stays blank.
		if (extras != null && extras.getString("url") != null) {
			_webView.loadUrl(extras.getString("url"));
		}
	}
}
