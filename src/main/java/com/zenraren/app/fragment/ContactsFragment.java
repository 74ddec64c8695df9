/*
 * Shows the user's followed authors as a letter-grouped contact list with a letter bar for jumping
 * between groups. The list is first drawn from AppCache, then reloaded from the server on every
 * resume and on pull-to-refresh. A non-empty result is first passed to the NIM user service so the
 * profiles are cached; then the view is updated and the raw JSON is stored back in AppCache. A
 * navigation menu opens user search, group creation and group search, and each row can open a chat
 * or unfollow the author after a confirmation. The state field carries the kind of refresh from
 * the trigger into the asynchronous callbacks.
 */
package com.zenraren.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseFragmentActivity;
import com.zenraren.app.activity.contacts.ContactsGroupActivity;
import com.zenraren.app.activity.contacts.CreateGroupChatActivity;
import com.zenraren.app.activity.contacts.SearchGroupActivity;
import com.zenraren.app.activity.contacts.SearchUsersActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.ConfirmDialog;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.dialog.MenuGroupDialog;
import com.zenraren.app.fragment.view.ContactsView;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.LetterListView;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.xlistview.EXListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.session.SessionHelper;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通讯录
 */
public class ContactsFragment extends BaseFragment {
	/********************************* Custom View *******************************************/
	private ContactsView contactView;
	private LetterListView letterView;

	/********************************* Other *******************************************/
	private MenuGroupDialog menu;
	/**
	 * Holds AppConfig.FIRST_REFRESH (set in onResume) or AppConfig.ON_REFRESH (set by
	 * pull-to-refresh). Success callbacks call onComplete only for ON_REFRESH, while the failure
	 * callbacks call it in either case.
	 */
	private int state;
	/**
	 * Created on the first unfollow request and reused for every later one.
	 */
	private ConfirmDialog unfocusDlg;
	private LoadingDialog mLoadingDialog;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(mActivity).inflate(R.layout.fragment_contacts, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData builds the loading dialog and the menu that the listeners attached in initView
		// use later.
		initData();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from the server, after initView has already shown any cached list.
		state = AppConfig.FIRST_REFRESH;
		loadUsers();
	}

	@Override
	protected void initData() {
		mLoadingDialog = new LoadingDialog(mActivity);
		menu = new MenuGroupDialog(mActivity);
		menu.setOnMenuListener(new MenuGroupDialog.OnMenuListener() {
			@Override
			public void onClick(MenuGroupDialog.MenuType type) {
				if (type == MenuGroupDialog.MenuType.SearchUserBtn) {// 搜索用户
					Intent intent = new Intent(mActivity, SearchUsersActivity.class);
					startActivity(intent);

				} else if (type == MenuGroupDialog.MenuType.CreateGroupBtn) {// 创建群聊
					Intent intent = new Intent(mActivity, CreateGroupChatActivity.class);
					startActivity(intent);

				} else if (type == MenuGroupDialog.MenuType.SearchGroupBtn) {// 搜索群组
					Intent intent = new Intent(mActivity, SearchGroupActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initView() {
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType type) {
				// When checkRelogin returns false the tap is dropped; the same check guards the
				// team and author row taps.
				if (!((BaseFragmentActivity) getActivity()).checkRelogin(new Integer[]{1})) {
					return;
				}

				if (type == NavView.NavBtnType.RightBtnIconDefault) {
					menu.show();
				}
			}

			@Override
			public void onBack() {}
		});

		letterView = (LetterListView) findViewById(R.id.LetterView);
		letterView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(int state, String string) {
				// The touched letter selects the matching group in the contact list.
				contactView.setSelectGroup(string);
			}
		});
		contactView = (ContactsView) findViewById(R.id.ContactsView);
		contactView.setXListViewListener(new EXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				loadUsers();
			}

			@Override
			public void onLoadMore() {}
		});

		// Cached authors for the current uid are shown at once so the list has content while
		// loadUsers is in flight; a null result leaves the view untouched.
		List<AuthorBean> temp = AppCache.getInstance(mActivity).getConcernAuthors(ZenraRenApp.uid);
		if (temp != null) {
			updateView(temp);
		}

