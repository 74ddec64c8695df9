/*
 * Shows the signed-in user's favorited cards in a pull-to-refresh list and routes taps on them to
 * image browsing, profiles, detail screens, web pages and course joining. onCreate builds the
 * dialog and views, marks the state as a first refresh and requests page 0. Pull-to-refresh resets
 * to page 0, while load-more asks for page + 1. The shared state field tells the loadInfo callback
 * whether to append and advance page, or to replace the list and toggle the empty view. Detail
 * screens opened with request code 100 return like and comment changes, which onActivityResult
 * applies to the matching card.
 */
package com.zenraren.app.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.ImageBrowserActivity;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.course.CourseDetailActivity;
import com.zenraren.app.activity.meet.MeetDetailActivity;
import com.zenraren.app.activity.view.UserFavoriteView;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.fragment.view.OnViewListener;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.BannerBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.EmptyView;
import com.zenraren.app.view.ItemViewFactory.ClickType;
import com.zenraren.app.view.ItemViewFactory.ViewType;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.NavView.NavBtnType;
import com.zenraren.app.view.NavView.OnNavListener;
import com.zenraren.app.widget.xlistview.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.utils.StringMap;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * <ul>
 * <li>Description:用户收藏页</li>
 * </ul>
 */
public class UserFavoriteActivity extends BaseActivity {

	private UserFavoriteView mainView;
	private EmptyView emptyView;

	protected LoadingDialog mLoadingDialog;

	/**
	 * One of the AppConfig refresh constants. It is set before every loadInfo call and read inside
	 * its callback, so it must be assigned first.
	 */
	private int state;
	/**
	 * Unix seconds of the last successful load. It stays 0 until one succeeds, which is why the
	 * error path passes a null label instead of formatting zero.
	 */
	private int ctime;
	/**
	 * Index of the last page actually shown. It only advances after a load-more succeeds, so a
	 * failed load-more asks for the same page + 1 again.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_favorite);

		initData();
		initView();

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
		emptyView.setMsg("您没有收藏任何内容!");

		// 导航
		((NavView) findViewById(R.id.Nav)).setOnNavListener(new OnNavListener() {

			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onClick(NavBtnType type) {

			}

		});

		mainView = (UserFavoriteView) findViewById(R.id.MainView);
		// Load-more stays off until a response arrives; loadInfo turns it back on when the
		// returned page is non-empty.
		mainView.setPullLoadEnable(false);
		mainView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				page = 0;
				loadInfo(page);
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				// page is not advanced here; the success callback increments it once the appended
				// data is in the list.
				loadInfo(page + 1);
			}

		});
		mainView.setOnViewListener(new OnViewListener() {

			@Override
			public void onImages(ViewType type, int position, int index, List<String> images) {
				if (images == null || images.isEmpty()) {
					return;
				}
				Intent intent = new Intent(mContext, ImageBrowserActivity.class);
				intent.putExtra("KEY_IMGS", (Serializable) images);
				intent.putExtra("KEY_IMG_INDEX", index);
				startActivity(intent);
			}

			@Override
			public void onItem(ViewType type, int position, ClickType action, Object data) {
				if (action == ClickType.Praise) {
					// Liking needs a logged-in user, so it returns early when checkRelogin returns
					// false.
					if (!checkRelogin(new Integer[] { 1 })) {
						return;
					}
					String token = ZenraRenApp.getToken();

					if (data != null) {
						CardDetailBean d = (CardDetailBean) data;
						// Only unliked cards send a like request; tapping an already liked card
						// does nothing.
						if (!d.isLike()) {
							like(position, token, d);
						}
					}

				} else if (action == ClickType.Name) {

					if (data != null) {
						String uid = null;
						if (data != null) {
							// For Name clicks the payload is the user id string itself, whereas
							// ToUser passes a CardDetailBean and uses its author's id.
							uid = (String) data;
						}
						Intent intent = new Intent(mContext, UserMainActivity.class);
						intent.putExtra("KEY_UID", uid);
						startActivity(intent);
					}

				} else if (action == ClickType.ToUser) {
					if (data != null) {
						CardDetailBean d = (CardDetailBean) data;
						String uid = d.getAuthor().getId();
						Intent intent = new Intent(mContext, UserMainActivity.class);
						intent.putExtra("KEY_UID", uid);
						startActivity(intent);
					}

				} else if (action == ClickType.Join) {
					if (!checkRelogin(new Integer[] { 1 })) {
						return;
					}
					if (data != null) {
						CardDetailBean d = (CardDetailBean) data;
						join(d.getId());
					}
				} else if (action == ClickType.Sign) {
					if (data != null) {
						CardDetailBean d = (CardDetailBean) data;
						Intent intent = new Intent(mContext, InnerWebActivity.class);
						intent.putExtra("KEY_WEB_URL", d.getMeetingExt().getCheckUrl());
						intent.putExtra("KEY_NAV_TITLE", "报名参会");
						startActivity(intent);
					}
				} else {
					// Any other click opens a detail screen chosen by view type. Only generic
					// cards use startActivityForResult with code 100, so only they report like and
					// comment changes back.
					if (data == null) {
						return;
					}
					CardDetailBean d = (CardDetailBean) data;
					if (type == ViewType.Meet) {
						Intent intent = new Intent(mContext, MeetDetailActivity.class);
						intent.putExtra("KEY_DETAIL_ID", d.getId());
						startActivity(intent);
					} else if (type == ViewType.Course) {
						Intent intent = new Intent(mContext, CourseDetailActivity.class);
						intent.putExtra("KEY_DETAIL_ID", d.getId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, BaseDetailActivity.class);
						intent.putExtra("KEY_ID", d.getId());
						startActivityForResult(intent, 100);
					}
				}
			}

			@Override
			public void onBanner(int position, BannerBean data) {

				// gotoType 1 is an in-app jump, with the target id read from the "id" key of
				// gotoData. Types 1–3 open the generic detail, 4 a meeting and 5 a course; other
				// types do nothing.
				if (data.getGotoType() == 1) {

					int type = data.getType();

					if (data == null) {
						return;
					}
					String id = (String) ((StringMap) data.getGotoData()).get("id");

					if (type == 1 || type == 2 || type == 3) {
						Intent intent = new Intent(mContext, BaseDetailActivity.class);
						intent.putExtra("KEY_ID", id);
						startActivityForResult(intent, 100);
					} else if (type == 4) {

						Intent intent = new Intent(mContext, MeetDetailActivity.class);
						intent.putExtra("KEY_DETAIL_ID", id);
						startActivity(intent);
					} else if (type == 5) {

						Intent intent = new Intent(mContext, CourseDetailActivity.class);
						intent.putExtra("KEY_DETAIL_ID", id);
						startActivity(intent);
					}

				} else if (data.getGotoType() == 2) {
					// gotoType 2 opens an in-app web page titled with the banner title. The URL
					// extra is left out when gotoData is null.
					Intent intent = new Intent(mContext, InnerWebActivity.class);
					intent.putExtra("KEY_NAV_TITLE", data.getTitle());
					if (data.getGotoData() != null) {
						intent.putExtra("KEY_WEB_URL", String.valueOf(data.getGotoData()));
					}
					startActivity(intent);
				}
			}

		});

	}

	/**
	 * Requests favorites page p. The callback's handling depends on state, which the caller set
	 * just before.
	 */
	private void loadInfo(final int p) {
		NetManager.getInstance().getUserFavoriteCards(ZenraRenApp.getToken(), p, new DefaultNetCallback(mContext) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					List<CardDetailBean> data = new Gson().fromJson(result, new TypeToken<List<CardDetailBean>>() {
					}.getType());

					// The response time is recorded here, passed to mainView and later formatted
					// as the refresh label.
					ctime = (int) (System.currentTimeMillis() / 1000);
					mainView.setCurrentTime(ctime);

					// Example: after page 2 is shown, load-more requests 3; on success the items
					// are appended and page becomes 3. Refreshes replace the list instead, and
					// onRefresh has already reset page to 0.
					if (state == AppConfig.ON_LOAD) {
						// 加载更多
						mainView.updateData(data, false);
						page++;
					} else {
						emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
						mainView.updateData(data, true);
					}

					// An empty page turns off load-more. For example, 0 items returned stops
					// further paging until a later refresh brings items back.
					mainView.setPullLoadEnable(data.size() > 0);
				} else {
					ToastUtil.toast(mContext, msg);
				}

				// Runs for both success and non-zero codes, so the list's refresh or load
				// indicator is always closed.
				onComplete(mainView, state, DateTimeUtil.formatUnix(ctime));
			}

