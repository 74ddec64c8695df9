/*
 * Shows a group's name, number, icon and a generated QR code for the team id in KEY_TID, with a
 * share dialog behind the nav button. onCreate first renders the team cached in AppCache, then
 * fetches it through TeamDataCache. On success it renders again, sets the share listener with the
 * fresh team and stores the team back in the cache. initData runs before initView and the fetch,
 * because tid, shareDialog, filePath and options are used by both.
 */
package com.zenraren.app.activity.contacts;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.dialog.ShareDialog;
import com.zenraren.app.dialog.ShareListenerImpl;
import com.zenraren.app.model.QRCodeModel;
import com.zenraren.app.util.QRCodeUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.view.NavView;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.team.model.Team;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

public class GroupQrcodeActivity extends BaseActivity {

	public static final String KEY_TID = "KEY_TID";
	private String tid;
	private ImageView qrcodeImg;
	private Team team;
	/**
	 * Fixed once per screen with a millisecond timestamp, so a second render reuses the same image
	 * file while a new screen writes a new one.
	 */
	private String filePath = null;
	private ShareDialog shareDialog;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_qrcode);
		initData();
		initView();
		
		// The cached team is null on a first visit; the fields then stay as laid out until the
		// fetch succeeds.
		team = AppCache.getInstance(mContext).getTeam(tid);
		if (team != null) {
			createGroupInfo();
		}
		
		TeamDataCache.getInstance().fetchTeamById(tid, new SimpleCallback<Team>() {
			
			@Override
			public void onResult(boolean success, Team result) {
				if (success && result != null) {
					team = result;
					createGroupInfo();
					// The share listener is set only after a successful fetch, never from the
					// cached team.
					shareDialog.setOnShareListener(new ShareListenerImpl(mContext, team));
					AppCache.getInstance(mContext).setTeam(team.getId(), team);
				}
			}
		});
		
	}

	@Override
	protected void initData() {
		tid = getIntent().getStringExtra(KEY_TID);
		shareDialog = new ShareDialog(mContext);
		// Gives a path such as "<files dir>/qr_<millis>.jpg" under the external or internal root
		// chosen by getFileRoot.
		filePath =  getFileRoot(GroupQrcodeActivity.this)+File.separator+"qr_"+System.currentTimeMillis() + ".jpg";
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_avatar_group)
				.showImageOnFail(R.drawable.default_avatar_group)
				.showImageOnLoading(R.drawable.default_avatar_group)
				.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
				.build();
	}
	
	private void createGroupInfo() {
		TextView nameTxt = (TextView) findViewById(R.id.TextView_name);
		TextView numberTxt = (TextView) findViewById(R.id.TextView_number);
		ImageView logoImg = (ImageView) findViewById(R.id.ImageView_logo);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
		// The logo is a square one fifth of the screen width, for example 216 px on a 1080 px
		// screen.
		lp.width = lp.height = ScreenUtil.getScreenWidth(mContext)/5;
		logoImg.setImageResource(R.drawable.default_logo_icon);
		
		// The QR image is half the screen width in both directions, for example 540 × 540 px on a
		// 1080 px screen, and the same size is used to generate it.
		int wh = ScreenUtil.getScreenWidth(mContext)*1/2;
		LinearLayout.LayoutParams qrcodeLp = (LinearLayout.LayoutParams) qrcodeImg.getLayoutParams();
		qrcodeLp.height = wh;
		qrcodeLp.width = wh;
		if (team != null) {
			nameTxt.setText(team.getName());
			numberTxt.setText("群号："+team.getId());
			// The encoded text is whatever QRCodeModel.getUrl builds from the "toGroup" tag and
			// the team id.
			createQrcode(new QRCodeModel("toGroup", null, team.getId(), null).getUrl(), wh, wh);
			ImageLoader.getInstance().displayImage(team.getIcon(), logoImg, options);
		}
		
	}

	@Override
	protected void initView() {
		qrcodeImg = (ImageView) findViewById(R.id.ImageView_qrcode);
		NavView nav = (NavView) findViewById(R.id.Nav);
		nav.setOnNavListener(new NavView.OnNavListener() {
			
			@Override
			public void onClick(NavView.NavBtnType type) {
				shareDialog.show();
			}
			
			@Override
			public void onBack() {
				GroupQrcodeActivity.this.finish();
			}
		});
		
	}
	
	private void createQrcode(String content, int widthPix, int heightPix) {
		File file = new File(filePath);
		// An existing file is decoded without being regenerated, so the render after the fetch
		// reuses the image written by the render from the cache. If createQRImage returns false,
		// the image view is left unset.
		if (file.exists()) {
			qrcodeImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
		}else{
			if (QRCodeUtil.createQRImage(content, widthPix, heightPix, BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo), filePath)) {
				qrcodeImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
			}
		}
	}
	
	private String getFileRoot(Context context) {
        // Falls back to the internal files directory when external storage is not mounted or
        // getExternalFilesDir returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 外部存储可用
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        // 外部存储不可用
        return context.getFilesDir().getAbsolutePath();
    }

}
