/*
 * Shared base for home-feed tabs: loads pages of cards into a BaseView and turns taps on cards,
 * images and banners into screen launches or server calls. refresh resets to page 0 and calls
 * loadData, which asks for either a refresh or the next page depending on state, and isLoading
 * blocks another refresh until a callback clears it. baseView is not assigned here, so it must be
 * set before refresh or setListener runs. Detail screens opened with request code 100 send like
 * and comment changes back through onActivityResult, and isDestroyed, set in onDestroy, makes late
 * network callbacks skip view updates.
 */
package com.zenraren.app.fragment;

import android.app.Activity;
import android.content.Intent;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.BaseFragmentActivity;
import com.zenraren.app.activity.ImageBrowserActivity;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.account.UserMainActivity;
import com.zenraren.app.activity.course.CourseDetailActivity;
import com.zenraren.app.activity.meet.MeetDetailActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.fragment.view.BaseView;
import com.zenraren.app.fragment.view.MainView;
import com.zenraren.app.fragment.view.OnViewListener;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.BannerBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.model.MainPageBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.ItemViewFactory.ClickType;
import com.zenraren.app.view.ItemViewFactory.ViewType;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 *
 */
public abstract class BaseMainItemFragment extends BaseFragment{
	
	/**
	 * page counts successfully appended pages; ctime is the server time returned with each
	 * response and sent back on the next request; type is the feed kind sent to the server and
	 * used as the cache key, 1 by default.
	 */
	protected int page = 0, ctime, type = 1;  
	protected LoadingDialog mLoadingDialog;
	
	private boolean isLoading = false, isDestroyed = false;
	/**
	 * Only FIRST_REFRESH and ON_REFRESH make loadData refresh; any other value makes it fetch the
	 * next page.
	 */
	protected int state;
	protected BaseView baseView;
	
	/**
	 * 下拉刷新
	 */
	public void refresh() {
		if(!isLoading){
			// Sets the state before loadData runs, so the refresh request is chosen and page
			// restarts at 0.
			state = AppConfig.FIRST_REFRESH;
			baseView.fisrtRefresh();
			page = 0;
			isLoading = true;
			loadData(page);
		}
	}

