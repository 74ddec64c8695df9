/*
 * Shows the registration service agreement as HTML in a WebView. The copy stored in AppCache is
 * shown first if there is one, then a fresh copy is requested from the server; a reply with code 0
 * replaces the page and overwrites the cache.
 */
package com.zenraren.app.activity.account.reg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.view.NavView;

import org.json.JSONObject;

/**
 *  注册：宝宝医生服务协议
 */
public class Reg2ProtoclActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocl);
		// initView must run first, because the network callback started by initData writes to
		// webView.
		initView();
		initData();
	}

	@Override
	protected void initData() {
		loadProtocl();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		NavView navView = (NavView)findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType type) {
			}

			@Override
			public void onBack() {
				finish();
			}
		});
		webView = (WebView)findViewById(R.id.WebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The cached agreement is shown at once, so the page is not blank while the request is
		// running.
		String content = AppCache.getInstance(mContext).getProtocl();
		if(content!=null){
			updateContent(content);
		}
	}
	
	private void updateContent(String content){
		
		if(content!=null){
			// The protocol text is placed into the html_text string resource before it is loaded
			// as UTF-8 HTML, so a % or # in it is shown and not read as URL syntax.
			content = getResources().getString(R.string.html_text,content);
			webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}
	}

	/**
	 * 加载协议
	 */
	private void loadProtocl(){
		NetManager.getInstance().loadProtocl(new DefaultNetCallback(mContext) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if(code==0){
					// Shows the fresh text, then stores it so the next visit can display it before
					// the network replies.
					updateContent(result);
					AppCache.getInstance(mContext).setProtocl(result);
				}
			}
		});
			
	}
}
