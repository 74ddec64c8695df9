/*
 * Screen for choosing which users to mention. The caller passes its current list under "data", and
 * this screen fetches the mentionable users from the server. It marks those whose ids the caller
 * had already selected and shows them in AtUserUsersView. Tapping a row toggles it, and the right
 * text button returns mainView.getSelectData() under "data" with RESULT_OK.
 */
package com.zenraren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.view.AtUserUsersView;
import com.zenraren.app.model.AtListBean;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.view.NavView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择at用户
 */
public class SelectAtUsersActivty extends BaseActivity {

	/**
	 * Request code that PubActivity matches when reading this screen's result.
	 */
	public static final int REQ_AT_USERS = 2049;
	private AtUserUsersView mainView;
	/**
	 * Can be null when the caller sent no "data" extra; loadData checks for that.
	 */
	ArrayList<AuthorBean> selectData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_at_users);
		// initData and initView must run before loadData, because the network callback reads
		// selectData and mainView.
		initData();
		initView();
		loadData();
	}

	@Override
	protected void initData() {
		selectData = (ArrayList<AuthorBean>) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void initView() {
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {

			@Override
			public void onClick(NavView.NavBtnType type) {
				// Only the right text button confirms the selection; other nav buttons do nothing.
				if (type == NavView.NavBtnType.RightBtnTxt) {
					Intent data = new Intent();
					data.putExtra("data", mainView.getSelectData());
					setResult(RESULT_OK, data);
					finish();
				}
			}

			@Override
			public void onBack() {
				// Finishing without setResult gives the caller the default cancelled result, so
				// PubActivity keeps its old mentions.
				finish();
			}
		});

		mainView = (AtUserUsersView) findViewById(R.id.MainView);
		mainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mainView.toggle(position);
			}
		});
	}

	/**
	 *加载数据
	 */
	private void loadData() {
		NetManager.getInstance().getAtList(ZenraRenApp.getToken(), new DefaultNetCallback(mContext) {
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					AtListBean atListBean = JsonUtil.fromJson(result, AtListBean.class);
					// The followed users are appended in place to the expert list, so allData is
					// that merged list; an author present in both lists appears twice.
					atListBean.getExpert().addAll(atListBean.getConcern());
					List<AuthorBean> allData = atListBean.getExpert();
					List<String> selectID = new ArrayList<String>();
					// Only caller entries with isSelect true count, and they are matched by id.
					// For example, caller entries A (selected) and B (not selected) give selectID
					// = [A's id], so only server rows with A's id get flagged.
					if (selectData!=null) {
						for (AuthorBean atBean : selectData) {
							if (atBean.isSelect()) {
								selectID.add(atBean.getId());
							}
						} 
					}
					
					if (allData!=null && selectID!=null) {
						for (AuthorBean beanAll : allData) {
							for (String idselect : selectID) {
								// A null id in the selection is skipped, and every server row with
								// a matching id is flagged, including duplicates.
								if (idselect!=null && idselect.equals(beanAll.getId())) {
									beanAll.setSelect(true);
								}
							}
						}
					}
					
					mainView.updateData(allData, true);
				}
			}
		});
	}
	
}
