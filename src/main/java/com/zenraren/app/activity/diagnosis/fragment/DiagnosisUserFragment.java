/*
 * Takes over two rows of the profile screen so that they open the shared screens in consultation
 * mode. Any other view id falls through to the parent's onClick.
 */
package com.zenraren.app.activity.diagnosis.fragment;

import android.content.Intent;
import android.view.View;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseFragmentActivity;
import com.zenraren.app.activity.account.SuggestActivity;
import com.zenraren.app.activity.account.UserInfoActivity;
import com.zenraren.app.fragment.UserFragment;

/**
 * 随诊模式的"我的": the profile tab, opening the shared screens in their consultation style.
 */
public class DiagnosisUserFragment extends UserFragment {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Item_user_main:
			// The user-info screen opens only when checkRelogin returns true for the allowed
			// states 0, 1 and 2.
			if (((BaseFragmentActivity) mActivity).checkRelogin(new Integer[]{0, 1, 2})) {
				UserInfoActivity.start(mActivity, UserInfoActivity.WAY_DIAGNOISI);
			}
			break;
		case R.id.Item_my_suggest:
			Intent intent = new Intent(mActivity, SuggestActivity.class);
			// This extra tells SuggestActivity that it was entered from consultation mode.
			intent.putExtra(SuggestActivity.KEY_ENTER_WAY, SuggestActivity.FLAG_ENTER_DIAGNOSIS);
			startActivity(intent);
			break;
		default:
			super.onClick(v);
		}
	}
}
