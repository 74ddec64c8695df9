/*
 * Shows the signed-in user's course cards and lets the user open a course's details or join it.
 * onCreate sets state to FIRST_REFRESH, starts the view's first refresh and calls loadInfo.
 * loadInfo fetches every card by token, parses the JSON array with Gson and hands the list to
 * UserCourseView. Pull-to-refresh repeats the load with state ON_REFRESH. The shared state and
 * ctime fields reach BaseActivity.onComplete when a request ends. A join tap goes through
 * checkRelogin before NetManager.joinCourse, and on success the card is marked as joined in the
 * view.
 */
package com.zenraren.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.course.CourseDetailActivity;
import com.zenraren.app.activity.view.UserCourseView;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.fragment.view.OnViewListener;
import com.zenraren.app.model.BannerBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.EmptyView;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class UserCourseActivity extends BaseActivity {

	/**
	 * 内容控制器
	 */
	private UserCourseView mainView;
	private EmptyView emptyView;
	/**
	 * 加载对话框
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * page is reset to 0 for every load, state records which AppConfig mode the current load is
	 * in, and ctime is an int Unix time that starts at 0.
	 */
	protected int page = 0;
	protected int state;
	protected int ctime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_course);
		// 数据初始化
		initData();
		initView();
		// 加载数据
		state = AppConfig.FIRST_REFRESH;
		page = 0;
		mainView.fisrtRefresh();
		loadInfo(page);
	}

	@Override
	protected void initData() {
		mLoadingDialog = new LoadingDialog(mContext);
	}

	@Override
	protected void initView() {
		emptyView = (EmptyView) findViewById(R.id.EmptyView);
		// This message is shown by the empty view whenever a load returns no cards.
		emptyView.setMsg("\u60a8\u6ca1\u6709\u6536\u85cf\u4efb\u4f55\u8bfe\u7a0b!");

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
		mainView = (UserCourseView) findViewById(R.id.MainView);
		// 关闭上拉加载
		mainView.setPullLoadEnable(false);
		// 下拉刷新
		mainView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				page = 0;
				loadInfo(page);
			}

			@Override
			public void onLoadMore() {
				// 近期课程没有上拉
			}
		});

		// item的点击事件
		mainView.setOnViewListener(new OnViewListener() {
			@Override
			public void onItem(ItemViewFactory.ViewType type, int subType, ItemViewFactory.ClickType click,
					Object data) {
				// Rows without a bean are ignored, both for join taps and for detail taps.
				if (data == null) {
					return;
				}
				if (click == ItemViewFactory.ClickType.Join) {
					// 判断是否登录
					if (!checkRelogin(new Integer[]{1})) {
						return;
					}
					if (data != null) {
						CardDetailBean card = (CardDetailBean) data;
						join(card);
					}
				} else {
					if (data != null) {
						CardDetailBean card = (CardDetailBean) data;
						// Only Course rows open the detail screen; every other view type is
						// ignored here.
						switch (type) {
						case Course:
							// 跳转到详情
							Intent intent = new Intent();
							intent.setClass(mContext, CourseDetailActivity.class);
							// The card id travels under the string key "KEY_DETAIL_ID", which the
							// detail activity has to read with the same name.
							intent.putExtra("KEY_DETAIL_ID", card.getId());
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				}
			}

			@Override
			public void onImages(ItemViewFactory.ViewType type, int subType, int index,
					List<String> imgs) {

			}

			@Override
			public void onBanner(int subType, BannerBean banner) {

			}
		});
		mainView.setPullLoadEnable(false);
	}

	protected void join(final CardDetailBean data) {
		// The dialog is recreated if it is null, so join can show it without depending on
		// initData.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
		}
		mLoadingDialog.show();
		NetManager.getInstance().joinCourse(ZenraRenApp.getToken(), data.getId(),
				new DefaultNetCallback(mContext, mLoadingDialog) {
					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							// 提交成功
							ToastUtil.toast(mContext,
									R.string.tip_is_join_course);
							// The joined card is updated in place through the view instead of
							// reloading the list.
							mainView.setCourseSign(data, true);
						}
						ToastUtil.toast(mContext, msg);
					}
				});
	}

	private void loadInfo(final int pageIndex) {
		NetManager.getInstance().getUserClassCards(ZenraRenApp.getToken(),
				new DefaultNetCallback(mContext) {
					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							Gson gson = new Gson();
							// The anonymous TypeToken subclass keeps the List<CardDetailBean>
							// element type, so Gson builds beans and not maps.
							List<CardDetailBean> data = gson.fromJson(result,
									new TypeToken<List<CardDetailBean>>() {
									}.getType());
							mainView.setCurrentTime(ctime);
							// Passing true replaces the current contents rather than appending to
							// them.
							mainView.updateData(data, true);
							// An empty list shows the empty view and hides it otherwise.
							emptyView
									.setVisibility(data.isEmpty() ? View.VISIBLE
											: View.GONE);
						} else {
							ToastUtil.toast(mContext, msg);
						}
						// onComplete runs for zero and non-zero codes alike, so the refresh
						// indicator stops either way.
						onComplete(mainView, state,
								DateTimeUtil.formatUnix(ctime));
					}

					@Override
					public void error(String msg) {
						// On a network error the time label is null whenever ctime is 0 or less,
						// for example on the default value.
						onComplete(mainView, state, ctime <= 0 ? null
								: DateTimeUtil.formatUnix(ctime));
					}
				});
	}

}
