/*
 * Base screen for publishing content. It handles picking an image and choosing users to mention,
 * and subclasses supply the target image uri and receive the result bitmap. showPickImageDlg asks
 * getBitmapUri for a uri, keeps it in imageUri and opens the pick dialog. onActivityResult then
 * reads the camera image from that stored uri, or the album image from the returned data. It
 * compresses the image and hands it to getBitmap. A result from SelectAtUsersActivty replaces
 * atUsers, and refreshAtUsers redraws the list as clickable spans in atUsersTxt.
 */
package com.zenraren.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.dialog.PickImageDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.util.ImageUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;

import java.util.ArrayList;
import java.util.List;

public abstract class PubActivity extends BaseActivity {
	/**
	 * Created in initData for subclasses to use; nothing in this class shows or dismisses it.
	 */
	protected LoadingDialog mLoadingDlg;
	
	/**
	 * Created lazily on the first showPickImageDlg call and reused after that; the
	 * camera-permission result calls into it.
	 */
	private PickImageDialog imgDlg;
	/**
	 * Not assigned in this class, so a subclass must set it before refreshAtUsers runs, because
	 * that method uses it without a null check.
	 */
	protected TextView atUsersTxt;

	/**
	 * Holds the current mention selection; each result from the at-users picker replaces its whole
	 * contents.
	 */
	protected ArrayList<AuthorBean> atUsers;

	@Override
	protected void initData() {
		mLoadingDlg = new LoadingDialog(mContext);
		atUsers = new ArrayList<AuthorBean>();
	}

	@Override
	protected void initView() {
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {

			@Override
			public void onClick(NavView.NavBtnType type) {

			}

			@Override
			public void onBack() {
				// Back opens MainActivity with a new intent instead of finishing this screen.
				Intent intent = new Intent(mContext,MainActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**相册(39168)和照相(39169)**/
		if (requestCode == PickImageDialog.GET_IMG_FROM_CAMERA || requestCode == PickImageDialog.GET_IMG_FROM_ALBUM) {
			// Stays false on a cancelled result, a null uri or a failed decode, and all three end
			// in the same "can not find image" toast.
			boolean hasImage = false;
			if (resultCode == RESULT_OK) {
				// For the camera, the code reads the uri stored by the last showPickImageDlg call
				// rather than anything carried in data.
				Uri uri = imageUri;// 照相
				if (requestCode == PickImageDialog.GET_IMG_FROM_ALBUM) {
					uri = data.getData();// 相册
				}

				if (uri != null) {
					// The uri is resolved to a file path, compressed by ImageUtil and kept in
					// tempBmp; getBitmap is called only when this returns a bitmap.
					tempBmp = ImageUtil.compressAndCorrectionImage(ImageUtil.getImageAbsolutePath(mContext, uri), 800.0f, 300.0f);
					if (tempBmp != null) {
						hasImage = true;
						// The from argument of getBitmap is 1 for the album and 0 for the camera.
						if (requestCode == PickImageDialog.GET_IMG_FROM_ALBUM) {
							getBitmap(uri, tempBmp, 1);
						} else {
							getBitmap(uri, tempBmp, 0);
						}
					}
				}
			}
			if (!hasImage) {
				ToastUtil.toast(mContext, R.string.common_can_not_find_image);
			}
			
		} else if (requestCode == SelectAtUsersActivty.REQ_AT_USERS && resultCode == RESULT_OK) {
				// Clearing before addAll makes the list match exactly what the picker returned,
				// with nothing left over from the earlier selection.
				atUsers.clear();
				atUsers.addAll((List<AuthorBean>) data.getSerializableExtra("data"));
				refreshAtUsers(atUsers);
		}

	}

	/**
	 * Rebuilds the text from empty, appending one clickable span per author. A null or empty list
	 * leaves the view hidden; for example, two authors give two appended spans and a visible view.
	 */
	protected void refreshAtUsers(List<AuthorBean> list) {
		atUsersTxt.setText(null);
		if (list != null) {
			for (AuthorBean item : list) {
				atUsersTxt.append(formatHtml("@ " + getResources().getString(R.string.html_at_user, item.getName()), item.getId(), item.getName()));
			}
			// LinkMovementMethod is needed for ClickableSpan clicks to reach the span; the
			// highlight color sets the pressed background.
			atUsersTxt.setMovementMethod(LinkMovementMethod.getInstance());
			atUsersTxt.setHighlightColor(Color.parseColor("#EFEFEF"));
		}
		if (list == null || list.isEmpty()) {
			atUsersTxt.setText(null);
			atUsersTxt.setVisibility(View.GONE);
		} else {
			atUsersTxt.setVisibility(View.VISIBLE);
		}
	}

	private SpannableString formatHtml(String content,String id,String name){
		SpannableString sp = new SpannableString(content);
		// The span covers the whole string, from 0 to its length, so the full "@ name" text is
		// clickable.
		sp.setSpan(new MyClickText(id), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
	/**
	 * Draws mention text in the app's blue without the default link underline.
	 */
	class MyClickText extends ClickableSpan{
		public MyClickText(String id) { }

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.text_blue_color_1));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

		}

	}
	/**
	 * 选择图片dialog
	 */
	protected void showPickImageDlg() {
		if (imgDlg == null) {
			imgDlg = new PickImageDialog(PubActivity.this, null);
		}
		// Asks the subclass for a uri on every show, so imageUri always matches the uri the dialog
		// was last given.
		imageUri = getBitmapUri();
		imgDlg.setImageUri(imageUri);
		imgDlg.show();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case AppConfig.PERMISSION_REQUEST_CODE_CAMERA:
			// Only the first grant result is checked before the dialog goes on to the camera; any
			// other request code goes to the superclass.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				imgDlg.toCamera();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	private Uri imageUri;
	private Bitmap tempBmp;

	/**
	 * Subclass hook that receives the compressed bitmap; from is 0 for the camera and 1 for the
	 * album.
	 */
	abstract protected void getBitmap(Uri uri,Bitmap bmp,int from);
	abstract protected Uri getBitmapUri();
}
