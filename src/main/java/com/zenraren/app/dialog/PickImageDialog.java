/*
 * Lets the user take a photo or choose an image, then launches the matching system activity for a
 * result. A tap on camera or album checks runtime permissions on Android 6.0 and newer. If any
 * permission is missing, it requests them from the activity and stops; otherwise it calls toCamera
 * or toPickImg, and in both cases the dialog then dismisses. Results return to the fragment when
 * one was given, otherwise to the activity, under the request codes declared here. cropImage
 * starts a third request for an image the host already received.
 */
package com.zenraren.app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.zenraren.app.R;
import com.zenraren.app.constants.AppConfig;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class PickImageDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * These are the request codes passed to startActivityForResult. The host matches them in its
	 * result callback, and the listener receives the first two.
	 */
	public static final int GET_IMG_FROM_ALBUM = 0x9900;
	public static final int GET_IMG_FROM_CAMERA = 0x9901;
	public static final int GET_IMG_FROM_CROP = 0x9902;

	public interface OnPickImageListener {
		void onClick(int type);
	}

	/**
	 * When true, the album request asks the picker to crop to a square of outputX by outputY
	 * pixels, 300 by 300 unless changed. It must be set before the album button is tapped.
	 */
	public boolean needCrop;
	public int outputX = 300;
	public int outputY = 300;

	private Uri imageUri;

	private Activity mContext;
	/**
	 * This may be null, and then results go to the activity.
	 */
	private Fragment mFragment;

	private OnPickImageListener mListener;

	public PickImageDialog(Activity context, Fragment fragment) {
		super(context, R.style.PickDialog);
		mContext = context;
		mFragment = fragment;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_pick_image, null);
		setContentView(v);
		Window w = getWindow();
		w.setCallback(this);
		w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.BOTTOM);
		initData();
		initView();
	}

	private void initView() {
		findViewById(R.id.Btn_cancel).setOnClickListener(this);
		findViewById(R.id.Btn_pick_from_album).setOnClickListener(this);
		findViewById(R.id.Btn_pick_from_camera).setOnClickListener(this);
	}

	private void initData() {
		File file = StorageUtils.getCacheDirectory(mContext);
		// The path is built once at construction and reused by every camera and crop-enabled album
		// request, so a later capture overwrites the earlier file unless setImageUri changes it.
		imageUri = Uri.parse("file://" + file.getAbsolutePath() + "/temp.jpg");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_cancel:
				dismiss();
				break;
			case R.id.Btn_pick_from_camera:
				// The dialog closes whether the camera started or a permission request was made
				// instead.
				pickCamera();
				dismiss();
				break;
			case R.id.Btn_pick_from_album:
				pickImg();
				dismiss();
				break;
			default:
				break;
		}
	}
	
	public void toCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, GET_IMG_FROM_CAMERA);
		} else {
			mContext.startActivityForResult(intent, GET_IMG_FROM_CAMERA);
		}
		// The listener is told once the activity has been launched, not when its result arrives.
		if (mListener != null) {
			mListener.onClick(GET_IMG_FROM_CAMERA);
		}
	}

	/**
	 * android 6.0以上申请权限打开相机
	 */
	@SuppressLint("NewApi")
	private void pickCamera(){
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int checkPermission = mContext.checkSelfPermission(Manifest.permission.CAMERA);
			int checkPermissionWrite = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// The camera needs both permissions, and missing either one requests both under
			// PERMISSION_REQUEST_CODE_CAMERA. Nothing here retries, so continuing needs a separate
			// call to toCamera.
			if (checkPermission != PackageManager.PERMISSION_GRANTED 
					|| checkPermissionWrite != PackageManager.PERMISSION_GRANTED ) {
				mContext.requestPermissions(new String[] {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},AppConfig.PERMISSION_REQUEST_CODE_CAMERA);
				return;
			}
		}
		toCamera();
	}
	
	@SuppressLint("NewApi")
	private void pickImg(){
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int checkPermissionWrite = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Only storage write is checked for the album. If it is missing, toPickImg is not
			// called until something calls it directly.
			if (checkPermissionWrite != PackageManager.PERMISSION_GRANTED ) {
				mContext.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},AppConfig.PERMISSION_REQUEST_CODE_ALBUM);
				return;
			}
		}
		toPickImg();
	}
	
	public void toPickImg() {
		Intent intent;
		if (needCrop) {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			// The crop path asks for inline data and also for output written to imageUri.
			intent.putExtra("return-data", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
		}
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, GET_IMG_FROM_ALBUM);
		} else {
			mContext.startActivityForResult(intent, GET_IMG_FROM_ALBUM);
		}
		if (mListener != null) {
			mListener.onClick(GET_IMG_FROM_ALBUM);
		}
	}

	/**
	 * 从相机选择图片之后进行剪切
	 */
	public void cropImage(int type, Uri uri, int outputX, int outputY, Uri imageUri) {
		// A camera or album picture builds the crop request. Its size comes from the arguments, not
		// from the outputX/outputY fields, and the result is written to imageUri rather than returned
		// inline because "return-data" is false.
		Intent intent = null;
		if (type == GET_IMG_FROM_CAMERA || type == GET_IMG_FROM_ALBUM) {
			intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
		}
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, GET_IMG_FROM_CROP);
		} else {
			mContext.startActivityForResult(intent, GET_IMG_FROM_CROP);
		}
	}

	public void setOnPickImageListener(OnPickImageListener listener) {
		mListener = listener;
	}

	/**
	 * Call this before the camera or crop-enabled album request is launched, since both read
	 * imageUri when the intent is built.
	 */
	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

}
