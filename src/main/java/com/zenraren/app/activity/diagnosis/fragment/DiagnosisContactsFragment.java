/*
 * Shows the patient-parent contacts list, first from the per-user cache and then from the server.
 * onActivityCreated builds the views, loads the cached list through updateView, starts the
 * first-refresh indicator, and then calls loadUsers. Pull-to-refresh sets state and calls
 * loadUsers again. The network callbacks deserialize the JSON array with Gson, update the list and
 * letter index, store the raw JSON back into the cache, and end the refresh through onComplete.
 * loadUsersAgain is a quieter reload that only runs after loadUsers and while no reload of its own
 * is in flight.
 */
package com.zenraren.app.activity.diagnosis.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.diagnosis.DiagnosisPatientDetailActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.fragment.BaseFragment;
import com.zenraren.app.fragment.view.ParentsView;
import com.zenraren.app.model.diagnosis.ParentBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.view.EmptyView;
import com.zenraren.app.view.LetterListView;
import com.zenraren.app.widget.xlistview.EXListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiagnosisContactsFragment extends BaseFragment{
	private EmptyView emptyView;
	private LetterListView letterView;
	private ParentsView contactView;
	
	/**
	 * Holds AppConfig.FIRST_REFRESH or AppConfig.ON_REFRESH; the loadUsers callbacks read it later
	 * to know which refresh to finish.
	 */
	private int state;
	
	/**
	 * Set by loadUsers, so loadUsersAgain does nothing until the first load has started.
	 */
	public boolean isLoaded = false;
	public boolean isLoading = false;  // true代表正在加载

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(mActivity).inflate(R.layout.fragment_diagnosis_contacts, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		// initView must run before the next two lines, because it is what assigns contactView.
		initView();
		state = AppConfig.FIRST_REFRESH;
		contactView.fisrtRefresh();
		loadUsers();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initData() {
	}
	
	@Override
	protected void initView() {
		emptyView = (EmptyView) findViewById(R.id.EmptyView);
		emptyView.setMsg("正在加载中...");
		letterView = (LetterListView) findViewById(R.id.LetterView);
		// Touching a letter in the side index scrolls the list to the group with that letter.
		letterView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(int state, String s) {
				contactView.setSelectGroup(s);
			}
		});
		contactView = (ParentsView) findViewById(R.id.ParentsView);
		contactView.setXListViewListener(new EXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				loadUsers();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		// The cached list is shown right away, so the user sees data before the network call
		// returns.
		List<ParentBean> temp = AppCache.getInstance(mActivity).getConcernParent(ZenraRenApp.uid);
		updateView(temp);
		
		contactView.setOnParentsListener(new ParentsView.OnParentsListener() {
			@Override
			public void onParent(int position, ParentBean d) {
				DiagnosisPatientDetailActivity.start(mActivity, d.getId());
			}
			
			@Override
			public void onDel(int state, int position, ParentBean d) {
			}
		});
	}

	/**
	 * An empty or null list leaves the list contents unchanged and only shows the empty message.
	 * Otherwise the letter index is rebuilt from the groups the list computed.
	 */
	private void updateView(List<ParentBean> parent){
		if(parent != null && !parent.isEmpty()){
			emptyView.setVisibility(View.GONE);
			contactView.updateData(parent);
			letterView.updateData(contactView.getIndicators());
		}else{
			emptyView.setMsg("您目前没有任何患者");
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unlike loadUsers, this never calls onComplete and does not touch state. isLoading is cleared
	 * in both callbacks, so a failed call still allows the next retry.
	 */
	public void loadUsersAgain() {
		if(isLoaded && !isLoading){
			isLoading = true;
			NetManager.getInstance().myPatientParents(ZenraRenApp.getToken(), new DefaultNetCallback(mActivity) {
				@Override
				public void success(int code, String msg, String result,JSONObject json, Object[] arguments) {
					isLoading = false;
					if(code == 0){
						Type listType = new TypeToken<List<ParentBean>>() {}.getType();  
						List<ParentBean> parents = new Gson().fromJson(result, listType);
						// An empty server result is ignored here, so the current list and the
						// cache are kept.
						if(!parents.isEmpty()){
							updateView(parents);
							AppCache.getInstance(mActivity).setConcernParent(ZenraRenApp.uid, result);
						}
					}
				}
				
				@Override
				public void error(String msg) {
					super.error(msg);
					isLoading = false;
				}
			});
		}
	}

	/**
	 * Each response path calls onComplete for a refresh state, so the refresh indicator is always
	 * closed.
	 */
	public void loadUsers() {
		isLoaded = true;
		NetManager.getInstance().myPatientParents(ZenraRenApp.getToken(), new DefaultNetCallback(mActivity) {
			
			@Override
			public void success(int code, String msg, String result,JSONObject json, Object[] arguments) {
				if(code == 0){
					Type listType = new TypeToken<List<ParentBean>>() {}.getType();  
					List<ParentBean> parents = new Gson().fromJson(result, listType);
					// With an empty result, the view is not updated but the cache is still
					// overwritten. The next cached load will then show the empty message.
					if(parents.isEmpty()){
						if(state == AppConfig.ON_REFRESH || state == AppConfig.FIRST_REFRESH){
							onComplete(contactView, state, null);
						}
						// 存储缓存
						AppCache.getInstance(mActivity).setConcernParent(ZenraRenApp.uid, result);
					}else{
						showParents(parents, result);
					}
				}else{
					onComplete(contactView, state, null);
				}
			}
			
			@Override
			public void error(String msg) {
				super.error(msg);
				onComplete(contactView, state, null);
			}
		});
	}

	/**
	 * The list is updated first and the cache written next, and only after that is the refresh
	 * ended.
	 */
	private void showParents(List<ParentBean> parents, String result){
		List<String> accounts = new ArrayList<String>();
		for (ParentBean parent : parents) {
			accounts.add(parent.getId());
		}
		updateView(parents);
		// 存储缓存
		AppCache.getInstance(mActivity).setConcernParent(ZenraRenApp.uid, result);
		if(state == AppConfig.ON_REFRESH || state == AppConfig.FIRST_REFRESH){
			onComplete(contactView, state, null);
		}
	}
}
