/*
 * A WebView that owns a 3dp horizontal ProgressBar as a child at its top edge and keeps its own
 * WebChromeClient installed; any client set from outside is stored and called back from inside
 * that wrapper.
 */
package com.zenraren.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top edge.
 */
public class ProgressWebView extends WebView {

	private ProgressBar mProgressBar;
	private WebChromeClient mClient;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView's own LayoutParams with x and y of 0 place the bar at the top-left.
		mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		addView(mProgressBar);
		// Installs the wrapper even when no client is ever set, so the bar always tracks loading.
		setWebChromeClient(null);
	}

	/**
	 * The given client still hears of titles; the progress goes to the bar.
	 */
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		mClient = client;
		super.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden at 100, shown at any lower value.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				mProgressBar.setProgress(newProgress);
				// Only onProgressChanged and onReceivedTitle reach the stored client.
				if (mClient != null) {
					mClient.onProgressChanged(view, newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (mClient != null) {
					mClient.onReceivedTitle(view, title);
				}
			}
		});
	}
}