	/**
	 * 设置监听事件
	 */
	protected void setListener() {
		baseView.setOnViewListener(new OnViewListener() {

			/**
			 * 监听Item事件
			 */
			@Override
			public void onItem(ViewType type, int itemType, ClickType clickType, Object data) {
				
				// data is a CardDetailBean for every click type except Name, where it is the uid
				// String.
				if(clickType == ClickType.Comment){
					//评论
					if(data != null){
						CardDetailBean detail = (CardDetailBean) data;
						Intent intent = new Intent(mActivity, BaseDetailActivity.class);
						intent.putExtra("KEY_ID", detail.getId());
						// Request code 100 is what onActivityResult checks to pull like and
						// comment changes back into the list.
						startActivityForResult(intent, 100);
					}
				}else if(clickType == ClickType.Praise){
					//点赞
					BaseFragmentActivity activity = (BaseFragmentActivity) mActivity;
					// The like goes ahead only when checkRelogin returns true, and only for a card
					// not already liked.
					if(activity.checkRelogin(new Integer[]{1})){
						String token = ZenraRenApp.getToken();
						if(data != null){
							final CardDetailBean d = (CardDetailBean) data;
							if(!d.isLike())
								like(itemType, token, d);
						}
					}
				}else if(clickType == ClickType.Name){
					//医生主页
					if(data != null){
						String uid = null;
						if(data != null){
							uid = (String) data;
						}
						Intent intent = new Intent(mActivity, UserMainActivity.class);
						intent.putExtra("KEY_UID", uid);
						startActivity(intent);
					}
				}else if(clickType == ClickType.ToUser){
					//查看个人&公开课主页
					if(data != null){
						CardDetailBean d = (CardDetailBean) data;
						String uid = d.getAuthor().getId();
						Intent intent = new Intent(mActivity, UserMainActivity.class);
						intent.putExtra("KEY_UID", uid);
						startActivity(intent);
					}
				}else if(clickType == ClickType.Join){
					//加入公开课
					BaseFragmentActivity activity = (BaseFragmentActivity) mActivity;
					if(activity.checkRelogin(new Integer[]{1})){
						if(data != null){
							CardDetailBean d = (CardDetailBean) data;
							join(d);
						}
					}
				}else if(clickType == ClickType.Sign){
					//我要报名
					BaseFragmentActivity activity = (BaseFragmentActivity) mActivity;
					// Signing up passes a wider value set to checkRelogin than like and join, then
					// opens the meeting's check URL in the inner web screen.
					if(activity.checkRelogin(new Integer[]{-1, 0, 1, 2})){
						if(data != null){
							CardDetailBean d = (CardDetailBean) data;
							Intent intent = new Intent(mActivity, InnerWebActivity.class);
							intent.putExtra("KEY_WEB_URL", d.getMeetingExt().getCheckUrl());
							intent.putExtra("KEY_NAV_TITLE", "报名参会");
							startActivity(intent);
						}
					}
				}else{
					//浏览
					if(data != null){
						// The ViewType picks the detail screen; only the generic detail is opened
						// for a result, so only its changes come back.
						CardDetailBean d = (CardDetailBean) data;
						if(type == ViewType.Meet){
							Intent intent = new Intent(mActivity, MeetDetailActivity.class);
							intent.putExtra("KEY_DETAIL_ID", d.getId());
							startActivity(intent);
						}else if(type == ViewType.Course){
							Intent intent = new Intent(mActivity, CourseDetailActivity.class);
							intent.putExtra("KEY_DETAIL_ID", d.getId());
							startActivity(intent);
						}else{
							Intent intent = new Intent(mActivity, BaseDetailActivity.class);
							intent.putExtra("KEY_ID", d.getId());
							startActivityForResult(intent, 100);
						}
					}
				}
			}

			@Override
			public void onImages(ViewType type, int position, int index, List<String> imgs) {
				// A null or empty image list opens nothing; otherwise the browser starts at the
				// tapped index.
				if(imgs != null && !imgs.isEmpty()){
					Intent intent = new Intent(mActivity, ImageBrowserActivity.class);
					intent.putExtra("KEY_IMGS", (Serializable)imgs);
					intent.putExtra("KEY_IMG_INDEX", index);
					startActivity(intent);
				}
			}

			/**
			 * 广告Item点击事件
			 */
			@Override
			public void onBanner(int itemType, BannerBean data) {
				// Goto type 1 opens an in-app detail by banner type: 1 to 3 the generic detail, 4
				// a meeting, 5 a course, and any other type nothing. Goto type 2 opens a web page
				// titled with the banner title.
				if(data.getGotoType() == 1){
					int type = data.getType();
					if(data != null){
						String detailId = String.valueOf(data.getGotoData());
						
						if(type == 1 || type == 2 || type == 3){
							Intent intent = new Intent(mActivity, BaseDetailActivity.class);
							intent.putExtra("KEY_ID", detailId);
							startActivity(intent);
						}else if(type == 4){
							Intent intent = new Intent(mActivity, MeetDetailActivity.class);
							intent.putExtra("KEY_DETAIL_ID", detailId);
							startActivity(intent);
						}else if(type == 5){
							Intent intent = new Intent(mActivity, CourseDetailActivity.class);
							intent.putExtra("KEY_DETAIL_ID", detailId);
							startActivity(intent);
						}
					}
				}else if(data.getGotoType() == 2){
					Intent intent = new Intent(mActivity, InnerWebActivity.class);
					intent.putExtra("KEY_NAV_TITLE", data.getTitle());
					
					// The web page opens only when the goto data exists and its string form is not
					// empty.
					if(data.getGotoData() != null && !TextUtil.isEmpty(String.valueOf(data.getGotoData()))){
						intent.putExtra("KEY_WEB_URL", String.valueOf(data.getGotoData()));
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * 点赞
	 * @param position
	 * @param token
	 * @param d
	 */
	protected void like(final int position, String token, final CardDetailBean d){
		
		NetManager.getInstance().like(token, d.getId(), new DefaultNetCallback(mActivity) {

			@Override
			public void success(int code, String msg, String result, JSONObject json, Object... arguments) {
				if(code == 0){
					// On success the server returns the liking user, whose id and name are added
					// to the card in the view.
					AuthorBean a = JsonUtil.fromJson(result, AuthorBean.class);
					// Checked again because the card may have been marked liked while the request
					// was pending.
					if(!d.isLike())
						baseView.like(position, a.getId(), a.getName(), d);
				}else{
					ToastUtil.toast(mActivity, msg);
				}
			}
		});
	}
	
	/**
	 * 加入公开课
	 */
	protected void join(final CardDetailBean data){
		
		// Created on first join and then reused for later joins.
		if(mLoadingDialog == null)
			mLoadingDialog = new LoadingDialog(mActivity);
		
		mLoadingDialog.show();
		
		NetManager.getInstance().joinCourse(ZenraRenApp.getToken(), data.getId(), new DefaultNetCallback(mActivity, mLoadingDialog) {
			
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object... arguments) {
				
				if(code == 0){
					ToastUtil.toast(mActivity, R.string.tip_is_join_course);
					// The success toast shows even after destruction, but the view is not touched
					// then.
					if(isDestroyed)
						return;
					baseView.setCourseSign(data, true);
				}
				ToastUtil.toast(mActivity, msg);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// like and comments stay null when the detail screen did not send them; the id extra tells
		// the view which card to update.
		if(requestCode == 100 && resultCode == Activity.RESULT_OK){
			LikeBean like = null;
			if(data.hasExtra("like")){
				like = (LikeBean) data.getSerializableExtra("like");
			}
			List<CommentBean> comments = null;
			if(data.hasExtra("comments")){
				comments = (List<CommentBean>) data.getSerializableExtra("comments");
			}
			baseView.update(data.getStringExtra("id"), like, comments);
		}
	}
	
	/**
	 * 加载数据
	 */
	protected void loadData(int page) {
		
		if(state == AppConfig.FIRST_REFRESH || state == AppConfig.ON_REFRESH){
			// A refresh sends only ctime and type; the page-turn request below also sends page.
			NetManager.getInstance().getHomeData2PageRefresh(ZenraRenApp.getToken(), ctime, type, new DefaultNetCallback(mActivity) {
				
				@Override
				public void success(int code, String msg, String result, JSONObject json, Object...objects) {
					
					if(code == 0){
						MainPageBean data = new Gson().fromJson(result, MainPageBean.class);
						if(isDestroyed)
							return;
						
						if(baseView instanceof MainView){
							((MainView)baseView).updateAds(data.getBannerList());
						}
						BaseMainItemFragment.this.ctime = data.getCtime();
						baseView.setCurrentTime(ctime);
						baseView.updateData(data.getCardList(), true);
						// Loading more is enabled only when this refresh returned at least one
						// card.
						baseView.setPullLoadEnable(!data.getCardList().isEmpty());
						
						//缓存首页数据
						try {
							// Caches the raw result JSON per user and feed type, so a failed first
							// load can still show it.
							AppCache.getInstance(mActivity).setHomeCardInfo(ZenraRenApp.uid, BaseMainItemFragment.this.type, json.getJSONObject("result"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtil.toast(mActivity, msg);
					}
					// onComplete receives the state and the formatted server time, on both success
					// and server-side failure.
					onComplete(baseView, state, DateTimeUtil.formatUnix(ctime));
					
					isLoading = false;
				}
				
				@Override
				public void error(String msg) {
					
					// On a network error, cached cards are shown only for page 0 and only when a
					// user id is known.
					if(BaseMainItemFragment.this.page == 0 && ZenraRenApp.getUid() != null){
						MainPageBean data = AppCache.getInstance(mActivity).getHomeCardInfo(ZenraRenApp.uid, BaseMainItemFragment.this.type);
						if(data != null){
							
							if(isDestroyed)
								return;
							
							if(baseView instanceof MainView){
								((MainView)baseView).updateAds(data.getBannerList());
							}
							baseView.setCurrentTime(ctime);
							baseView.updateData(data.getCardList(), true);
						}
					}
					
					// A ctime of zero or less means no server time has been received yet, so null
					// is passed instead of a formatted time.
					onComplete(baseView, state, ctime <= 0 ? null : DateTimeUtil.formatUnix(ctime));
					
					isLoading = false;
				}
			});
		}else{
			NetManager.getInstance().getHomeData2PageTurn(ZenraRenApp.getToken(), ctime, page, type, new DefaultNetCallback(mActivity) {
				
				@Override
				public void success(int code, String msg, String result, JSONObject json, Object... objects) {
					
					if(code == 0){
						if(isDestroyed)
							return;
						
						MainPageBean data = new Gson().fromJson(result, MainPageBean.class);
						BaseMainItemFragment.this.ctime = data.getCtime();
						baseView.setCurrentTime(ctime);
						baseView.append(data.getCardList());
						// page advances only after a successful append, so a failed page fetch is
						// retried with the same page number.
						BaseMainItemFragment.this.page++;
						
						baseView.setPullLoadEnable(data.getCardList().size() != 0);
					}else{
						ToastUtil.toast(mActivity, msg);
					}
					onComplete(baseView, state, DateTimeUtil.formatUnix(ctime));
					
					isLoading = false;
				}
				
				@Override
				public void error(String msg) {
					
					onComplete(baseView, state, ctime <= 0 ? null : DateTimeUtil.formatUnix(ctime));
					
					isLoading = false;
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		// Set before super.onDestroy so callbacks arriving afterwards see it and skip updating the
		// view.
		isDestroyed = true;
		super.onDestroy();
	}
}
