/*
 * Shows a meeting's description as HTML in a WebView, together with a sign-up button. The data
 * comes from the CardDetailBean in the "data" argument. The button opens InnerWebActivity at the
 * meeting's check URL and is shown or hidden according to the meeting status and that URL.
 */
package com.zenraren.app.activity.meet.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenraren.app.R;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.fragment.BaseFragment;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.util.TextUtil;

/**
 * 会议信息
 */
public class MeetInfoFragment extends BaseFragment {
	private WebView webView;
	private CardDetailBean mData;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_meet_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run before initView, which reads mData for the HTML, the status and the
		// URL.
		initData();
		initView();
	}

	@Override
	protected void initData() {
		this.mData = (CardDetailBean) this.getArguments().get("data");
	}

	@Override
	protected void initView() {
		View joinBtn = findViewById(R.id.Btn_join);
		// The listener reads the check URL when the button is tapped; the button can only be
		// tapped while it is visible, and the status check below shows it only when that URL is
		// not empty.
		joinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,InnerWebActivity.class);
				intent.putExtra("KEY_WEB_URL", mData.getMeetingExt().getCheckUrl());
				intent.putExtra("KEY_NAV_TITLE", "报名参会");
				startActivity(intent);
			}
		});
		webView = (WebView) findViewById(R.id.WebView);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The content is inserted into the html_text string resource. It is loaded as it is, as
		// UTF-8, so a % or # in it is shown and not read as URL syntax.
		String html = getResources().getString(R.string.html_text, mData.getContent());
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
//		只有 status 为 0 且有报名链接时才显示报名按钮
		int status = mData.getMeetingExt().getStatus();
		String checkUrl = mData.getMeetingExt().getCheckUrl();
		if(0 == status) {
			if(TextUtil.isEmpty(checkUrl)) {
				joinBtn.setVisibility(View.GONE);
			} else {
				joinBtn.setVisibility(View.VISIBLE);
			}
		} else if (1 == status) {
			joinBtn.setVisibility(View.GONE);
		} else {
			joinBtn.setVisibility(View.GONE);
		}
		
	}

}
