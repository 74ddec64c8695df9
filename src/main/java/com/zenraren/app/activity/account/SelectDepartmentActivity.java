/*
 * Two-level department picker. loadData fetches a JSON list of DepartBean; every top-level name
 * goes into mFData for the left list, and only the first department's children go into mSData for
 * the right list. Tapping a left row moves the highlight there and refills the right list with
 * that department's children. Tapping a right row returns the child name under the extra "data"
 * with RESULT_OK. Both adapters read the activity's lists directly, so each change to those lists
 * is followed by notifyDataSetChanged on the matching adapter.
 */
package com.zenraren.app.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.DepartBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.NavView.NavBtnType;
import com.zenraren.app.view.NavView.OnNavListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SelectDepartmentActivity extends BaseActivity {

	public static final int REQ_DEPARTMENT = 0x601;

	private LoadingDialog mLoadingDlg;

	private ListView firstListView, secondListView;
	private FirstAdapter firstAdapter;
	private SecondAdapter secondAdapter;

	/**
	 * Full department list from the server, null until the first successful load. Its indices
	 * match mFData, so a left-row position selects the same entry here.
	 */
	private List<DepartBean> mData;
	private List<String> mFData;
	/**
	 * Children of the selected top-level department. It is cleared and refilled in place and never
	 * reassigned, so SecondAdapter always reads the current contents.
	 */
	private List<String> mSData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_department);
		initData();
		initView();
		// Lists and adapters must exist before loadData, because its callback fills them and
		// notifies the adapters.
		loadData();
	}

	@Override
	protected void initData() {
		mLoadingDlg = new LoadingDialog(mContext);
		mFData = new ArrayList<String>();
		mSData = new ArrayList<String>();
	}

	@Override
	protected void initView() {
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setOnNavListener(new OnNavListener() {

			@Override
			public void onClick(NavBtnType navBtnType) {
			}

			@Override
			public void onBack() {
				finish();
			}
		});
		firstListView = (ListView) findViewById(R.id.ListView_category_first);
		secondListView = (ListView) findViewById(R.id.ListView_category_second);
		firstAdapter = new FirstAdapter();
		secondAdapter = new SecondAdapter();
		firstListView.setAdapter(firstAdapter);
		secondListView.setAdapter(secondAdapter);
		firstListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing first stops children of the previously chosen department from staying
				// in the right list.
				mSData.clear();
				// The index is set before the notify so the redraw highlights the tapped row.
				firstAdapter.setIndex(position);
				firstAdapter.notifyDataSetChanged();
				mSData.addAll(mData.get(position).getChilds());
				secondAdapter.notifyDataSetChanged();
			}
		});
		secondListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Only the child's name string is returned, not a bean.
				data.putExtra("data", mSData.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * 加载数据，科室
	 */
	private void loadData() {
		mLoadingDlg.show();
		NetManager.getInstance().getDepartment(ZenraRenApp.getToken(),
				new DefaultNetCallback(SelectDepartmentActivity.this.mContext, mLoadingDlg) {

					@Override
					public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
						if (code == 0) {
							Type type = new TypeToken<List<DepartBean>>() {
							}.getType();
							// Gson parses the result string as a JSON array of DepartBean, using
							// the TypeToken to keep the generic element type.
							mData = new Gson().fromJson(result, type);
							// The counter lets only the first department (i == 0) fill the right
							// list. This matches FirstAdapter's default index of 0, so the
							// highlighted row and the right list agree before any tap.
							int i = 0;
							for (DepartBean d : mData) {
								mFData.add(d.getName());
								if (i == 0) {
									mSData.addAll(d.getChilds());
								}
								i++;
							}
							firstAdapter.notifyDataSetChanged();
							secondAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	class FirstAdapter extends BaseAdapter {

		/**
		 * Position of the highlighted row; an int field starts at 0, so the first row is
		 * highlighted initially.
		 */
		private int index;

		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public int getCount() {
			return mFData.size();
		}

		@Override
		public Object getItem(int position) {
			return mFData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_department_first, null);
				holder = new FViewHolder();
				holder.nameTxt = (TextView) convertView.findViewById(R.id.TextView_name);
				holder.img = (ImageView) convertView.findViewById(R.id.ImageView_img);
				convertView.setTag(holder);
			} else {
				holder = (FViewHolder) convertView.getTag();
			}
			holder.nameTxt.setText(mFData.get(position));
			// Exactly one row gets the red background and white text. The else branch resets
			// colours explicitly because a recycled convertView may still carry an earlier
			// highlight.
			if (this.index == position) {
				convertView.setBackgroundColor(getResources().getColor(R.color.common_red_color));
				holder.nameTxt.setTextColor(Color.WHITE);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
				holder.nameTxt.setTextColor(getResources().getColor(R.color.text_color_3));
			}
			return convertView;
		}

		class FViewHolder {
			TextView nameTxt;
			ImageView img;
		}
	}

	class SecondAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSData.size();
		}

		@Override
		public Object getItem(int position) {
			return mSData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_department_second, null);
				holder = new SViewHolder();
				holder.nameTxt = (TextView) convertView.findViewById(R.id.TextView_name);
				convertView.setTag(holder);
			} else {
				holder = (SViewHolder) convertView.getTag();
			}
			// Rows show plain child names; this list has no selection state.
			holder.nameTxt.setText(mSData.get(position));
			return convertView;
		}

		class SViewHolder {
			TextView nameTxt;
			ImageView img;
		}
	}
}
