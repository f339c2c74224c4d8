package com.d2.tripnbuy.coupon.subway.component;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.d2.tripnbuy.coupon.R;

/**
 * Full-screen dialog showing a web page (JavaScript on) with a close button.
 */
public class SubWayDialog extends Dialog {

	public SubWayDialog(Activity activity, int theme, String url) {
		super(activity, theme);
		setContentView(R.layout.subway_dialog_layout);

		WindowManager.LayoutParams wmp = getWindow().getAttributes();
		wmp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(wmp);

		WebView webView = (WebView) findViewById(R.id.subway_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the dialog instead of in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);

		findViewById(R.id.subway_close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
