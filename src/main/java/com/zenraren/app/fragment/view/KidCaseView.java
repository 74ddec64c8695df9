/*
 * Shows diagnosis orders as a list, one row per order with the child's name, sex and age, the
 * creation time, the description, up to three pictures and a package icon. updateData, insert and
 * append edit the shared mData list and ask the adapter to redraw. Each time the adapter binds a
 * row it re-sorts mData newest first, so a position refers to that sorted order. Row taps go to
 * the listener from setOnViewClickListener.
 */
package com.zenraren.app.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.diagnosis.DiagnoseKidBean;
import com.zenraren.app.model.diagnosis.DiagnoseOrderBean;
import com.zenraren.app.model.diagnosis.DiagnosePackageBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KidCaseView extends XListView {
	/**
	 * getView calls this without a null check, so it has to be set before any row can be tapped.
	 */
	protected OnViewClickListener mListener;
	protected BaseAdapter mAdapter = new DiagnosisAdapter();
	/**
	 * Created empty in init and reordered in place by every getView call.
	 */
	protected List<DiagnoseOrderBean> mData;
	protected long currentTime;
	protected Context mContext;

	public KidCaseView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public KidCaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public KidCaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {

		mData = new ArrayList<DiagnoseOrderBean>();
		// The adapter already exists from its field initializer, and mData is created first
		// because the list may ask for getCount as soon as the adapter is set.
		setAdapter(mAdapter);
	}

	/**
	 * A null list is ignored, even when isClear is true, so the old rows stay. With isClear the
	 * new rows replace the old ones; without it they are added after them.
	 */
	public void updateData(List<DiagnoseOrderBean> d, boolean isClear) {
		if (d == null)
			return;
		if (isClear)
			mData.clear();
		mData.addAll(d);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * d must not be null. An empty list changes nothing and skips the redraw. Because getView
	 * re-sorts by ctime, the added rows end up in time order, not at the top.
	 */
	public void insert(List<DiagnoseOrderBean> d) {
		if (d.size() > 0) {
			mData.addAll(0, d);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void append(List<DiagnoseOrderBean> d) {
		if (d.size() > 0) {
			mData.addAll(d);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public void setOnViewClickListener(OnViewClickListener listener) {
		mListener = listener;
	}

	/**
	 * Holds a row's child views so findViewById runs once per inflated row; it is stored on the
	 * row view through setTag.
	 */
	static class KidCaseViewHorder {
		public ImageView kidcasePackageImg;
		public ImageView kidcase1Img;
		public ImageView kidcase2Img;
		public ImageView kidcase3Img;
		public TextView kidcaseCtimeTv;
		public TextView kidcaseNameTv;
		public TextView kidcaseSexTv;
		public TextView kidcaseAgeTv;
		public TextView kidcaseInfoTv;
		public View kidcaseLineView;
		public View imgLinearLayout;
		public View lineView;
	}

	class DiagnosisAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// Runs on every bound row and keeps mData newest first. Example: ctimes 5, 9, 7 become
			// 9, 7, 5, so position 0 shows ctime 9. Equal times compare as 0 and keep their
			// relative order, because Collections.sort is stable.
			Collections.sort(mData, new Comparator<DiagnoseOrderBean>() {

				@Override
				public int compare(DiagnoseOrderBean lhs, DiagnoseOrderBean rhs) {
					return lhs.getCtime() > rhs.getCtime() ? -1 : (lhs.getCtime() == rhs.getCtime() ? 0 : 1);
				}
			});
			
			final DiagnoseOrderBean diagnoseOrderBean = mData.get(position);
			DiagnoseKidBean diagnoseKidBean = diagnoseOrderBean
					.getDiagnoseKidBean();
			DiagnosePackageBean diagnosePackageBean = diagnoseOrderBean
					.getDiagnosePackageBean();
			KidCaseViewHorder horder;
			// A row is inflated and its children looked up only when ListView offers no recycled
			// view.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.diagnosis_item_kid_info, null);
				horder = new KidCaseViewHorder();
				horder.kidcasePackageImg = (ImageView) convertView
						.findViewById(R.id.ImageView_kidcase_package);
				horder.kidcase1Img = (ImageView) convertView
						.findViewById(R.id.ImageView_kidcase1);
				horder.kidcase2Img = (ImageView) convertView
						.findViewById(R.id.ImageView_kidcase2);
				horder.kidcase3Img = (ImageView) convertView
						.findViewById(R.id.ImageView_kidcase3);
				horder.kidcaseCtimeTv = (TextView) convertView
						.findViewById(R.id.TextView_kidcase_ctime);
				horder.kidcaseNameTv = (TextView) convertView
						.findViewById(R.id.TextView_kidcase_name);
				horder.kidcaseSexTv = (TextView) convertView
						.findViewById(R.id.TextView_kidcase_sex);
				horder.kidcaseAgeTv = (TextView) convertView
						.findViewById(R.id.TextView_kidcase_age);
				horder.kidcaseInfoTv = (TextView) convertView
						.findViewById(R.id.TextView_kidcase_info);
				horder.kidcaseLineView = convertView
						.findViewById(R.id.View_kidcase_line);
				horder.imgLinearLayout = convertView
						.findViewById(R.id.LinearLayout_img);
				horder.lineView = convertView.findViewById(R.id.View_line);

				convertView.setTag(horder);
			} else {
				horder = (KidCaseViewHorder) convertView.getTag();
			}
			// Only the last row hides its divider. This is set on every bind because a recycled
			// view still carries the state of its old position.
			horder.kidcaseLineView.setVisibility(position == mData.size() - 1 ? View.GONE
					: View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horder.lineView
					.getLayoutParams();
			// The first row gets a 7dp top margin and every other row gets 0, converted to pixels
			// for the screen density.
			layoutParams.setMargins(0,
					ScreenUtil.dip2px(convertView.getContext(),
							position == 0 ? 7.0F : 0.0F), 0, 0);
			List<String> picList = diagnoseOrderBean.getPicList();
			// A null or empty picture list counts as no pictures. The image strip is then hidden
			// and the text may use 5 lines instead of 3.
			boolean hasPic = (picList != null && picList.size() != 0);
			horder.imgLinearLayout.setVisibility(hasPic ? View.VISIBLE
					: View.GONE);
			horder.kidcaseInfoTv.setMaxLines(hasPic ? 3 : 5);
			if (hasPic) {
				displayImg(picList, horder.kidcase1Img, horder.kidcase2Img,
						horder.kidcase3Img);
			}
			horder.kidcaseCtimeTv.setText(DateTimeUtil.formatUnix(diagnoseOrderBean
					.getCtime()));
			horder.kidcaseNameTv.setText(diagnoseKidBean.getName());
			// Sex 1 shows the male label; any other value shows the female label.
			horder.kidcaseSexTv.setText(diagnoseKidBean.getSex() == 1 ? "男"
					: "女");
			horder.kidcaseAgeTv.setText(DateTimeUtil.fromatKidAge(diagnoseKidBean
					.getBirthday()));
			horder.kidcaseInfoTv.setText(diagnoseOrderBean.getInfos());
			// Package type 2 selects the phone icon; every other type selects the image icon.
			horder.kidcasePackageImg
					.setImageResource(2 == diagnosePackageBean.getType() ? R.drawable.diagnosis_kid_package_phone
							: R.drawable.diagnosis_kid_package_img);
			// A new listener is made on each bind so the click reports this bind's position and
			// order, not those of the row the view was recycled from.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onItem(position, diagnoseOrderBean);
				}
			});
			return convertView;
		}
	}

	/**
	 * Fills up to three slots from the start of picList. Unused slots become INVISIBLE rather than
	 * GONE, so they keep their space and the shown images keep their size. Example: 5 URLs are
	 * capped to 3 and fill every slot; 2 URLs fill slots 1 and 2 and leave slot 3 blank.
	 */
	private void displayImg(List<String> picList, ImageView kidcase1Img,
			ImageView kidcase2Img, ImageView kidcase3Img) {
		int count = picList.size();
		if (count > 3) {
			count = 3;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		switch (count) {
		case 0:
			kidcase3Img.setVisibility(View.GONE);
			kidcase2Img.setVisibility(View.GONE);
			kidcase1Img.setVisibility(View.GONE);
			break;
		case 1:
			kidcase3Img.setVisibility(View.INVISIBLE);
			kidcase2Img.setVisibility(View.INVISIBLE);
			kidcase1Img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picList.get(0), kidcase1Img, options);
			break;
		case 2:
			kidcase3Img.setVisibility(View.INVISIBLE);
			kidcase2Img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picList.get(1), kidcase2Img, options);
			kidcase1Img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picList.get(0), kidcase1Img, options);
			break;
		case 3:
			kidcase3Img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picList.get(2), kidcase3Img, options);
			kidcase2Img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picList.get(1), kidcase2Img, options);
			kidcase1Img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picList.get(0), kidcase1Img, options);
			break;
		}
		
	}

	public interface OnViewClickListener {
		void onItem(int position, Object object);
	}
}
