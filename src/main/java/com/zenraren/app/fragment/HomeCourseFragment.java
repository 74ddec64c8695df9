/*
 * Shows course cards in an expandable list whose groups cannot be collapsed, loading them from the
 * home-data service with type 5. A first load or a refresh fetches the newest cards by ctime and
 * caches the result per uid and type, falling back to that cache when the request fails. Load-more
 * asks for the next page using the ctime from the last response. Tapping a card opens its detail
 * screen, and the sign button joins the course after a relogin check. The state, page, ctime and
 * isLoading fields are shared between the triggers and the asynchronous callbacks.
 */
package com.zenraren.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseFragmentActivity;
import com.zenraren.app.activity.course.CourseDetailActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.fragment.adapter.CourseListAdapter;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.MainPageBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.widget.xlistview.EXListView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCourseFragment extends BaseFragment {
	/********************************* Custom View *******************************************/
	
	private EXListView mListView;

	/********************************* Adapter *******************************************/
	private CourseListAdapter mAdapter;

	/********************************* Data *******************************************/
	private int page = 0;
	/**
	 * Timestamp returned with the latest response and sent back on the next request; it also
	 * labels the refresh time, and a value of 0 or less gives no label.
	 */
	private int ctime;
	private int type = 5;

	private int state;
	private LoadingDialog mLoadingDialog;

	/**
	 * Set only by refresh() and cleared in every callback, so repeated refresh() calls are ignored
	 * until the current request answers.
	 */
	private boolean isLoading = false;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(mActivity).inflate(R.layout.fragment_home_course, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initView();

		state = AppConfig.FIRST_REFRESH;
		// The first load starts with the list's refresh header shown, then requests page 0.
		mListView.fisrtRefresh();
		loadData(page);
	}

	@Override
	protected void initData() {
		mLoadingDialog = new LoadingDialog(mActivity);
	}

	public void refresh() {
		if (!isLoading) {
			state = AppConfig.FIRST_REFRESH;
			mListView.fisrtRefresh();
			page = 0;
			isLoading = true;
			loadData(page);
		}
	}

	@Override
	protected void initView() {
		mListView = (EXListView) findViewById(R.id.xlistview);

		mAdapter = new CourseListAdapter(mActivity, mListView);
		mListView.setAdapter(mAdapter);

		mListView.setXListViewListener(new EXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				page = 0;
				loadData(page);
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				loadData(page + 1);
			}
		});
		// Load-more stays off until a response brings a non-empty card list.
		mListView.setPullLoadEnable(false);

		mAdapter.setOnCourseClickListener(new CourseListAdapter.OnCourseClickListener() {
			@Override
			public void onSign(CardDetailBean data) {
		        if (!((BaseFragmentActivity) mActivity).checkRelogin(new Integer[]{1})) {
		        	return;
		        }
		        if (data != null) {
		    		join(data);
		        }
			}

			@Override
			public void onItemClick(CardDetailBean data) {
				Intent intent = new Intent(mActivity, CourseDetailActivity.class);
				// The detail screen receives the card id under KEY_DETAIL_ID.
				intent.putExtra("KEY_DETAIL_ID", data.getId());
				startActivity(intent);
			}
		});
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView elv, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so the default expand and collapse never
				// happens.
				return true;
			}
		});
	}
	

	/**************************************** Remote *******************************************/

	private void loadData(int pageIndex) {
		// FIRST_REFRESH and ON_REFRESH replace the list with the newest cards; ON_LOAD appends the
		// next page.
		if (state == AppConfig.FIRST_REFRESH || state == AppConfig.ON_REFRESH) {
			NetManager.getInstance().getHomeData2PageRefresh(ZenraRenApp.getToken(), ctime, type,
					new DefaultNetCallback(mActivity) {
						@Override
						public void success(int retCode, String errormsg, String result, JSONObject jsonObject,
								Object[] extras) {
							if (retCode == 0) {
								MainPageBean data = new Gson().fromJson(result, MainPageBean.class);
								if (data != null) {
									// Passing true replaces the adapter data, unlike the false
									// passed when a page is appended.
									mAdapter.updateData(data.getCardList(), true);
									ctime = data.getCtime();
									mListView.setPullLoadEnable(data.getCardList().isEmpty() ? false : true);
								}
							} else {
								ToastUtil.toast(mActivity, errormsg);
							}

							// The raw result object is cached whatever the retCode; a response
							// without one throws JSONException, which is only logged.
							try {
								AppCache.getInstance(mActivity).setHomeCardInfo(ZenraRenApp.uid,
										type, jsonObject.getJSONObject("result"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							onComplete(mListView, state, DateTimeUtil.formatUnix(ctime));
							isLoading = false;
						}

						@Override
						public void error(String errorMsg) {
							// On a failed first page with a logged-in uid, cached cards for this
							// type are shown instead; for example, a cached ctime of 0 still fills
							// the list, but the label below then becomes null.
							if (page == 0 && ZenraRenApp.getUid() != null) {
								MainPageBean data = AppCache.getInstance(mActivity).getHomeCardInfo(ZenraRenApp.uid,
										type);
								if (data != null) {
									ctime = data.getCtime();
									mAdapter.updateData(data.getCardList(), true);
								}
							}
							onComplete(mListView, state, ctime <= 0 ? null : DateTimeUtil.formatUnix(ctime));
							isLoading = false;
						}
					});

		} else {
			NetManager.getInstance().getHomeData2PageTurn(ZenraRenApp.getToken(), ctime, pageIndex, type,
					new DefaultNetCallback(mActivity) {
						@Override
						public void success(int retCode, String errormsg, String result, JSONObject jsonObject,
								Object[] extras) {
							if (retCode == 0) {
								MainPageBean data = new Gson().fromJson(result, MainPageBean.class);
								mAdapter.updateData(data.getCardList(), false);
								ctime = data.getCtime();
								mListView.setPullLoadEnable(data.getCardList().isEmpty() ? false : true);
								// page advances only on success, so after a failed load-more from
								// page 0 the next attempt asks for page 1 again.
								page++;
							} else {
								ToastUtil.toast(mActivity, errormsg);
							}
							onComplete(mListView, state, DateTimeUtil.formatUnix(ctime));
							isLoading = false;
						}

						@Override
						public void error(String errorMsg) {
							onComplete(mListView, state, ctime <= 0 ? null : DateTimeUtil.formatUnix(ctime));
							isLoading = false;
						}
					});
		}
	}
		
	protected void join(final CardDetailBean data) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mActivity);
		}
		mLoadingDialog.show();
		NetManager.getInstance().joinCourse(ZenraRenApp.getToken(), data.getId(),
				new DefaultNetCallback(mActivity, mLoadingDialog) {
					@Override
					public void success(int retCode, String errorMsg, String result, JSONObject jsonObject,
							Object[] extras) {
						if (retCode == 0) {
							// The card is marked as joined in place and the adapter is redrawn,
							// with no reload from the server.
							data.setSign(true);
							ToastUtil.toast(mActivity, R.string.tip_is_join_course);
							mAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.toast(mActivity, errorMsg);
						}
					}
				});
	}
}
