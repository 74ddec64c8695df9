/*
 * Shows only the static activity_diagnosis_info layout; both init hooks are empty, so it loads no
 * data and sets no listeners.
 */
package com.zenraren.app.activity.diagnosis;

import android.os.Bundle;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;

public class DiagnosisInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_info);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {

	}
}
