/*
 * Shows one content card's detail and comment list, lets the user like, favourite, follow the
 * author, share and comment, and reports how many seconds the page was viewed. onCreate runs
 * initData, initShare and initView, then starts loadDetail, whose success fills mData, the view
 * and the cache and sets the first comment page; loadMoreRemark pages further comments through the
 * list's load-more callback. Like and comment results are gathered in resultData and returned
 * through setResult. The lifecycle methods share startTime, endTime and duration with the
 * inherited isBackground flag to add up viewing time, which onDestroy reports when a detail was
 * loaded.
 */
package com.zenraren.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.account.UserMainActivity;
import com.zenraren.app.activity.view.BaseDetailView;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.dialog.ShareDialog;
import com.zenraren.app.dialog.ShareListenerImpl;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ReportCardTimeUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.LoadingLayout;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页界面
 *
 */
@SuppressLint("InflateParams")
public class BaseDetailActivity extends BaseActivity {

	/**
	 * 内容id的key值
	 */
	public static final String KEY_ID = "KEY_ID";

	private NavView navView;
	private LoadingLayout loadingLayout;
	private BaseDetailView detailView;
	/**
	 * Card id from the launching intent's KEY_ID extra; when absent nothing is loaded.
	 */
	private String detailId;

	private EditText commentEt;
	/**
	 * Id of the comment being replied to, passed as the target of the next posted comment; null
	 * means a plain comment.
	 */
	private String commentUid;

	/**
	 * Load state handed to onComplete once a load-more request ends; only loadMoreRemark's caller
	 * sets it.
	 */
	private int state;
	/**
	 * Number of comment pages already received: a non-empty first page from loadDetail makes it 1,
	 * so the first load-more asks for page 2.
	 */
	private int page;

	private ShareDialog shareDialog;
	private LoadingDialog mLoadingDialog;

	private CardDetailBean mData;

	/**
	 * Comments posted from this screen, newest first, returned to the caller under "comments".
	 */
	private List<CommentBean> comments = new ArrayList<CommentBean>();

	/**
	 * Result returned to the starting activity; always holds "id" and gains "like" or "comments"
	 * after a successful action.
	 */
	private Intent resultData;

