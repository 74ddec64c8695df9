/*
 * Runs the registration step where the user picks a verification photo, uploads it, and submits
 * its address to the server. initData must run before initView, since the tip grid reads the tip
 * table chosen from the KEY_STATUS extra. Tapping the image opens PickImageDialog, and its results
 * come back through onActivityResult. There the picked or captured image is scaled, shown, and
 * uploaded after a separate upload-token request. The completion handler stores picUrl, which the
 * complete button then submits through fillUserAuth before moving on to Reg2CompleteActivity.
 */
package com.zenraren.app.activity.account.reg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.dialog.PickImageDialog;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.net.UploadFileManager;
import com.zenraren.app.util.ImageUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.LoadingImageView;
import com.zenraren.app.view.NavView;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 *  注册 - 认证
 */
public class Reg2AuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key whose int value picks the tip table in initData; a missing extra reads as
     * 0.
     */
    public static final String KEY_STATUS = "KEY_STATUS";

    private PickImageDialog authDlg;

    private LoadingDialog mLoadingDlg;

    /**
     * Each row is read by TipAdapter: index 0 is an image resource, index 1 a text resource.
     */
    private int[][] mAuthTips;

    private LoadingImageView authImg;

    /**
     * Null until an upload completes successfully; fillAuth refuses to submit while it is empty.
     */
    private String picUrl;

    /**
     * File URI string under the image loader's cache directory, the same path for every camera
     * capture; onActivityResult parses it back into a Uri.
     */
    private String IMAGE_FILE_LOCATION;

    private int status;

    /**
     * Scaled bitmap currently shown in authImg; uploadImage recycles it before building the next
     * one.
     */
    private Bitmap nBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_2_auth);
        // Must come before initView, because initTipGrid's adapter reads mAuthTips on its first
        // layout.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        mLoadingDlg = new LoadingDialog(mContext);
        IMAGE_FILE_LOCATION = "file://" + StorageUtils.getCacheDirectory(mContext).getAbsolutePath() + "/" + "temp.jpg";
        status = getIntent().getIntExtra(KEY_STATUS, 0);
        // A status of 2 selects the student tips; any other value, including the default 0,
        // selects the doctor tips.
        mAuthTips = status == 2 ? AppConfig.REG_2_STUDENT_AUTH_IMAGE_TIPS : AppConfig.REG_2_DOCTOR_AUTH_IMAGE_TIPS;
    }

    @Override
    protected void initView() {
        authImg = (LoadingImageView) findViewById(R.id.ImageView_auth_img);
        authImg.setImageBgColor(Color.parseColor("#99000000"));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) authImg.getLayoutParams();
        // Integer division happens first, so a 1080 px wide screen gives 1080 / 5 = 216, then 216
        // * 2 = 432 px for both sides.
        lp.width = lp.height = ScreenUtil.getScreenWidth(mContext) / 5 * 2;
        authImg.setOnClickListener(this);
        authImg.setImageResource(R.drawable.upload_auth_icon);

        findViewById(R.id.Btn_complete_upload).setOnClickListener(this);

        NavView navView = (NavView) findViewById(R.id.Nav);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
            }

            @Override
            public void onBack() {
                finish();
            }
        });

        initTipGrid();
    }

    private void initTipGrid() {
        GridView gridView = (GridView) findViewById(R.id.GridView);
        BaseAdapter tipAdapter = new TipAdapter();
        gridView.setAdapter(tipAdapter);
    }

    private void showPickImageDlg() {
        if (authDlg == null) {
            // Created once and reused; onRequestPermissionsResult calls back into this same
            // instance.
            authDlg = new PickImageDialog((Activity) mContext, null);
        }
        authDlg.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For an album pick the image URI comes from the result intent's data; for a camera shot it
        // is read from IMAGE_FILE_LOCATION. Any other request code is ignored here.
        if (requestCode == PickImageDialog.GET_IMG_FROM_ALBUM || requestCode == PickImageDialog.GET_IMG_FROM_CAMERA) {
            boolean flag = false;
            if (resultCode == Activity.RESULT_OK) {

                Uri uri = Uri.parse(IMAGE_FILE_LOCATION);
                if (requestCode == PickImageDialog.GET_IMG_FROM_ALBUM) {
                    uri = data.getData();
                }

                if (uri != null) {
                    // Undecodable sources leave flag false, so the user sees the not-found toast
                    // instead of an upload.
                    if (ImageUtil.isDecodableImage(mContext, uri)) {
                        // Decodes from the resolved file path, bounded to 800 by 800 before the
                        // further scaling in uploadImage.
                        Bitmap bmp = ImageUtil.compressImage(
                                ImageUtil.getImageAbsolutePath(mContext, uri),
                                800, 800);
                        uploadImage(ZenraRenApp.getToken(), bmp);
                        // Set once the upload is started, not when it succeeds, so upload failures
                        // never produce the not-found toast.
                        flag = true;
                    }
                }
            }
            if (!flag) {
                ToastUtil.toast(mContext, R.string.common_can_not_find_image);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_auth_img:
                showPickImageDlg();
                break;
            case R.id.Btn_complete_upload:
                fillAuth(ZenraRenApp.getToken(), picUrl);
                break;
        }
    }

    private void uploadImage(String token, Bitmap bmp) {

        // The previous photo's URL is dropped, so only this photo's upload can be submitted.
        picUrl = null;

        if (nBmp != null && !nBmp.isRecycled()) {
            nBmp.recycle();
        }

        // The zoom target is 800 wide and 800 * be high, so be acts as the height factor returned
        // for the source dimensions.
        float be = ImageUtil.reckonThumbnail(bmp.getWidth(), bmp.getHeight(), 800, 800);
        nBmp = ImageUtil.PicZoom(bmp, 800, (int)(800*be));

        authImg.setImageBitmap(nBmp);

        // The bytes are taken from nBmp before bmp is recycled, and the final array is what the
        // anonymous upload callback later sends.
        final byte[] data = ImageUtil.getData(nBmp);

        // recycle bmp
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }

        // Upload runs in two steps: first fetch an upload token from the app server, then put the
        // bytes with that token. A non-zero code means nothing is uploaded and picUrl stays null.
        NetManager.getInstance().getQiniuToken(token, new DefaultNetCallback(mContext) {
            @Override
            public void success(int code, String msg, String result, JSONObject json,
                                Object... arguments) {
                if (code == 0) {
                    // The storage key is the uid with the current millisecond time appended, so
                    // repeated uploads by one user get different keys.
                    String key = ZenraRenApp.uid+System.currentTimeMillis();
                    // The token request's result string serves as the upload token for this put.
                    UploadFileManager.getInstance().uploadManager.put(data, key, result,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        // The public address is a fixed base followed by the same
                                        // key used for storage.
                                        picUrl = "http://static.app-cdn.example/"+key;
                                    } else {
                                        // On failure, -1 is passed as progress, and picUrl stays
                                        // empty.
                                        authImg.setProgress(-1.0f);
                                    }
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    // Progress arrives from the upload callback and maps directly
                                    // to the image's progress overlay.
                                    if(authImg != null) {
                                        authImg.setProgress((float) percent);
                                    }
                                }
                            }, null));
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case AppConfig.PERMISSION_REQUEST_CODE_CAMERA:
                // Once the permission is granted, the camera action that the dialog asked
                // permission for is retried; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    authDlg.toCamera();
                }
                break;
            case AppConfig.PERMISSION_REQUEST_CODE_ALBUM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    authDlg.toPickImg();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void fillAuth(String token, String pic) {
        // The placeholder in tip_is_empty is filled with the word for photo, so the toast names
        // the missing field.
        if (TextUtil.isEmpty(pic)) {
            ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty, "照片"));
        } else {
            mLoadingDlg.show();
            // The loading dialog is shown before the request and handed to the callback along with
            // the context.
            NetManager.getInstance().fillUserAuth(token, pic, new DefaultNetCallback(mContext, mLoadingDlg) {
                @Override
                public void success(int code, String msg, String result, JSONObject json,
                                    Object... arguments) {
                    if (code == 0) {
                        Intent intent = new Intent(mContext, Reg2CompleteActivity.class);
                        startActivity(intent);
                        // Finishing removes this step from the back stack after a successful
                        // submission; a non-zero code only shows the server message.
                        finish();
                    } else {
                        ToastUtil.toast(mContext, msg);
                    }
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    class TipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One grid cell per row of the tip table chosen in initData.
            return mAuthTips.length;
        }

        @Override
        public Object getItem(int position) {
            return mAuthTips[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Recycled cells reuse the ViewHolder stored in their tag, which skips the inflate and
            // the view lookups.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_auth_image, null);
                vh.img = (ImageView) convertView.findViewById(R.id.ImageView_item_img);
                vh.nameTxt = (TextView) convertView.findViewById(R.id.TextView_item_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Each row supplies the cell's image resource at index 0 and its label resource at
            // index 1.
            vh.img.setImageResource(mAuthTips[position][0]);
            vh.nameTxt.setText(mAuthTips[position][1]);

            return convertView;
        }

        class ViewHolder {
            public ImageView img;
            public TextView nameTxt;
        }
    }

}
