/*
 * Feedback form that sends a contact and a message through NetManager.suggest. It closes when the
 * reply code is 0 and otherwise toasts the server message. The KEY_ENTER_WAY extra picks the
 * styling: FLAG_ENTER_MAIN swaps the confirm button background, and FLAG_ENTER_DIAGNOSIS swaps it
 * for another background and also recolours the nav bar and back icon.
 */
package com.zenraren.app.activity.account;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.NavView.NavBtnType;
import com.zenraren.app.view.NavView.OnNavListener;

import org.json.JSONObject;

public class SuggestActivity extends BaseActivity {

	/**
	 * Intent extra key whose string value is compared with the two FLAG_ constants below.
	 */
	public static final String KEY_ENTER_WAY = "KEY_ENTER_WAY";

	public static final String FLAG_ENTER_MAIN = "FLAG_ENTER_MAIN";

	public static final String FLAG_ENTER_DIAGNOSIS = "FLAG_ENTER_DIAGNOSIS";

	private String enter_way_flag;

	private LoadingDialog mLoadingDlg;

	private EditText contactEt, contentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		initData();
		initView();
	}

	@Override
	protected void initData() {
		mLoadingDlg = new LoadingDialog(mContext);
		enter_way_flag = getIntent().getStringExtra(KEY_ENTER_WAY);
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
		contactEt = (EditText) findViewById(R.id.EditText_contact);
		contentEt = (EditText) findViewById(R.id.EditText_content);
		findViewById(R.id.Btn_confirm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String contact = contactEt.getText().toString();
				String content = contentEt.getText().toString();
				suggest(contact, content);
			}
		});

		// Styling changes only when a flag is present and equals one of the two constants; any
		// other value keeps the layout's own look.
		if (!TextUtil.isEmpty(enter_way_flag)) {
			// This is the same view that got the click listener above, cast to TextView so its
			// background can be replaced.
			TextView confirmBtn = (TextView) findViewById(R.id.Btn_confirm);
			if (FLAG_ENTER_MAIN.equals(enter_way_flag)) {
				confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_bg2corner));
			} else if (FLAG_ENTER_DIAGNOSIS.equals(enter_way_flag)) {
				confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_bg2diagnosis));
				setNavView(R.drawable.arrow_back_white_left, R.color.diagnosis_blue_color, R.color.white);
			}
		}
	}

	/**
	 * The nav is looked up again. navBackgroundColor is a colour resource id resolved here with
	 * the deprecated getColor, while titleColor and backRes go to NavView as resource ids.
	 */
	@SuppressWarnings("deprecation")
	private void setNavView(int backRes, int navBackgroundColor, int titleColor) {
		NavView nav = (NavView) findViewById(R.id.Nav);
		nav.setNavTitleColor(titleColor);
		nav.setBackgroundColor(getResources().getColor(navBackgroundColor));
		nav.setBackRes(backRes);
	}

	/**
	 * 建议
	 * 
	 * @param contact
	 *            联系方式
	 * @param content
	 *            内容
	 */
	private void suggest(String contact, String content) {
		mLoadingDlg.show();
		// NetManager takes content before contact, the reverse of this method's parameter order.
		NetManager.getInstance().suggest(ZenraRenApp.getToken(), content, contact,
				new DefaultNetCallback(SuggestActivity.this.mContext, mLoadingDlg) {

					@Override
					public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
						// Code 0 closes the form; any other code shows the server message and
						// keeps the input so it can be sent again.
						if (code == 0) {
							finish();
						} else {
							ToastUtil.toast(mContext, msg);
						}
					}
				});
	}
}
