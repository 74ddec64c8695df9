/*
 * Shows the logged-in user's QR-code card. Author data comes from AppCache. A QR image for a
 * toUser link built from the user's id is written to a JPEG file and then loaded into the view.
 * The nav button opens a share dialog built from the same author. onCreate calls initData before
 * initView because createQrcode needs the file path, and the nav listener needs the share dialog,
 * both set up in initData.
 */
package com.zenraren.app.activity.account;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.dialog.ShareDialog;
import com.zenraren.app.dialog.ShareListenerImpl;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.QRCodeModel;
import com.zenraren.app.util.QRCodeUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.view.NavView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

/**
 * 个人主页（二维码）
 */
public class UserQrcodeActivity extends BaseActivity{
    private ShareDialog shareDialog;
    private ImageView qrcodeImg;
    /**
     * Target file for the QR image; its name includes the current time in milliseconds, so each
     * creation of the activity gets a new file name.
     */
    private String filePath = null;
    private AuthorBean auth;
    //异步加载图片
    private DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_qrcode);
        initData();
        initView();
        createUserInfo();
    }

    @Override
    protected void initData() {
        auth = AppCache.getInstance(mContext).getAuth(ZenraRenApp.uid);
        shareDialog = new ShareDialog(mContext);
        shareDialog.setOnShareListener(new ShareListenerImpl(mContext, auth));
        filePath = getFileRoot(this) + File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";
        // The same placeholder shows while loading, on failure and for an empty URL; a corner
        // radius of Integer.MAX_VALUE with a 4-pixel margin makes the rounded displayer draw the
        // avatar as a circle.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_logo_icon)
                .showImageOnFail(R.drawable.default_logo_icon)
                .showImageOnLoading(R.drawable.default_logo_icon)
                .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
                .build();
    }
    private void createUserInfo() {
        TextView nameTxt = (TextView) findViewById(R.id.TextView_name);
        TextView orgTxt = (TextView) findViewById(R.id.TextView_org);
        TextView titleTxt = (TextView) findViewById(R.id.TextView_title);
        ImageView logoImg = (ImageView) findViewById(R.id.ImageView_logo);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
        // The avatar is a square one fifth of the screen width, e.g. 216 px on a 1080 px screen.
        params.width = ScreenUtil.getScreenWidth(mContext) / 5;
        params.height = params.width;
        logoImg.setImageResource(R.drawable.default_logo_icon);
        if(auth != null){
            nameTxt.setText(auth.getName());
            orgTxt.setText(auth.getHospital() + " " + auth.getSector());
            titleTxt.setText(auth.getTitle());
            ImageLoader.getInstance().displayImage(auth.getIcon(), logoImg, options);
        }
    }
    @Override
    protected void initView() {
        qrcodeImg = (ImageView) findViewById(R.id.ImageView_qrcode);
        // The QR view is a square half the screen width, e.g. 540 px on a 1080 px screen, and the
        // bitmap is generated at that same size.
        int wh = ScreenUtil.getScreenWidth(mContext) * 1 / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) qrcodeImg.getLayoutParams();
        params.height = wh;
        params.width = wh;
        createQrcode(new QRCodeModel("toUser", ZenraRenApp.uid, null, null).getUrl(), wh, wh);

        NavView nav = (NavView) findViewById(R.id.Nav);
        nav.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                shareDialog.show();
            }

            @Override
            public void onBack() {
                finish();
            }
        });
    }

    private void createQrcode(String url, int width, int height){
        File file = new File(filePath);
        // An existing file is decoded instead of being regenerated; if createQRImage returns
        // false, no bitmap is set.
        if(file.exists()){
            qrcodeImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }else{
            if(QRCodeUtil.createQRImage(url, width, height,
                    BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo),
                    filePath)){
                qrcodeImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
            }
        }
    }
    private String getFileRoot(Context context) {
        // Uses the app's external files directory when storage is mounted and that directory is
        // available, and the internal files directory otherwise.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File extFilesDir = context.getExternalFilesDir(null);
            if (extFilesDir != null) {
                return extFilesDir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
