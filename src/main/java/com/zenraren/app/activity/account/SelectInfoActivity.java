/*
 * Search screen that picks a hospital or school name; KEY_SEARCH_TYPE chooses which, and
 * TYPE_HOSPITAL is the default. Each non-empty edit of the search box sends a request tagged with
 * the incremented loadCount. A reply is applied only if its tag still equals loadCount, so only
 * the newest query's results replace mData. Tapping a result returns that name under the extra
 * "data" with RESULT_OK, and the nav bar's right text button returns the raw typed text, so a name
 * that is not in the list can also be used. The keyboard is hidden before the screen closes on
 * either path.
 */
package com.zenraren.app.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.TextUtil;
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
public class SelectInfoActivity extends BaseActivity {

	public static final String KEY_TITLE = "KEY_TITLE"; // Nav 的标题

	public static final String KEY_SEARCH_HINT = "KEY_SEARCH_HINT"; // 搜索框中的提示

	public static final String KEY_SEARCH_TYPE = "KEY_SEARCH_TYPE";

	/**
	 * Search type values compared with searchType in loadData.
	 */
	public static int TYPE_HOSPITAL = 0x1, TYPE_SCHOOL = 0x2, TYPE_MAJOR = 0x3;

	public static final int REQ_INFO = 0x500;

	private ListView mListView;
	private InfoAdapter mAdapter;
	private List<String> mData;
	private EditText searchEt;
	private int searchType;
	private String hint, title;

	/**
	 * Number of requests sent so far. Each request captures its own value, so a reply that arrives
	 * after a newer request can be recognised and dropped.
	 */
	private int loadCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_info);
		init();
	}

	@Override
	protected void initData() {
		// When the caller passes no type, the screen searches hospitals.
		searchType = getIntent().getIntExtra(KEY_SEARCH_TYPE, TYPE_HOSPITAL);
		mData = new ArrayList<String>();
		mAdapter = new InfoAdapter();
		title = getIntent().getStringExtra(KEY_TITLE);
		hint = getIntent().getStringExtra(KEY_SEARCH_HINT);
	}

	@Override
	protected void initView() {
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setNavTitle(title);
		navView.setOnNavListener(new OnNavListener() {

			@Override
			public void onClick(NavBtnType navBtnType) {
				// 右上角按钮直接返回输入框中的内容
				if (navBtnType == NavBtnType.RightBtnTxt) {
					Intent data = new Intent();
					// Text goes back exactly as typed; empty text is returned too.
					data.putExtra("data", searchEt.getText().toString());
					setResult(RESULT_OK, data);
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
		searchEt.setHint(hint);
		mListView = (ListView) findViewById(R.id.ListView);
		mListView.setAdapter(mAdapter);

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
				// Empty text sends no request and leaves the last results on screen. For example,
				// typing "a" then "ab" sends requests 1 and 2; if reply 1 arrives after reply 2,
				// it is ignored.
				if (!TextUtil.isEmpty(content)) {
					loadCount += 1;
					loadData(loadCount, content);
				}
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position indexes mData as it currently stands, which matches what the
				// adapter last drew.
				data.putExtra("data", mData.get(position));
				setResult(RESULT_OK, data);
				hideInput(mContext, searchEt);
				finish();
			}
		});
	}
	

	/**
	 * 输入法关闭
	 * 
	 * @param context
	 * @param editText
	 */
	private void hideInput(Context context, View editText) {
		// The keyboard is closed through the edit text's window token before the activity
		// finishes.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 加载数据
	 * 
	 * @param count
	 *            当前是第几次请求
	 * @param name
	 *            学校名或者医院名
	 */
	private void loadData(final int count, String name) {
		// Hospital and school use separate endpoints, but both reply with a JSON array of names
		// that is handled the same way.
		if (searchType == TYPE_HOSPITAL) {
			NetManager.getInstance().searchHospital(ZenraRenApp.getToken(), name,
					new DefaultNetCallback(mContext) {

						@Override
						public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
							// Stale-reply guard: with loadCount at 3, a reply that captured 2 is
							// skipped whatever its code.
							if (count == loadCount) {
								if (code == 0) {
									Type type = new TypeToken<List<String>>() {
									}.getType();
									List<String> temp = new Gson().fromJson(result, type);
									// 先清除再添加
									mData.clear();
									mData.addAll(temp);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					});
		} else if (searchType == TYPE_SCHOOL) {
			NetManager.getInstance().searchUniversity(ZenraRenApp.getToken(), name,
					new DefaultNetCallback(mContext) {

						@Override
						public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
							// Same guard as the hospital branch, so university replies also apply
							// only for the newest query.
							if (count == loadCount) {
								if (code == 0) {
									Type type = new TypeToken<List<String>>() {
									}.getType();
									List<String> temp = new Gson().fromJson(result, type);
									mData.clear();
									mData.addAll(temp);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					});
		}
	}

	class InfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_text, null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView.findViewById(R.id.TextView_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows a single name string from mData.
			holder.txt.setText(mData.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView txt;
		}
	}
}
