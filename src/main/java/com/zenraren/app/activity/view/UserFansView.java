/*
 * Shows a scrolling list of followed or following authors, each row with a round avatar, name,
 * hospital and a follow toggle. The three constructors all run init, which sets up the image
 * options, the backing list and the inner adapter. Callers fill or change the list through
 * updateData, removeData and updateFocus, and each of these calls notifyDataSetChanged so the rows
 * are redrawn from mData. Clicks on the toggle or the row go to the OnFansListener given to
 * setOnFansListener, with the row position and its AuthorBean.
 */
package com.zenraren.app.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class UserFansView extends XListView{
	/**
	 * Reads mData directly and is notified by every mutator after the list changes.
	 */
	private BaseAdapter mAdapter;
	private List<AuthorBean> mData;
	protected DisplayImageOptions logoOptions;
	private Context mContext;
	protected OnFansListener mListener;
	
	public UserFansView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public UserFansView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		mContext = context;
		init();
	}
	public UserFansView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		init();
	}

	private void init(){
		// A missing or failed icon falls back to the default logo, and the very large corner
		// radius rounds the square avatar sized in getView.
		logoOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_logo_icon)
		.showImageOnFail(R.drawable.default_logo_icon).cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
		.build();
		mData = new ArrayList<AuthorBean>();
		
		mAdapter = new ViewAdapter();
		this.setAdapter(mAdapter);
	}
	
	/**
	 * Position is the index in mData, so a value outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void removeData(int position){
		mData.remove(position);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only flips the flag; getView reads isFans on the next redraw to pick the button style and
	 * label.
	 */
	public void updateFocus(int position,boolean isFocus){
		mData.get(position).setFans(isFocus);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * With isClear true the list is replaced, otherwise the new authors are appended after the
	 * current ones; data must not be null since size() is called on it.
	 */
	public void updateData(List<AuthorBean> data,boolean isClear){
		if(isClear){
			mData.clear();
		}
		if(data.size()>0){
			mData.addAll(data);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_fans, null);
				holder = new ViewHolder();
				holder.logo = (ImageView) convertView.findViewById(R.id.ImageView_logo);
				holder.orgTxt = (TextView) convertView.findViewById(R.id.TextView_org);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.TextView_name);
				holder.focusBtn = (TextView)convertView.findViewById(R.id.Btn_focus);
				
				// The avatar is one eighth of the screen width in both directions, e.g. 1080 px
				// gives 135 px. The cast expects the logo's parent in view_item_fans to be a
				// LinearLayout.
				int logoWh = ScreenUtil.getScreenWidth(mContext)/8;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.logo.getLayoutParams();
				lp.height = logoWh;
				lp.width = logoWh;
				holder.logo.setLayoutParams(lp);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Captured as final so the click listeners below report this row's author; they are
			// set again on every bind so recycled rows never keep an old position.
			final AuthorBean author = mData.get(position);
			
			ImageLoader.getInstance().displayImage(author.getIcon(), holder.logo,logoOptions);
			holder.nameTxt.setText(author.getName());
			holder.orgTxt.setText(author.getHospital());
			
			// A followed author gets the filled white-text button with the unfocus label, anyone
			// else the outlined red-text button with the focus label.
			if(author.isFans()){
				holder.focusBtn.setBackgroundResource(R.drawable.common_btn_bg);
				holder.focusBtn.setTextColor(Color.WHITE);
				holder.focusBtn.setText(R.string.common_unfocus);
			}
			else{
				holder.focusBtn.setBackgroundResource(R.drawable.common_line_bg);
				holder.focusBtn.setTextColor(getResources().getColor(R.color.text_red_color_1));
				holder.focusBtn.setText(R.string.common_focus);
			}
			holder.focusBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.Focus(position, author);
					}
				}
				
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.onItemClick(position, author);
					}
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView logo;
			TextView orgTxt;
			TextView nameTxt;
			TextView focusBtn;
		}

	}
	
	public void setOnFansListener(OnFansListener listener){
		this.mListener = listener;
	}
	
	/**
	 * Focus is raised by the toggle button and onItemClick by a tap anywhere else on the row.
	 */
	public interface OnFansListener{
		public void Focus(int index,AuthorBean data);
		public void onItemClick(int index,AuthorBean data);
	}
	
}
