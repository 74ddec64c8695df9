/*
 * Lets the user report another user, who arrives through the launching intent as an AuthorBean
 * under KEY_AUTHOR. initData reads that author and builds the loading dialog. initView then shows
 * the author's name and wires the confirm button, so it needs the author already set. Each edit of
 * the reason box refreshes a running "n/200" counter. Confirm sends the typed reason and the
 * author's id through NetManager.report, and the screen closes only when the reply code is 0.
 */
package com.zenraren.app.activity.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.NavView.NavBtnType;
import com.zenraren.app.view.NavView.OnNavListener;

import org.json.JSONObject;

public class ReportUserActivity extends BaseActivity {

	/**
	 * Intent extra key; its value must be a Serializable AuthorBean, read once in initData.
	 */
	public static final String KEY_AUTHOR = "KEY_AUTHOR";

	private LoadingDialog mLoadingDlg;

	private TextView nameTxt, countTxt;

	private EditText contentEt;

	// 被举报的用户
	private AuthorBean author;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// initData must run first, because initView reads author for the name label and the
		// confirm handler.
		initData();
		initView();
	}

	@Override
	protected void initData() {
		mLoadingDlg = new LoadingDialog(mContext);
		author = (AuthorBean) getIntent().getSerializableExtra(KEY_AUTHOR);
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
		nameTxt = (TextView) findViewById(R.id.TextView_name);
		countTxt = (TextView) findViewById(R.id.TextView_content_count);
		contentEt = (EditText) findViewById(R.id.EditText_content);
		findViewById(R.id.Btn_confirm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contentEt.getText().toString();
				// The reason goes out exactly as typed; empty text is sent too, since nothing
				// checks it here.
				report(content, author.getId());
			}
		});
		contentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					// Shows the full current length over 200, e.g. 12 characters gives "12/200".
					countTxt.setText(s.toString().length() + "/200");
				}
			}
		});
		nameTxt.setText(author.getName());
	}

	/**
	 * 举报用户
	 * 
	 * @param reason
	 *            原因
	 * @param report_user
	 *            被举报的用户的 uid
	 */
	private void report(String reason, String report_user) {
		// The same dialog is handed to the callback together with the context.
		mLoadingDlg.show();
		NetManager.getInstance().report(ZenraRenApp.getToken(), report_user, reason,
				new DefaultNetCallback(this.mContext, mLoadingDlg) {

					@Override
					public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
						// Code 0 means the report was accepted, so the screen closes; any other
						// code shows the server message and keeps the form open so the user can
						// send again.
						if (code == 0) {
							finish();
						} else {
							ToastUtil.toast(mContext, msg);
						}
					}
				});
	}
}
