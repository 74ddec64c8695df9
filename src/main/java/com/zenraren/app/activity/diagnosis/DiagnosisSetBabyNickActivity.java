/*
 * Edits a child's nickname. The id and current nickname come from the intent extras; on save, the
 * trimmed text is stored in AppCache under that id and returned in the result intent. The back
 * arrow closes without setting a result.
 */
package com.zenraren.app.activity.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.util.TextUtil;

public class DiagnosisSetBabyNickActivity extends BaseActivity implements View.OnClickListener{

	public static final String KET_BABY_KID = "key_baby_kid";
	public static final String KET_BABY_NICK = "key_baby_nick";
	private EditText babyNickEd;
	
	private int kid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_baby_set_nick);
		initView();
		initData();
	}

	@Override
	protected void initData() {
		// Defaults to 0 when the caller passed no id.
		kid = getIntent().getIntExtra(KET_BABY_KID, 0);
		String babyNick = getIntent().getStringExtra(KET_BABY_NICK);
		babyNickEd.setText(babyNick);
		//设置光标在文本最后面
		if (!TextUtil.isEmpty(babyNick)) {
			// Moves the cursor to the end of the prefilled text.
			babyNickEd.setSelection(babyNick.length());
		}
		findViewById(R.id.ImageView_arrow_back).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		babyNickEd = (EditText)findViewById(R.id.EditText_baby_nick);
		findViewById(R.id.Btn_save).setOnClickListener(this);
	}

	public static void start(Context mContext,int kid){
		Intent intent = new Intent();
		intent.putExtra(KET_BABY_KID, kid);
		intent.setClass(mContext, DiagnosisSetBabyNickActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_save:
			// An empty result is still stored, and the caller then falls back to the real name.
			String newNick = babyNickEd.getText().toString().trim();
			AppCache.getInstance(mContext).setBabyNick(mContext,kid, newNick);
			//将设置过后的新昵称传回
			Intent intent = new Intent();
			intent.putExtra(KET_BABY_NICK, newNick);
			//设置返回数据
			setResult(0,intent);
			finish();
			break;
		case R.id.ImageView_arrow_back:
			finish();
			break;

		default:
			break;
		}
	}
}
