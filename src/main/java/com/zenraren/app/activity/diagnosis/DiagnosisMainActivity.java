/*
 * Consultation-mode variant of MainActivity. It swaps in the consultation tab classes and renames
 * two tabs after the base view setup. It replaces the publish popup with its own three-entry menu,
 * which opens screens with no relogin check. The two unread counts are swapped: the message badge
 * shows consultation chats and the home fragment gets the normal-mode count. Back finishes the
 * activity at once instead of using the double-press exit.
 */
package com.zenraren.app.activity.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.activity.diagnosis.fragment.DiagnosisHomeMainFragment;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.widget.popupwin.MoreDiagnosisPopupWindow;

/**
 * 随诊主界面: the consultation mode's tab host over AppConfig.MAIN_TAB_DIAGNOSIS. It lies over
 * MainActivity and finishing it returns to the normal mode.
 */
public class DiagnosisMainActivity extends MainActivity {

	/**
	 * Set only after super.onCreate returns, so it is still null while the base class runs init
	 * and the first showTab.
	 */
	public View mRootview;
	/**
	 * Separate from MainActivity's own popup field. This class destroys its popup in onDestroy,
	 * and the base onDestroy then checks its own field, which this class leaves unused.
	 */
	private MoreDiagnosisPopupWindow moreWindow;

	public static void start(Context context) {
		Intent intent = new Intent(context, DiagnosisMainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootview = findViewById(R.id.LinearLayout_main_root);
	}

	@Override
	protected void onDestroy() {
		if (moreWindow != null) {
			moreWindow.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected Class<?>[] getTabClasses() {
		return AppConfig.MAIN_TAB_DIAGNOSIS;
	}

	@Override
	protected void initView() {
		// The base wiring is kept, so the more entry in the tab bar reaches this class's showMore
		// override.
		super.initView();
		((TextView) findViewById(R.id.Tab_1)).setText(R.string.main_tab_diagnosis);
		((TextView) findViewById(R.id.Tab_3)).setText(R.string.main_tab_patients);
	}

	@Override
	protected void showMore(View anchor) {
		if (moreWindow == null) {
			moreWindow = new MoreDiagnosisPopupWindow(this);
			moreWindow.setOnMoreListener(new MoreDiagnosisPopupWindow.OnMoreListener() {
				@Override
				public void onClick(int position) {
					onMore(position);
				}
			});
		}
		moreWindow.showMoreWindow(anchor, 0);
	}

	/**
	 * Positions follow the buttons of window_diagnosis_more: my QR code, patient groups, the
	 * consultation introduction.
	 */
	private void onMore(int position) {
		// Three targets, so only positions 0 to 2 are valid.
		Class<?>[] targets = { DiagnosisQrcodeActivity.class, DiagnosisContactsGroupActivity.class,
				DiagnosisInfoActivity.class };
		startActivity(new Intent(mContext, targets[position]));
	}

	@Override
	protected void updateUnreadCount(int appCount, int diagnosisCount) {
		// Mirror of the base version: the consultation count goes on the message tab and the
		// normal-mode count goes to the home fragment.
		tabView.updateMessageTip(diagnosisCount);
		((DiagnosisHomeMainFragment) fragments[0]).initUnReadDiagnosisMsgCount(appCount);
	}

	public void finishDiagnosisMainActivity() {
		finish();
	}

	@Override
	public void onBackPressed() {
		finishDiagnosisMainActivity();
	}
}
