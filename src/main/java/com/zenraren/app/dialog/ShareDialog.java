/*
 * Shows a bottom sheet with a grid of share targets and a close button. ShareAdapter draws one
 * cell per row of AppConfig.SHARES, each row holding an icon resource id and a label resource id.
 * Tapping a cell dismisses the sheet and reports the ShareType at the same index to the
 * OnShareListener.
 */
package com.zenraren.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.util.ScreenUtil;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Order matters: each ordinal is what the grid cell at that position reports, so these values
	 * must line up with the rows of AppConfig.SHARES.
	 */
	public enum ShareType {
		WeiXin, WeiXinSpace, QQ, WeiBo, QQSpace, Copy
	}

	public interface OnShareListener {
		void onShare(ShareType type);
	}

	private Context mContext;

	private OnShareListener mListener;

	private GridView gridView;

	public ShareDialog(Context context) {
		super(context, R.style.PickDialog);
		mContext = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
		setContentView(v);
		Window w = getWindow();
		w.setCallback(this);
		w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.BOTTOM);
		initView();
	}

	private void initView() {
		findViewById(R.id.Btn_close).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.GridView);

		ShareAdapter adapter = new ShareAdapter();
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_close:
				dismiss();
				break;
			default:
				break;
		}
	}

	public void setOnShareListener(OnShareListener listener) {
		mListener = listener;
	}

	class ShareAdapter extends BaseAdapter {

		/**
		 * Each row is {icon drawable id, label string id}, and the row count sets the number of
		 * cells.
		 */
		int[][] data = AppConfig.SHARES;

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_share, null);
				vh = new ViewHolder();
				vh.img = (ImageView) convertView.findViewById(R.id.ImageView_item_img);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.img.getLayoutParams();
				// The icon is a square of screen width / 5.5, truncated, so a 1080-pixel screen
				// gives 196.36 and then 196 pixels.
				lp.width = lp.height = (int) (ScreenUtil.getScreenWidth(mContext) / 5.5);
				vh.nameTxt = (TextView) convertView.findViewById(R.id.TextView_item_name);
				// The holder is stored on the view so that a recycled cell skips the lookups and
				// the sizing.
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			int[] d = data[position];
			vh.img.setImageResource(d[0]);
			vh.nameTxt.setText(d[1]);

			// A fresh listener is set on each bind, so a recycled cell reports its current
			// position rather than the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						// A position past the last ShareType, from a longer SHARES table, would
						// throw ArrayIndexOutOfBoundsException.
						mListener.onShare(ShareType.values()[position]);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView nameTxt;
		}

	}

}
