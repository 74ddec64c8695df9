package com.zenraren.app.activity.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenraren.app.activity.account.UserInfoActivity;

public class JSObject {

    private Activity context;

    private WebView webView;

    public JSObject(Activity context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 跳转到用户信息页面
     */
    @JavascriptInterface
    public void startUserInfoActivity() {
        if (context != null) {
            UserInfoActivity.start(context, UserInfoActivity.WAY_DIAGNOISI);
        }
    }

    /**
     * 返回上一页面
     */
    @JavascriptInterface
    public void goBack() {
        // Steps back only within this WebView's own history; on the first page it does nothing
        // rather than closing the screen. The WebView is touched on the UI thread, not the
        // bridge thread this is called on.
        if (context != null && webView != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }
    }

    /**
     * 结束当前的h5页面
     */
    @JavascriptInterface
    public void finishH5() {
        if (context != null) {
            context.finish();
        }
    }
}
