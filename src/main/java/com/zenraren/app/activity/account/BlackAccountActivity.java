/*
 * Lists users on the account's blacklist. Each row can open that user's profile or remove the user
 * from the blacklist. onCreate starts a first load, pull-to-refresh reloads, and load-more is
 * turned off. Each successful response replaces the list through updateData. Both success and
 * error call onComplete with the pending state so the list can end its refresh. A removal is sent
 * to the server, and the row is dropped only when the server confirms it.
 */
package com.zenraren.app.activity.account;

import android.content.Intent;
import android.os.Bundle;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.view.BlackAccountView;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 黑名单中的用户列表
 */
public class BlackAccountActivity extends BaseActivity {

	/**
	 * Records which kind of load is pending; the callback reads it when the response arrives, so a
	 * newer load overwrites it.
	 */
	protected int state;
	protected int page = 0;
	protected int type = 1;
	/**
	 * Not assigned in this class, so it stays 0 and error passes a null time to onComplete.
	 */
	protected int ctime;
	
	private LoadingDialog mLoadingDialog;
	private BlackAccountView mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_black);
		initData();
		initView();
		
		state = AppConfig.FIRST_REFRESH;
		page = 0;
		mainView.fisrtRefresh();
		// Load-more is turned off both here and in initView, so pull-to-refresh is the only way to
		// reload.
		mainView.setPullLoadEnable(false);
		loadInfo(page);
	}

	@Override
	protected void initData() {
		mLoadingDialog = new LoadingDialog(mContext);
	}

	@Override
	protected void initView() {
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {

			@Override
			public void onClick(NavView.NavBtnType type) {

			}

			@Override
			public void onBack() {
				finish();
			}
		});
		
		mainView = (BlackAccountView) findViewById(R.id.MainView);
		mainView.setPullLoadEnable(false);
		mainView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				page = 0;
				loadInfo(page);
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				// Requests page + 1 without storing the new page.
				loadInfo(page + 1);
			}
		});
		
		mainView.setOnBlackListener(new BlackAccountView.OnBlackListener() {
			
			@Override
			public void onItemClick(int position, AuthorBean data) {
				// Caches the author under its id before opening the profile screen with KEY_UID.
				AppCache.getInstance(mContext).setAuth(data.getId(), data);
				String id = null;
				
				if (data != null) {
					id = data.getId();
				}
				Intent i = new Intent(mContext, UserMainActivity.class);
				i.putExtra("KEY_UID", id);
				startActivity(i);
			}
			
			@Override
			public void cancel(int position, AuthorBean data) {
				cancelBlack(position, data.getId());
			}
		});
	}

	/**
	 * The row position is captured at click time, and that row is removed only when the server
	 * returns code 0; otherwise the server message is shown.
	 */
	private void cancelBlack(final int position, String accountId) {
		mLoadingDialog.show();
		NetManager.getInstance().cancelBlack(ZenraRenApp.getToken(), accountId, new DefaultNetCallback(mContext, mLoadingDialog) {
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					mainView.removeData(position);
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}

	private void loadInfo(int page) {
		NetManager.getInstance().getBlackList(ZenraRenApp.getToken(), new DefaultNetCallback(mContext) {
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					Gson gson = new Gson();
					// The TypeToken keeps the List<AuthorBean> element type that erasure would
					// otherwise drop.
					List<AuthorBean> list = gson.fromJson(result, new TypeToken<List<AuthorBean>>() {}.getType());
					mainView.updateData(list, true);
				} else {
					ToastUtil.toast(mContext, msg);
				}
				// Called on both the success and the failure code, so the refresh indicator ends
				// either way.
				onComplete(mainView, state, null);
			}

			public void error(String msg) {
				onComplete(mainView, state, ctime <= 0 ? null : DateTimeUtil.formatUnix(ctime));
			}
		});
	}

}
