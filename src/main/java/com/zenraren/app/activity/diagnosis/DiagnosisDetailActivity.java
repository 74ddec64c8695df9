/*
 * Shows a consultation card's diagnosis details from a DiagnosisMsg passed in the intent. It
 * displays the parent's avatar and name with the child's name, sex and age, plus the consultation
 * text, a package-type icon and a grid of photos. start() puts the message under KEY_VALUE, and
 * onCreate reads it back before init(). initData looks up the views that initView then fills, so
 * the lookups must come first. Tapping a photo opens ImageBrowserActivity at that position.
 */
package com.zenraren.app.activity.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.ImageBrowserActivity;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.view.NoScrollGridView;
import com.zenraren.app.view.adapter.CommonImageAdapter;
import com.netease.nim.session.extension.DiagnosisAttachment.DiagnosisMsg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;

/**
 * 咨询卡诊断详情查看
 */
public class DiagnosisDetailActivity extends BaseActivity {

	private ImageView parentIconImg, packTypeImg, backImg;
	private TextView parentNickTv, childAgeTv, diagnosisDetailsTv;
	private NoScrollGridView imgsGv;
	public DiagnosisMsg value;
	public static final String KEY_VALUE = "key_value";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_detail);
		// value and its parents field must be non-null, or the reads in initView throw.
		value = (DiagnosisMsg) getIntent().getSerializableExtra(KEY_VALUE);
		init();
	}

	@Override
	protected void initData() {
		parentIconImg = (ImageView) findViewById(R.id.ImageView_parent_icon);
		parentNickTv = (TextView) findViewById(R.id.TextView_parent_nick);
		childAgeTv = (TextView) findViewById(R.id.TextView_child_age);
		packTypeImg = (ImageView) findViewById(R.id.ImageView_packType);
		diagnosisDetailsTv = (TextView) findViewById(R.id.TextView_diagnosis_details);
		imgsGv = (NoScrollGridView) findViewById(R.id.GridView_imgs);
		backImg = (ImageView) findViewById(R.id.ImageView_back);
	}

	@Override
	protected void initView() {
		// A 100 px corner radius rounds the parent's avatar.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(100)).build();

		ImageLoader.getInstance().displayImage(value.parents.icon, parentIconImg, options);
		// kidSex "1" shows 男. Any other value, including null, shows 女.
		parentNickTv.setText(value.parents.name + "(" + value.kidName + ")  " + ("1".equals(value.kidSex) ? "男" : "女"));
		// kidBirthday must be a numeric string, because it is parsed as a long before formatting;
		// any other value makes Long.parseLong throw NumberFormatException.
		childAgeTv.setText("已出生: " + DateTimeUtil.fromatKidAge(Long.parseLong(value.kidBirthday)));
		diagnosisDetailsTv.setText(value.infos);
		// packType "2" shows the phone icon; every other value, null included, shows the image
		// icon.
		packTypeImg.setImageResource("2".equals(value.packType) ? R.drawable.pack_type_phone : R.drawable.pack_type_image);
		// A transparent selector hides the grid's default press highlight.
		imgsGv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		final CommonImageAdapter imageAdapter = new CommonImageAdapter(this);
		imageAdapter.addImgs(value.picList);
		imageAdapter.setOnImageListener(new CommonImageAdapter.OnImageListener() {

			@Override
			public void onImage(int i, String url) {
				// The browser is started only when the adapter has images, and it gets the whole
				// list plus the tapped index.
				if (imageAdapter.getImgs() != null && !imageAdapter.getImgs().isEmpty()) {
					Intent intent = new Intent(DiagnosisDetailActivity.this, ImageBrowserActivity.class);
					// This cast assumes the adapter's image list is Serializable.
					intent.putExtra("KEY_IMGS", (Serializable) imageAdapter.getImgs());
					intent.putExtra("KEY_IMG_INDEX", i);
					startActivity(intent);
				}
			}
		});
		imgsGv.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();

		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public static void start(Context context, DiagnosisMsg value) {
		Intent intent = new Intent();
		intent.putExtra(KEY_VALUE, value);
		intent.setClass(context, DiagnosisDetailActivity.class);
		context.startActivity(intent);
	}
}
