/*
 * Shows a web page in a WebView under a NavView title bar, with JavaScript, DOM storage and a
 * JSObject bridge named "app". Back navigation follows a linked UrlStack of visited URLs rather
 * than the WebView's own history: shouldOverrideUrlLoading pushes, pops or updates entries by
 * comparing URLs without their query strings, and both the title-bar back and the hardware back
 * key step back through it. At the first entry, back loads about:blank and finishes; the hardware
 * key first opens MainActivity when KEY_TO_ACTION asked for it.
 */
package com.zenraren.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenraren.app.R;
import com.zenraren.app.activity.js.JSObject;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.ProgressWebView;

public class InnerWebActivity extends BaseActivity {

	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	public static final String KEY_WEB_URL = "KEY_WEB_URL";
	public static final String KEY_BY_WAY = "KEY_BY_WAY";
	public static final String WAY_DIAGNOISI = "WAY_DIAGNOISI";
	public static final String KEY_TO_ACTION = "KE_TO_ACTION";

	public static final int ACTION_TO_BACK = 1;
	public static final int ACTION_TO_MAIN = 2;

	private String navTitle;
	private String url;
	private WebView webView;
	private NavView navView;
	private String byWay;

	private int action = ACTION_TO_BACK;

	private UrlStack currentUrlStack;

	/**
	 * Every activity started from here, tel: dialing and MainActivity included, opens with no
	 * transition animation.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inner_web);

		initData();
		initView();
	}

	@Override
	protected void initData() {

		byWay = getIntent().getStringExtra(KEY_BY_WAY);
		action = getIntent().getIntExtra(KEY_TO_ACTION, ACTION_TO_BACK);
		navTitle = getIntent().getStringExtra(KEY_NAV_TITLE);
		url = getIntent().getStringExtra(KEY_WEB_URL);

		// The root entry has no previous link; both back handlers take a null pervious to mean the
		// first page.
		currentUrlStack = new UrlStack();
		currentUrlStack.pervious = null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		navView = (NavView) findViewById(R.id.Nav);
		if (navTitle != null) {
			navView.setNavTitle(navTitle);
		}
		// The diagnosis entry path recolors the bar blue, with a white title and back arrow.
		if (!TextUtil.isEmpty(byWay) && WAY_DIAGNOISI.equals(byWay)) {

			navView.setBackgroundColor(getResources().getColor(R.color.diagnosis_blue_color));
			navView.setNavTitleColor(R.color.white);
			navView.setBackRes(R.drawable.arrow_back_white_left);
		}
		navView.setOnNavListener(new NavView.OnNavListener() {

			@Override
			public void onClick(NavView.NavBtnType type) {

			}

			@Override
			public void onBack() {

				// From the title bar, back at the first page only blanks the page and closes,
				// without the ACTION_TO_MAIN jump that the hardware key makes.
				if (currentUrlStack.pervious == null){ 
					closeSound(webView);
					finish();
				} else {
					currentUrlStack = currentUrlStack.pervious;
					webView.loadUrl(currentUrlStack.url);
				}
			}
		});

		webView = (ProgressWebView) findViewById(R.id.WebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {

			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Returning true for every URL keeps all loading in this method; empty URLs
					// are ignored and tel: links go to the system dialer.
					if (!TextUtil.isEmpty(url)) {
						
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					} else {
						// Pages are compared by the part before the first '?'. A match with the
						// previous entry pops back to it, a match with the current entry only
						// updates its URL, and anything else pushes a new entry. For example, on
						// a?x=1 with previous b, loading b?y=2 moves back to the b entry and
						// stores b?y=2 in it.
						String schemeUrl = url.split("\\?")[0].toString();

						String perviousSchemeUrl = null;
						if (currentUrlStack.pervious != null) {
							perviousSchemeUrl = currentUrlStack.pervious.url
									.split("\\?")[0].toString();
						}

						String currentSchemeUrl = currentUrlStack.url.split("\\?")[0]
								.toString();

						if (schemeUrl.equals(perviousSchemeUrl)) {// 跳到上一页
							currentUrlStack = currentUrlStack.pervious;
						} else if (schemeUrl.equals(currentSchemeUrl)) {// 不做操作
						} else {
							UrlStack nextUrlStack = new UrlStack();
							nextUrlStack.pervious = currentUrlStack;

							currentUrlStack.next = nextUrlStack;
							currentUrlStack = nextUrlStack;
						}

						currentUrlStack.url = url;
						view.loadUrl(url);
					}
				}
				return true;
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);

			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {

				navView.setNavTitle(title);
			}
		});
		webView.addJavascriptInterface(new JSObject(this, webView), "app");

		if (url != null) {
			webView.loadUrl(url);
		}

		// The first entry records the starting URL, which later navigations compare against.
		currentUrlStack.url = url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// When there is a previous entry, back loads it instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && currentUrlStack.pervious != null) {

			if (currentUrlStack.pervious == null) {

				closeSound(webView);
				finish();

			} else {

				currentUrlStack = currentUrlStack.pervious;
				webView.loadUrl(currentUrlStack.url);
			}

			result = true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// At the first page, back opens MainActivity with CLEAR_TOP unless KEY_TO_ACTION was
			// ACTION_TO_BACK, the default, then blanks the page and closes.
			if (action != ACTION_TO_BACK) {

				Intent intent = new Intent(mContext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			closeSound(webView);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private class UrlStack {

		String url;
		UrlStack next;
		UrlStack pervious;
	}

	/**
	 * Loading about:blank replaces the page so its media stops playing before the activity
	 * finishes.
	 */
	private void closeSound(WebView webView) {

		webView.loadUrl("about:blank");
	}
}