		contactView.setOnContactsListener(new ContactsView.OnContactsListener() {
			@Override
			public void onTeam(int type, ContactsView.TeamBean team) {
				if (!((BaseFragmentActivity) getActivity()).checkRelogin(new Integer[]{1})) {
					return;
				}

				Intent intent = new Intent(mActivity, ContactsGroupActivity.class);
				startActivity(intent);
			}

			@Override
			public void onAuthor(int group, AuthorBean author) {
				if (!((BaseFragmentActivity) getActivity()).checkRelogin(new Integer[]{1})) {
					return;
				}

				SessionHelper.startP2PSession(mActivity, author.getId());
			}

			@Override
			public void onDel(final int group, final int position, final AuthorBean data) {
				if (unfocusDlg == null) {
					unfocusDlg = new ConfirmDialog(mActivity);
					unfocusDlg.setMessage("是否取消关注？");
				}
				// The listener is replaced on every delete so that the reused dialog acts on the
				// row that triggered this call, not on one captured by an earlier call.
				unfocusDlg.setOnBtnListener(new ConfirmDialog.OnBtnListener() {
					@Override
					public void onConfirm() {
						unfocusUser(group, position, data.getId());
					}

					@Override
					public void onCancel() {}
				});

				unfocusDlg.show();
			}
		});
	}

	private void updateView(List<AuthorBean> users) {
		contactView.updateData(users);
		// The letter bar is rebuilt from the indicators that updateData has just computed, so
		// these two calls must stay in this order.
		letterView.updateData(contactView.getIndicators());
	}

	/**************************************************** Remote ******************************************************/

	private void loadUsers() {
		NetManager.getInstance().getConcernUsers(ZenraRenApp.getToken(), new DefaultNetCallback(mActivity) {
			@Override
			public void success(int retCode, String errormsg, String result, JSONObject jsonObject, Object[] extras) {
				if (retCode == 0) {
					Type type = new TypeToken<List<AuthorBean>>() {}.getType();
					// Gson maps the result string into AuthorBean objects; that same string is
					// what gets cached, so the cache holds the server JSON unchanged.
					List<AuthorBean> temp = new Gson().fromJson(result, type);
					// An empty list skips the NIM lookup; the view and the cache are emptied.
					if (temp.isEmpty()) {
						updateView(temp);
						if (state == AppConfig.ON_REFRESH) {
							onComplete(contactView, state, null);
						}
						AppCache.getInstance(mActivity).setConcernAuthors(ZenraRenApp.uid, result);

					} else {
						// A non-empty list waits for the NIM profiles before the view and the
						// cache change.
						loadUsersFromNim(temp, result);
					}

				} else {
					// A nonzero retCode leaves the current list in place and only calls
					// onComplete.
					onComplete(contactView, state, null);
				}
			}

			@Override
			public void error(String errorMsg) {
				super.error(errorMsg);
				onComplete(contactView, state, null);
			}
		});
	}

	private void loadUsersFromNim(final List<AuthorBean> users, final String data) {
		// One NIM account is requested per author, using the author id; for example, three
		// followed authors give a single fetch for three accounts.
		List<String> accounts = new ArrayList<String>();
		for (AuthorBean user : users) {
			accounts.add(user.getId());
		}
		UserService service = NIMClient.getService(UserService.class);
		service.fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
			@Override
			public void onSuccess(List<NimUserInfo> param) {
				// Profiles go into NimUserInfoCache before updateView redraws the list.
				NimUserInfoCache.getInstance().addOrUpdateUsers(param, true);
				updateView(users);
				AppCache.getInstance(mActivity).setConcernAuthors(ZenraRenApp.uid, data);
				if (state == AppConfig.ON_REFRESH) {
					onComplete(contactView, state, null);
				}
			}

			// On failure or exception the list and the cache are left unchanged.
			public void onFailed(int code) {
				onComplete(contactView, state, null);
			}

			public void onException(Throwable exception) {
				onComplete(contactView, state, null);
			}
		});
	}

	private void unfocusUser(final int group, final int position, String hisId) {
		mLoadingDialog.show();
		NetManager.getInstance().unfocusUser(ZenraRenApp.getToken(), hisId,
				new DefaultNetCallback(mActivity, mLoadingDialog) {
					@Override
					public void success(int retCode, String errormsg, String result, JSONObject jsonObject,
							Object[] extras) {
						if (retCode == 0) {
							// Only a success removes the row at the group and position the delete
							// came from; any other code shows the server message and keeps the
							// row.
							contactView.removeView(group, position);
						} else {
							ToastUtil.toast(mActivity, errormsg);
						}
					}
				});
	}
}
