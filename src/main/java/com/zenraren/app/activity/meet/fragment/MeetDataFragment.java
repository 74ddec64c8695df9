/*
 * Lists the documents of a meeting, taken from the CardDetailBean passed in the "data" argument.
 * Tapping a row opens MeetDataDetailActivity with that document's content and title as extras. An
 * empty view with a fixed message replaces the list when there are no documents.
 */
package com.zenraren.app.activity.meet.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.meet.MeetDataDetailActivity;
import com.zenraren.app.fragment.BaseFragment;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.DocumentBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.NumberUtil;
import com.zenraren.app.view.EmptyView;

import java.util.List;

/**
 * 会议资料
 */
public class MeetDataFragment extends BaseFragment {
	private ListView mListView;
	private EmptyView emptyView;
	/**
	 * The document list from the argument. The adapter, the click handler and the empty check read
	 * it directly, so it must not be null.
	 */
	private List<DocumentBean> mData;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_meet_data, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run first, because initView and the empty check both read mData.
		initData();
		initView();
		emptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initData() {
		CardDetailBean data = (CardDetailBean) this.getArguments().get("data");
		this.mData = data.getMeetingExt().getDocument();
	}

	@Override
	protected void initView() {
		emptyView = (EmptyView) this.findViewById(R.id.EmptyView);
		emptyView.setMsg("会议资料正在准备，敬请期待!");
		mListView = (ListView) findViewById(R.id.ListView);
		MeetDocumentListAdapter mAdapter = new MeetDocumentListAdapter();
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity,
						MeetDataDetailActivity.class);
				// Only the content and the title strings are passed on, not the DocumentBean
				// itself.
				intent.putExtra(MeetDataDetailActivity.KEY_CONTENT, mData.get(position).getContent());
				intent.putExtra(MeetDataDetailActivity.KEY_NAV_TITLE, mData.get(position).getTitle());
				startActivity(intent);
			}
		});
	}

	/**
	 * 会议资料列表适配器
	 */
	class MeetDocumentListAdapter extends BaseAdapter {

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
			// The row id is the position.
			return position;
		}

		class ViewHolder {
			ImageView img;
			TextView titleTxt;
			TextView contentTxt;
			TextView timeTxt;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			// A new row is inflated only when there is no view to recycle; a recycled view brings
			// its holder back through its tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.view_item_meet_data, null);
				vh.titleTxt = (TextView) convertView.findViewById(R.id.TextView_title);
				vh.timeTxt = (TextView) convertView.findViewById(R.id.TextView_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			DocumentBean data = mData.get(position);
			vh.titleTxt.setText(data.getTitle());
			// createTime is a string that NumberUtil.toLong turns into a long, with 0l as its
			// second argument, before it is formatted as a Unix time.
			vh.timeTxt.setText(DateTimeUtil.formatUnix(NumberUtil.toLong(data.getCreateTime(), 0l)));
			return convertView;
		}
	}
}
