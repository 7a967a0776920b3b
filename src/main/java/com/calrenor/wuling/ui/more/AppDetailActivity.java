package com.calrenor.wuling.ui.more;

import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.UIUtils;

/**
 * Detail page of a recommended app: the extra "url" from RecommendAppActivity in a WebView.
 */
public class AppDetailActivity extends BaseActivity {
	private WebView webView;

	@Override
	public int getLayout() {
		return R.layout.activity_app_detail;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("应用详情");
		webView = (WebView) UIUtils.findView(this, R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links inside the page stay in this screen instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
