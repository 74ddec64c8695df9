/*
 * Shows a course author's card: name, hospital and sector, a round avatar, and the teaching
 * description as HTML in a WebView. The CardDetailBean arrives in the fragment arguments under
 * "data". onActivityCreated reads it in initData, then initView fills the views, so initData must
 * run first.
 */
package com.zenraren.app.activity.course.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.fragment.BaseFragment;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CourseAuthorFragment extends BaseFragment {

	private CardDetailBean mData;

	private WebView webView;
	private TextView nameTxt, orgTxt;
	private ImageView logoImg;
	private DisplayImageOptions logoOptions;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so its root layout params are not resolved
		// against a container.
		View v = LayoutInflater.from(mActivity).inflate(R.layout.fragment_course_author, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initView();
	}

	@Override
	protected void initData() {

		logoOptions=new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.default_logo_icon)
		.showImageOnFail(R.drawable.default_logo_icon)
		.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
		.build();

		// The arguments must hold a serialized CardDetailBean under "data", because initView reads
		// it without a null check.
		mData=(CardDetailBean) getArguments().getSerializable("data");
	}

	@Override
	protected void initView() {
		
		nameTxt=(TextView) findViewById(R.id.TextView_name);
		orgTxt=(TextView) findViewById(R.id.TextView_org);
		logoImg=(ImageView) findViewById(R.id.ImageView_logo);
		
		// The avatar is a square one seventh of the screen width, so a 1080 px wide screen gives
		// 1080/7 = 154 px.
		int logoWh=ScreenUtil.getScreenWidth(mActivity)/7;
		
		// This cast assumes the avatar sits inside a LinearLayout.
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) logoImg.getLayoutParams();
		lp.height=logoWh;
		lp.width=logoWh;
		logoImg.setLayoutParams(lp);
		
		nameTxt.setText(mData.getAuthor().getName());
		orgTxt.setText(mData.getAuthor().getHospital()+" "+mData.getAuthor().getSector());

		webView=(WebView) findViewById(R.id.WebView);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置字符编码    
		String mimeType = "text/html";
		String encoding="UTF-8";
		// The description is formatted into the html_text string resource and loaded as UTF-8 HTML
		// with a null base URL.
		String html=getResources().getString(R.string.html_text,mData.getClassExt().getTeachDesc());
		webView.loadDataWithBaseURL(null, html, mimeType, encoding, null);

		ImageLoader.getInstance().displayImage(mData.getAuthor().getIcon(), logoImg, logoOptions);
	}
}