	private long startTime;
	private long endTime;
	// 用于存放显示的时间
	private int duration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// initData must come first because initShare passes detailId to the share listener, and
		// initView must precede loadDetail, which uses loadingLayout and detailView.
		initData();
		initShare();
		initView();
		if (detailId != null) {
			loadingLayout.loading();
			loadDetail(detailId);
		}
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		// When the page was sent to the background, onStop has already measured up to endTime, so
		// only the stored interval is added; otherwise the visible time up to now is added. For
		// 1400 ms: 1.4 + 0.5 = 1.9, truncated to 1 second.
		if (isBackground) {
			// The milliseconds are divided as floats before the 0.5 is added, so 2900 ms adds 3
			// seconds.
			duration += (int) ((endTime - startTime) / 1000f + 0.5f);
		} else {
			endTime = System.currentTimeMillis();
			duration += (int) ((endTime - startTime) / 1000f + 0.5f);
		}
		if (mData != null) {
			ReportCardTimeUtil.reportCardTime(mContext, mData, duration);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Restarts the clock on return from the background so the hidden time is not counted.
		if (isBackground) {
			startTime = System.currentTimeMillis();
			isBackground = false;
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		endTime = System.currentTimeMillis();
		if (isBackground) {
			duration += (int) ((endTime - startTime) / 1000f + 0.5f);
			// Moving startTime to endTime keeps that interval from being counted again later.
			startTime = endTime;
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initData() {
		detailId = getIntent().getStringExtra(KEY_ID);

		mLoadingDialog = new LoadingDialog(mContext);

		// Created once so every later putExtra and setResult builds on the same extras.
		resultData = new Intent();
		resultData.putExtra("id", detailId);
	}

	private void initShare() {
		shareDialog = new ShareDialog(mContext);
		shareDialog.setOnShareListener(new ShareListenerImpl(mContext, detailId));
	}

	@Override
	protected void initView() {
		navView = (NavView) findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {

			@Override
			public void onClick(NavView.NavBtnType type) {
				// Statuses 0, 1 and 2 all pass, so only an account of another status, or none, is
				// stopped and shown the login prompt.
				if (checkRelogin(new Integer[]{0, 1, 2})) {
					if (type == NavView.NavBtnType.RightBtnIcon) {
						if (mData != null) {
							// The button toggles by the cached isFavors flag; the flag and icon
							// change only after the server returns code 0.
							if (mData.isFavors()) {
								unfavorite(mData.getId());
							} else {
								favorite(mData.getId());
							}
						}
					}else if(type == NavView.NavBtnType.RightBtnIconDefault) {
						shareDialog.show();
					}
				}
			}

			@Override
			public void onBack() {
				BaseDetailActivity.this.finish();
			}
		});

		initLoadingLayout();
		initCommentEt();
		initDetailView();
	}

	private void initLoadingLayout() {
		loadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout);
		loadingLayout.setOnLoadingLayoutListener(new LoadingLayout.OnLoadingLayoutListener() {

			@Override
			public void onReload() {
				loadDetail(detailId);
			}
		});
	}

	private void initDetailView() {
		detailView = new BaseDetailView(mContext);
		// Pull-to-load stays off until a load finds at least one comment.
		detailView.setPullRefreshEnable(false);
		detailView.setPullLoadEnable(false);
		detailView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (detailId != null) {
					state = AppConfig.ON_LOAD;
					loadMoreRemark(detailId, page + 1);
				}
			}
		});

		detailView.setOnDetailClickListener(new BaseDetailView.OnDetailClickListener() {

			//点击评论
			@Override
			public void onComment(CommentBean d) {
				// Replying is only offered to an account with status 1; the text is prefilled with
				// "@name " and the comment id kept as the reply target.
				if (ZenraRenApp.account != null
						&& ZenraRenApp.account.getStatus() == 1) {
					commentEt.setText("@" + d.getAccountName() + " ");
					commentUid = d.getId();
				}
			}

			@Override
			public void onLike(CardDetailBean data) {
				// Only status 1 passes; the like is sent once, while isLike is false.
				if(checkRelogin(new Integer[]{1})) {
					if (mData != null && !mData.isLike()) {
						like(ZenraRenApp.getToken(), detailId);
						// The flag is set before the reply arrives so repeated taps send no second
						// request; like() clears it on a failing code.
						mData.setLike(true);
					}
				}
			}
			//点击头像点的关注
			@Override
			public void onFocus(CardDetailBean data) {
				if(checkRelogin(new Integer[]{1})) {
					if (data.isFans()) {
						unfocusUser(data.getAuthor().getId());
					} else {
						focusUser(data.getAuthor().getId());
					}
				}
			}

			@Override
			public void toUser(String uid) {
				Intent intent = new Intent(mContext, UserMainActivity.class);
				intent.putExtra("KEY_UID", uid);
				startActivity(intent);
			}
		});
		// Zero height with weight 1 makes the detail view fill the space left in the container; it
		// is inserted at index 1, after its first child.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		((LinearLayout) findViewById(R.id.Container)).addView(detailView, 1,
				lp);
	}

	private void initCommentEt() {
		commentEt = (EditText) findViewById(R.id.EditText_comment);
		commentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the send action posts; an empty text shows a tip instead. Returning false
				// leaves the event to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String content = commentEt.getText().toString();
					if (TextUtil.isEmpty(content)) {
						ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty, "评论内容"));
					} else {
						comment(ZenraRenApp.getToken(), detailId, content,
								commentUid);
					}
				}
				return false;
			}
		});
		commentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the whole text also drops the reply target, so the next comment is a
				// plain one.
				if (s == null || TextUtils.isEmpty(s)) {
					commentUid = null;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setFavorite() {
		if (mData != null) {
			// Icon follows mData.isFavors(); nothing changes before a detail is loaded.
			navView.setNavRightIcon(mData.isFavors() ? R.drawable.favorite_icon
					: R.drawable.unfavorite_icon);
		}
	}

	private void favorite(String cardId) {
		mLoadingDialog.show();
		NetManager.getInstance().favoritCard(ZenraRenApp.getToken(), cardId,
				new DefaultNetCallback(mContext, mLoadingDialog) {

					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							if (mData != null) {
								mData.setFavors(true);
								setFavorite();
							}
						} else {
							ToastUtil.toast(mContext, msg);
						}
					}
				});
	}

	private void unfavorite(String cardId) {
		mLoadingDialog.show();
		NetManager.getInstance().unfavoritCard(ZenraRenApp.getToken(), cardId,
				new DefaultNetCallback(mContext, mLoadingDialog) {

					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							if (mData != null) {
								mData.setFavors(false);
								setFavorite();
							}
						} else {
							ToastUtil.toast(mContext, msg);
						}
					}
				});
	}

	private void focusUser(String accountId) {
		mLoadingDialog.show();
		NetManager.getInstance().focusUser(ZenraRenApp.getToken(),
				accountId,
				new DefaultNetCallback(mContext, mLoadingDialog) {

					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							if (mData != null) {
								// The local follow flag changes only on code 0, then the view is
								// redrawn from it.
								mData.setFans(true);
								detailView.setFocusUser(mData.isFans());
							}
						} else {
							ToastUtil.toast(mContext, msg);
						}
					}
				});
	}

	private void unfocusUser(String accountId) {
		mLoadingDialog.show();
		NetManager.getInstance().unfocusUser(ZenraRenApp.getToken(), accountId,
				new DefaultNetCallback(mContext, mLoadingDialog) {

					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							if (mData != null) {
								mData.setFans(false);
								detailView.setFocusUser(mData.isFans());
							}
						} else {
							ToastUtil.toast(mContext, msg);
						}
					}
				});
	}

	private void like(String token, String id) {
		NetManager.getInstance().like(token, id, new DefaultNetCallback(mContext) {

			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				// On success the returned like user is added to the list and sent back to the
				// caller; otherwise the optimistic isLike flag is cleared.
				if (code == 0 && mData != null) {
					LikeBean data = new Gson().fromJson(result, LikeBean.class);
					detailView.addLikeUser(data);
					resultData.putExtra("like", data);
					setResult(RESULT_OK, resultData);
				} else {
					mData.setLike(false);
				}
			}

		});
	}

	private void comment(String token, String id, String content, String targetId) {
		mLoadingDialog.show();
		NetManager.getInstance().comment(token, id, content, targetId, new DefaultNetCallback(mContext, mLoadingDialog) {

			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					// Clearing the text also clears commentUid through the text watcher.
					commentEt.setText(null);
					CommentBean data = new Gson().fromJson(result, CommentBean.class);
					detailView.insertCommentData(data);
					// Inserted at the front so the list matches the view, where the new comment is
					// inserted as well.
					comments.add(0, data);
					resultData.putExtra("comments", (Serializable) comments);
					setResult(RESULT_OK, resultData);
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}

		});
	}

	private void updateView(CardDetailBean data) {
		detailView.updateDetailData(data);
		detailView.updateCommentData(data.getRemarkList(), false);
		setFavorite();
	}

	private void loadDetail(String id) {
		NetManager.getInstance().getDetail(ZenraRenApp.getToken(), id, new DefaultNetCallback(mContext) {

			@Override
			public void success(int code, String msg, String result,
					JSONObject json, Object[] arguments) {
				if (code == 0) {
					// A successful detail is both shown and cached under detailId, the cache the
					// error path reads.
					mData = new Gson().fromJson(result, CardDetailBean.class);
					updateView(mData);
					AppCache.getInstance(mContext).setDetail(detailId, mData);
					if (mData.getRemarkList() == null
							|| mData.getRemarkList().isEmpty()) {
						detailView.setPullLoadEnable(false);
					} else {
						// Counts the embedded comments as page 1 and enables load-more only if
						// there were any.
						page++;
						detailView.setPullLoadEnable(true);
					}
					loadingLayout.hide();
				}else {
					// A failing code offers the reload button, whose onReload calls loadDetail
					// again.
					loadingLayout.reload();
					ToastUtil.toast(mContext, msg);
				}
			}

			@Override
			public void error(String msg) {
				// On a network error the cached detail for this id is shown if present, without
				// touching page or load-more.
				mData = AppCache.getInstance(mContext).getDetail(detailId);
				if (mData != null) {
					loadingLayout.hide();
					updateView(mData);
				} else {
					loadingLayout.reload();
				}
			}
		});
	}

	private void loadMoreRemark(String id, int pageIndex) {

		NetManager.getInstance().getMoreRemark(ZenraRenApp.getToken(), id,
				pageIndex, new DefaultNetCallback(mContext) {

					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						if (code == 0) {
							try {
								// The comments array sits under the "comments" key of the result
								// object; a parse failure only prints the stack trace, leaving
								// page and load-more as they were.
								List<CommentBean> data = new Gson().fromJson(
										new JSONObject(result)
												.getString("comments"),
										new TypeToken<List<CommentBean>>() {
										}.getType());
								detailView.updateCommentData(data, false);
								if (data == null || data.isEmpty()) {
									detailView.setPullLoadEnable(false);
								} else {
									page++;
									detailView.setPullLoadEnable(true);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.toast(mContext, msg);
						}
						// Called on every outcome, including a failing code or parse error, so the
						// load-more footer always stops.
						onComplete(detailView, state, null);
					}

					@Override
					public void error(String msg) {
						onComplete(detailView, state, null);
					}

				});
	}
}
