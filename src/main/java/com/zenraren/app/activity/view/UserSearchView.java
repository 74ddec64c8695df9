/*
 * A plain list of user rows, each with a round avatar, name, hospital and a focus button whose
 * look follows the user's isFans flag. Callers fill it with updateData and change single rows with
 * removeData and updateFocus; each edits mData and then redraws. Taps on the button or elsewhere
 * on the row go to OnFansListener with the row's position and user, and are ignored while no
 * listener is set.
 */
package com.zenraren.app.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class UserSearchView extends ListView {
	private BaseAdapter mAdapter;
	private List<AuthorBean> mData;
	private Context mContext;
	protected OnFansListener mListener;
	protected DisplayImageOptions logoOptions;
	public UserSearchView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public UserSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public UserSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	private void init(){
		// The avatar uses the same fallbacks and caching as the profile header but is drawn with
		// no margin.
		logoOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_logo_icon).showImageOnFail(R.drawable.default_logo_icon)
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
		.build();
		mData = new ArrayList<AuthorBean>();
		mAdapter = new ViewAdapter();
		this.setAdapter(mAdapter);
	}
	/**
	 * i must be a valid index into mData; rows after i move up by one, and their listeners get the
	 * new positions when the list rebinds.
	 */
	public void removeData(int i) {
		mData.remove(i);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Only the flag on the held bean changes; getView then picks the matching button style.
	 */
	public void updateFocus(int i,boolean isFocus) {
		mData.get(i).setFans(isFocus);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * d must not be null.
	 */
	public void updateData(List<AuthorBean> d,boolean isClear) {
		if(isClear)mData.clear();
		if(d.size()>0){
			mData.addAll(d);
		}
		mAdapter.notifyDataSetChanged();
	}
	class ViewAdapter extends BaseAdapter{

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
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// A new row is inflated once and its children are kept in a ViewHolder tag; recycled
			// rows read that tag back.
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.view_item_fans,
						null);
				holder = new ViewHolder();
				holder.logo = (ImageView) v.findViewById(R.id.ImageView_logo);
				holder.orgTxt = (TextView) v
						.findViewById(R.id.TextView_org);
				holder.nameTxt = (TextView) v
						.findViewById(R.id.TextView_name);
				holder.focusBtn = (TextView) v
						.findViewById(R.id.Btn_focus);
				// The avatar side is one eighth of the screen width, so 1080 pixels gives 135 by
				// 135; this runs only for newly inflated rows, and recycled rows keep their size.
				int logoWh = ScreenUtil.getScreenWidth(mContext) / 8;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.logo.getLayoutParams();
				lp.height		= logoWh;
				lp.width		= logoWh;
				holder.logo.setLayoutParams(lp);
				v.setTag(holder);
			} else
				holder = (ViewHolder) v.getTag();
			final AuthorBean d = mData.get(position);
			ImageLoader.getInstance().displayImage(d.getIcon(), holder.logo, logoOptions);
			holder.nameTxt.setText(d.getName());
			holder.orgTxt.setText(d.getHospital());
			if(d.isFans()){
				holder.focusBtn.setBackgroundResource(R.drawable.common_btn_bg);
				holder.focusBtn.setTextColor(0xffffffff);
				holder.focusBtn.setText(R.string.common_unfocus);
			}else{
				holder.focusBtn.setBackgroundResource(R.drawable.common_line_bg);
				holder.focusBtn.setTextColor(getResources().getColor(R.color.text_red_color_1));
				holder.focusBtn.setText(R.string.common_focus);
			}
			// Listeners are set on every bind so they capture this row's position and user, not
			// those of the row the view showed before.
			holder.focusBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null)
						mListener.Focus(position,d);
				}
			});
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null)
						mListener.onItemClick(position,d);
				}
			});
			return v;
		}
		
		/**
		 * Keeps the row's child views so findViewById runs only when a row is inflated.
		 */
		class ViewHolder {
			ImageView logo;
			TextView orgTxt;
			TextView nameTxt;
			TextView focusBtn;
		}
		
	}
	
	/**
	 * Focus is called for taps on the button and onItemClick for taps elsewhere on the row; both
	 * receive the position the row had when it was last bound.
	 */
	public interface OnFansListener {
		void Focus(int i,AuthorBean d);
		void onItemClick(int position,AuthorBean d);

	}

	public void setOnFansListener(OnFansListener listener) {
		this.mListener = listener;
	}
}
