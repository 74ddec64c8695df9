/*
 * Lists the user's fans page by page and lets the user open a fan's profile or follow or unfollow
 * that fan. loadInfo requests one page by token and index. In ON_LOAD state the page is appended
 * and page is advanced; otherwise the list is replaced and the empty view toggled. Pull-up loading
 * stays enabled while the last page returned items. Follow taps choose focusUser or unfocusUser
 * from the bean's isFans flag, and a success updates that row through updateFocus.
 */
package com.zenraren.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.view.UserFansView;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.EmptyView;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class UserFansActivity extends BaseActivity {

	/**
	 * 内容控制器
	 */
	private UserFansView mainView;
	private EmptyView emptyView;
	/**
	 * 加载对话框
	 */
	private LoadingDialog mLoadingDialog;
	protected int page = 0;
	protected int state;
	protected int ctime;
	protected int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fans);
		// 数据初始化
		initData();
		initView();
		// 加载数据
		state = AppConfig.FIRST_REFRESH;
		page = 0;
		mainView.fisrtRefresh();
		// Pull-up loading starts disabled and is switched on only after a page comes back with
		// items.
		mainView.setPullLoadEnable(false);
		loadInfo(page);
	}

	@Override
	protected void initData() {
		mLoadingDialog = new LoadingDialog(mContext);
	}

	@Override
	protected void initView() {
		emptyView = (EmptyView) findViewById(R.id.EmptyView);
		emptyView.setMsg("\u60a8\u76ee\u524d\u8fd8\u6ca1\u6709\u4efb\u4f55\u7c89\u4e1d!");

		// 导航
		NavView nav = (NavView) findViewById(R.id.Nav);
		nav.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType type) {
			}

			@Override
			public void onBack() {
				finish();
			}
		});

		// 内容容器
		mainView = (UserFansView) findViewById(R.id.MainView);
		// 关闭上拉加载
		mainView.setPullLoadEnable(false);
		// 下拉刷新
		mainView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				// A refresh resets page to 0, so the next load-more asks for index 1.
				page = 0;
				loadInfo(page);
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				// page itself is not advanced here; it is incremented only in the success branch.
				// With page at 0, this requests index 1, and page becomes 1 only if that request
				// succeeds, so a failed load repeats the same index.
				loadInfo(page + 1);
			}
		});
		// 点击粉丝及关注/取消关注
		mainView.setOnFansListener(new UserFansView.OnFansListener() {
			@Override
			public void onItemClick(int position, AuthorBean d) {
				// 保存缓存
				AppCache.getInstance(mContext).setAuth(d.getId(), d);
				String uid = d != null ? d.getId() : null;
				Intent intent = new Intent(mContext, UserMainActivity.class);
				intent.putExtra("KEY_UID", uid);
				startActivity(intent);
			}

			@Override
			public void Focus(int position, AuthorBean d) {
				// The bean's isFans flag decides the direction: true sends an unfollow, false
				// sends a follow.
				if (d.isFans()) {
					unfocusUser(position, d.getId());
				} else {
					focusUser(position, d.getId());
				}
			}
		});

	}

	/**
	 * position is kept so that the result can update the same row; the dialog is shown here and
	 * handed to the callback.
	 */
	private void focusUser(final int position, final String accountId) {
		mLoadingDialog.show();
		NetManager.getInstance().focusUser(ZenraRenApp.getToken(), accountId,
				new DefaultNetCallback(mContext, mLoadingDialog) {
					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							// 提交成功
							mainView.updateFocus(position, true);
						} else {
							ToastUtil.toast(mContext, msg);
						}
					}
				});
	}

	private void unfocusUser(final int position, final String accountId) {
		mLoadingDialog.show();
		NetManager.getInstance().unfocusUser(ZenraRenApp.getToken(), accountId,
				new DefaultNetCallback(mContext, mLoadingDialog) {
					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							// 提交成功
							mainView.updateFocus(position, false);
						} else {
							ToastUtil.toast(mContext, msg);
						}
					}
				});
	}

	private void loadInfo(final int pageIndex) {
		NetManager.getInstance().getUserFans(ZenraRenApp.getToken(), pageIndex,
				new DefaultNetCallback(mContext) {
					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							Gson gson = new Gson();
							List<AuthorBean> data = gson.fromJson(result,
									new TypeToken<List<AuthorBean>>() {
									}.getType());

							// In load-more mode the page is appended (false) and the counter moves
							// to the index just loaded.
							if (state == AppConfig.ON_LOAD) {
								mainView.updateData(data, false);
								page++;
							} else {
								// The empty view is checked only on a first load or a refresh,
								// since an empty extra page does not mean there are no fans.
								emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
								mainView.updateData(data, true);
							}
							// 设置是否加载更多
							mainView.setPullLoadEnable(data.size() > 0 ? true
									: false);

						} else {
							ToastUtil.toast(mContext, msg);
						}
						// onComplete runs after both zero and non-zero codes so the refresh or
						// load indicator stops; this path passes no time label.
						onComplete(mainView, state, null);
					}

					@Override
					public void error(String msg) {
						onComplete(mainView, state, ctime <= 0 ? null
								: DateTimeUtil.formatUnix(ctime));
					}
				});
	}

}
