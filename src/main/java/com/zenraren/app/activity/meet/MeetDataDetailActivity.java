/*
 * Shows a block of HTML text passed in through the Intent inside a WebView, under a navigation bar
 * whose title also comes from the Intent. initView relies on the two fields that initData reads
 * from the Intent, so initData has to run before it. Links tapped in the page open in the same
 * WebView.
 */
package com.zenraren.app.activity.meet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.ProgressWebView;

public class MeetDataDetailActivity extends BaseActivity {

    public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";

    public static final String KEY_CONTENT = "KEY_CONTENT";

    private String navTitle;

    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_data_detail);
        init();
    }

    @Override
    protected void initData() {
        // Either extra may be absent. A null title keeps the layout's own title, and null content
        // leaves the WebView empty.
        navTitle = getIntent().getStringExtra(KEY_NAV_TITLE);
        content = getIntent().getStringExtra(KEY_CONTENT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        NavView navView = (NavView) findViewById(R.id.Nav);
        if(navTitle != null){
            navView.setNavTitle(navTitle);
        }
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {

            }

            @Override
            public void onBack() {
                // The nav back button closes the screen at once. It does not step back through
                // pages opened inside the WebView.
                MeetDataDetailActivity.this.finish();
            }
        });

        WebView webView = (ProgressWebView) findViewById(R.id.WebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Each link the page opens is loaded back into this same WebView and reported as handled,
        // so it is not passed on to another app.
        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if(content != null){
            // content is formatted into the R.string.html_text template. Without content the page
            // stays blank. It is loaded as it is, as UTF-8, so a % or # in it is shown and not read
            // as URL syntax.
            String html = getResources().getString(R.string.html_text, content);
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }
}
