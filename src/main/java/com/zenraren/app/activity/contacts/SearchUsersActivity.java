/*
 * Searches users live as the user types, shows the results in UserSearchView, and lets each row be
 * opened or followed. Every non-empty text change sends a search tagged with a sequence number
 * from loadCount, and a response is applied only when its number is still the latest, so late
 * replies to earlier text are dropped. Tapping a row caches that user and opens their profile
 * page. The focus action follows or unfollows depending on isFans and updates that row on code 0.
 * The right text button returns the typed text to the caller.
 */
package com.zenraren.app.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.account.UserMainActivity;
import com.zenraren.app.activity.view.UserSearchView;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索用户页面
 */
public class SearchUsersActivity extends BaseActivity {
	/**
	 * Sequence number of the latest search. Typing "a" then "ab" sends requests 1 and 2; if reply
	 * 1 arrives after reply 2, its count 1 no longer equals loadCount 2 and it is ignored.
	 */
	private int loadCount = 0;
	private EditText searchEt;
	private UserSearchView userView;
	private LoadingDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user);
		this.init();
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
			public void onClick(NavView.NavBtnType btn) {
				if (btn == NavView.NavBtnType.RightBtnTxt) {
					Intent intent = new Intent();
					// The caller receives the current search text under "data" with RESULT_OK.
					intent.putExtra("data", searchEt.getText().toString());
					setResult(RESULT_OK, intent);
					hideInput(mContext, searchEt);
					finish();
				}
			}

			@Override
			public void onBack() {
				finish();
			}
		});
		searchEt = (EditText) findViewById(R.id.EditText_search);
		userView = (UserSearchView) findViewById(R.id.UserSearchView);
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = searchEt.getText().toString();
				// Clearing the field sends no request, so the previous results stay visible.
				if(!TextUtil.isEmpty(content)){
					loadCount += 1;
					loadData(loadCount, content);
				}
			}
		});
		userView.setOnFansListener(new UserSearchView.OnFansListener() {
			
			@Override
			public void onItemClick(int i, AuthorBean d) {
				// Stores the tapped user in AppCache under its id before opening UserMainActivity
				// with that id as KEY_UID.
				AppCache.getInstance(mContext).setAuth(d.getId(), d);
				String s = d != null ? d.getId() : null;
				Intent intent=new Intent(mContext, UserMainActivity.class);
				intent.putExtra("KEY_UID",s);
				startActivity(intent);
			}
			
			@Override
			public void Focus(int i, AuthorBean d) {
				// The current isFans flag picks the direction: a followed user is unfollowed and
				// any other user is followed.
				if (d.isFans()) {
					unfocusUser(i, d.getId());
				} else {
					focusUser(i, d.getId());
				}
			}
		});
	}

	// 关注某个用户
	private void focusUser(final int position, String accountId) {
		mLoadingDialog.show();
		NetManager.getInstance().focusUser(ZenraRenApp.getToken(), accountId, new DefaultNetCallback(mContext,mLoadingDialog) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				// position is captured so this same row is updated when the reply arrives; a
				// non-zero code shows the server's message instead.
				if (code == 0) {
					userView.updateFocus(position, true);
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}

	// 取消关注
	private void unfocusUser(final int position, String accountId) {
		mLoadingDialog.show();
		NetManager.getInstance().unfocusUser(ZenraRenApp.getToken(), accountId, new DefaultNetCallback(mContext,mLoadingDialog) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					// Marks the row as not followed once the server accepts the unfollow.
					userView.updateFocus(position, false);
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}
	// 隐藏软键盘
	private void hideInput(Context mContext, View view) {
		InputMethodManager input = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard tied to the search field's window before the page finishes.
		input.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void loadData(final int count, String name) {
		NetManager.getInstance().searchUsers(ZenraRenApp.getToken(), name,
				new DefaultNetCallback(mContext) {
					@Override
					public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
						// Only the reply to the newest request may replace the list.
						if(count == loadCount){
							if (code == 0) {
								// A TypeToken keeps the List<AuthorBean> element type, which a
								// plain class literal would lose to erasure, so Gson can build
								// AuthorBean objects.
								Type type = new TypeToken<List<AuthorBean>>() {
								}.getType();
								List<AuthorBean> temp = new Gson().fromJson(result, type);
								userView.updateData(temp, true);
							}
						}
						
					}
				});
	}

}