			@Override
			public void error(String msg) {
				// On a network error the list is completed with the previous time label, or none
				// if nothing has loaded yet.
				onComplete(mainView, state, ctime <= 0 ? null : DateTimeUtil.formatUnix(ctime));
			}
		});
	}

	protected void like(final int position, String token, final CardDetailBean d) {
		NetManager.getInstance().like(token, d.getId(), new DefaultNetCallback(mContext) {

			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					// The like response is parsed as the liker's AuthorBean. Its id and name let
					// mainView mark card d at position as liked.
					AuthorBean a = JsonUtil.fromJson(result, AuthorBean.class);
					mainView.like(position, a.getId(), a.getName(), d);
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}

	protected void join(String cid) {
		// Recreates the dialog if it is missing; the same dialog is handed to the callback
		// together with the request.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
		}
		mLoadingDialog.show();

		NetManager.getInstance().joinCourse(ZenraRenApp.getToken(), cid, new DefaultNetCallback(mContext, mLoadingDialog) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					ToastUtil.toast(mContext, R.string.tip_is_join_course);
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results from generic detail screens started with code 100 and RESULT_OK are
		// applied. The like and comments extras are optional and stay null when absent, while "id"
		// picks the card to patch.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

			LikeBean like = null;
			if (data.hasExtra("like")) {
				like = (LikeBean) data.getSerializableExtra("like");
			}

			List<CommentBean> comments = null;
			if (data.hasExtra("comments")) {
				comments = (List<CommentBean>) data.getSerializableExtra("comments");
			}

			mainView.update(data.getStringExtra("id"), like, comments);
		}
	}
}
