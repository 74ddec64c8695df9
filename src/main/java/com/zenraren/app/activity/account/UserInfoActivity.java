/*
 * Shows and edits the signed-in user's profile. It starts from the cached AuthorBean, then fetches
 * a fresh copy from the server and redraws. Sex and birthday go straight to the server through
 * fillUserInfo. The avatar is picked or cropped into a temp file, uploaded to Qiniu, and its URL
 * is saved to both the server and the NIM account. Name, hospital, department and title are edited
 * in Reg2InfoActivity, and its result triggers a reload. The shared field auth is the single
 * profile copy. Every update resends all of its fields, and it is written back to the cache in
 * onDestroy.
 */
package com.zenraren.app.activity.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.account.reg.Reg2InfoActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.ConfirmDialog;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.dialog.PickImageDialog;
import com.zenraren.app.dialog.SinglePickDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.UserSelfMainBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.net.UploadFileManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ImageUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.IconKeyValueItemView;
import com.zenraren.app.view.LoadingImageView;
import com.zenraren.app.view.NavView;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息详情
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When passed as the byWay extra, initView repaints the nav bar in the diagnosis blue with a
     * white title and white back arrow.
     */
    public static final String WAY_DIAGNOISI = "WAY_DIAGNOISI";

    public static final String KEY_BY_WAY = "KEY_BY_WAY";

    /**
     * Row labels from a string array chosen by isStudent. initView pairs keys[i] with items[i], so
     * the array needs at least seven entries.
     */
    private String[] keys;
    /**
     * Rows in fixed order: 0 sex, 1 age, 2 intro, 3 name, 4 hospital, 5 department, 6 title.
     * refreshAuth and the update callbacks write to these indices.
     */
    private IconKeyValueItemView[] items;
    private LoadingImageView logoImg;

    private DisplayImageOptions options;
    private PickImageDialog logoDlg;
    private LoadingDialog mLoadingDlg;
    /**
     * File URI of temp.jpg in the image cache directory. The pick dialog writes here, the album
     * result is read from here, and it is the crop output and the crop fallback.
     */
    private String IMAGE_FILE_LOCATION;
    private SinglePickDialog sexPickDlg;
    /**
     * The profile being edited. It is loaded from the cache, replaced by loadData, changed in
     * place by the update callbacks and saved again in onDestroy.
     */
    private AuthorBean auth;
    private String byWay;

    /**
     * Bitmap currently shown as the avatar. It is recycled before each replacement.
     */
    private Bitmap logoBmp;
    /**
     * True when the profile type is 2. This selects the student labels and hides the title row.
     */
    private boolean isStudent;

    private ConfirmDialog confirmDlg;

    /**
     * Helper that launches this screen with the byWay extra, which only affects nav bar colours.
     */
    public static void start(Activity context, String byWay) {
        Intent intent = new Intent();
        intent.setClass(context, UserInfoActivity.class);
        intent.putExtra(KEY_BY_WAY, byWay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_user_info);
        // The cached profile is read before initData, which reads auth.getType(); with no cached
        // entry for ZenraRenApp.uid the rows stay empty until loadData brings the profile.
        auth = AppCache.getInstance(mContext).getAuth(ZenraRenApp.uid);
        initData();
        initView();
        if (auth != null) {
            refreshAuth(auth);
        }
        loadData(ZenraRenApp.getToken(), ZenraRenApp.uid);
    }

    @Override
    protected void initData() {
        byWay = getIntent().getStringExtra(KEY_BY_WAY);
        // With no profile yet, the user is treated as a non-student.
        isStudent = auth != null && auth.getType() == 2;
        keys = getResources().getStringArray(isStudent ? R.array.user_update_info_items_student : R.array.user_update_info_items);
        IMAGE_FILE_LOCATION = "file://" + StorageUtils.getCacheDirectory(mContext).getAbsolutePath() + "/temp.jpg";
        items = new IconKeyValueItemView[7];
        // Avatar options: memory and disk caching, the default icon for empty or failed URIs, and
        // a corner radius large enough to round the image fully, with a 4 px margin.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_logo_icon)
                .showImageOnFail(R.drawable.default_logo_icon)
                .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
                .build();

        mLoadingDlg = new LoadingDialog(mContext);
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
                finish();
            }
        });
        if (!TextUtil.isEmpty(byWay) && WAY_DIAGNOISI.equals(byWay)) {
            navView.setBackgroundColor(getResources().getColor(R.color.diagnosis_blue_color));
            navView.setNavTitleColor(R.color.white);
            navView.setBackRes(R.drawable.arrow_back_white_left);
        }
        items[0] = (IconKeyValueItemView) findViewById(R.id.Item_user_sex);
        items[1] = (IconKeyValueItemView) findViewById(R.id.Item_user_age);
        items[2] = (IconKeyValueItemView) findViewById(R.id.Item_user_intro);
        items[3] = (IconKeyValueItemView) findViewById(R.id.Item_user_name);
        items[4] = (IconKeyValueItemView) findViewById(R.id.Item_user_hospital);
        items[5] = (IconKeyValueItemView) findViewById(R.id.Item_user_depart);
        items[6] = (IconKeyValueItemView) findViewById(R.id.Item_user_title);

        // Labels each row in array order and routes every row click to onClick.
        int i = 0;
        for (IconKeyValueItemView item : items) {
            item.setKey(keys[i++]);
            item.setOnClickListener(this);
        }

        findViewById(R.id.user_info_headIcon).setOnClickListener(this);

        logoImg = (LoadingImageView) findViewById(R.id.ImageView_logo);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
        // The avatar is a square one sixth of the screen width, so a 1080 px wide screen gives 180
        // × 180.
        lp.width = lp.height = ScreenUtil.getScreenWidth(mContext) / 6;
        logoImg.setImageResource(R.drawable.default_logo_icon);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_headIcon://头像
                showPickImageDlg();
                break;

            case R.id.Item_user_sex://性别
                showPickSexDlg();
                break;
            case R.id.Item_user_age://年龄
                showPickAgeDlg();
                break;

            case R.id.Item_user_intro://简介
                // The intro editor is started without a request code, so no result from it is
                // handled here.
                Intent intent = new Intent(mContext, UpdateIntroActivity.class);
                startActivity(intent);
                break;
            case R.id.Item_user_name://姓名
            case R.id.Item_user_hospital://医院
            case R.id.Item_user_depart://科室
            case R.id.Item_user_title://职称
                // These four fields are not edited inline. Each one asks for confirmation and then
                // opens the registration info screen.
                confirmUpdateInfo();
                break;
        }
    }

    //	门诊信息修改
    private void confirmUpdateInfo() {
        // The dialog is built once. Its listener reads the auth field when Confirm is pressed, so
        // it always passes the latest profile.
        if (confirmDlg == null) {
            confirmDlg = new ConfirmDialog(mContext);
            confirmDlg.setMessage(R.string.tip_is_update_user_info);
            confirmDlg.setOnBtnListener(new ConfirmDialog.OnBtnListener() {

                @Override
                public void onConfirm() {
                    confirmDlg.dismiss();
                    Intent intent = new Intent(mContext, Reg2InfoActivity.class);
                    // Action 0 with the current profile. The matching result in onActivityResult
                    // reloads the profile whatever resultCode it carries.
                    intent.putExtra("KEY_ACTION", 0);
                    intent.putExtra("KEY_AUTHOR", auth);
                    startActivityForResult(intent, Reg2InfoActivity.Result_Reg2Info);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        confirmDlg.show();
    }

    //选择生日
    @SuppressLint("InlinedApi")
    private void showPickAgeDlg() {
        // auth.getAge() holds a birth-date timestamp, not years, so it relies on auth being
        // loaded. It is split into year, 1-based month and day, and the month is shifted to the
        // picker's 0-based form.
        int[] time = DateTimeUtil.getBirthdayTimeArray(auth.getAge());
        new DatePickerDialog(mContext, android.R.style.Theme_Holo_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int M, int d) {
                // The picker's 0-based month is turned back into a date string. For example,
                // y=1990, M=4, d=7 gives "1990-5-7", and its timestamp, cast to int, is sent as
                // the new age value.
                int age = (int) DateTimeUtil.getUnixTimeStamp(y + "-" + (M + 1) + "-" + d, "yyyy-MM-dd");
                updateAge(ZenraRenApp.getToken(), age);
            }
        }, time[0], time[1] - 1, time[2]).show();
    }

    //选择性别
    private void showPickSexDlg() {
        if (sexPickDlg == null) {
            // The picked index is sent as the sex value itself. refreshAuth shows 0 as 男 and any
            // other value as 女.
            sexPickDlg = new SinglePickDialog(mContext, getResources().getStringArray(R.array.user_info_sex));
            sexPickDlg.setOnStatusListener(new SinglePickDialog.OnStatusListener() {

                @Override
                public void onSubmit(int oldIndex, int newIndex) {
                    sexPickDlg.dismiss();
                    updateSex(ZenraRenApp.getToken(), newIndex);
                }

            });
        }
        sexPickDlg.show();
    }

    //选择头像
    private void showPickImageDlg() {
        if (logoDlg == null) {
            // Built once with cropping on and IMAGE_FILE_LOCATION as the image target. The same
            // instance later serves permission results and crop requests.
            logoDlg = new PickImageDialog(this, null);
            logoDlg.needCrop = true;
            logoDlg.setImageUri(Uri.parse(IMAGE_FILE_LOCATION));
        }
        logoDlg.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. A grant resumes the camera or album action on
        // the existing pick dialog, and a denial does nothing.
        switch (requestCode) {
            case AppConfig.PERMISSION_REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    logoDlg.toCamera();
                }
                break;
            case AppConfig.PERMISSION_REQUEST_CODE_ALBUM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    logoDlg.toPickImg();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The registration info screen may have changed several fields, so the whole profile is
        // fetched again instead of patching auth.
        if (requestCode == Reg2InfoActivity.Result_Reg2Info) {
            loadData(ZenraRenApp.getToken(), ZenraRenApp.uid);
            return;
        }
        switch (requestCode) {
            case PickImageDialog.GET_IMG_FROM_ALBUM:
            case PickImageDialog.GET_IMG_FROM_CAMERA:
                // Starts as an error and is cleared only on a path that goes on to display or
                // crop. Any other path ends in the "image not found" toast.
                boolean err = true;
                if (resultCode == RESULT_OK) {
                    Uri uri;

                    // Album result: the image is decoded from IMAGE_FILE_LOCATION, not from data.
                    // It is shown and uploaded at once, without the crop step.
                    if (requestCode == PickImageDialog.GET_IMG_FROM_ALBUM) {
                        uri = Uri.parse(IMAGE_FILE_LOCATION);

                        err = false;
                        if (uri != null) {
                            if (logoBmp != null) {
                                logoBmp.recycle();
                            }
                            logoBmp = ImageUtil.resolveUri(mContext, uri);
                            logoImg.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(
                                    logoBmp, Integer.MAX_VALUE, 0));
                            uploadLogo(ZenraRenApp.getToken(), ImageUtil.getImageAbsolutePath(mContext, uri));
                        }
                    } else {
                        // This result goes through a 300x300 crop whose output is written back to
                        // IMAGE_FILE_LOCATION. The crop result then arrives as GET_IMG_FROM_CROP.
                        uri = Uri.parse(IMAGE_FILE_LOCATION);

                        if (uri != null) {
                            String path = ImageUtil.getImageAbsolutePath(mContext, uri);
                            // The URI is resolved to an absolute path and rebuilt as a file URI
                            // before checking that it decodes. An undecodable image leaves err
                            // set.
                            uri = Uri.parse("file://" + path);
                            if (ImageUtil.isDecodableImage(mContext, uri)) {
                                Uri outputUri = Uri.parse(IMAGE_FILE_LOCATION);
                                (logoDlg != null ? logoDlg : new PickImageDialog(this, null)).cropImage(requestCode, uri, 300, 300,
                                        outputUri);

                                err = false;
                            }
                        }
                    }
                }
                if (err) {
                    ToastUtil.toast(mContext, R.string.common_can_not_find_image);
                }
                break;
            case PickImageDialog.GET_IMG_FROM_CROP:
                if (resultCode == RESULT_OK) {
                    // The crop output URI comes from the returned intent. If that is absent, it
                    // falls back to the temp file the crop was told to write.
                    Uri outputUri = data != null ? data.getData() : null;
                    if (outputUri == null) {
                        outputUri = Uri.parse(IMAGE_FILE_LOCATION);
                    }
                    if (logoBmp != null) {
                        logoBmp.recycle();
                    }
                    logoBmp = ImageUtil.resolveUri(mContext, outputUri);
                    logoImg.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(
                            logoBmp, Integer.MAX_VALUE, 0));
                    uploadLogo(ZenraRenApp.getToken(), ImageUtil.getImageAbsolutePath(mContext, outputUri));
                } else {
                    ToastUtil.toast(mContext, R.string.common_can_not_find_image);
                }
                break;
            // Any other request code reaching this method also shows the "image not found" toast.
            default:
                ToastUtil.toast(mContext, R.string.common_can_not_find_image);
                break;
        }

    }

    /**
     * 获取用户个人信息
     */
    private void loadData(String token, String uid) {
        // Fetches the user's main page. On code 0 it parses the JSON, copies the fans flag onto
        // the author, caches it, and rebuilds labels and views before filling them. Other codes
        // only show the server message.
        NetManager.getInstance().getUserMainPage(token, uid, new DefaultNetCallback(mContext) {

            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    UserSelfMainBean userMainBean = new Gson().fromJson(result,
                            UserSelfMainBean.class);
                    auth = userMainBean.getAuthor();
                    auth.setFans(userMainBean.isFans());
                    AppCache.getInstance(mContext).setAuth(ZenraRenApp.uid, auth);
                    // initData and initView are run again because the profile type may have
                    // changed. This re-evaluates isStudent, reloads the label set, recreates the
                    // row array and re-registers listeners.
                    initData();
                    initView();
                    refreshAuth(auth);
                } else {
                    ToastUtil.toast(mContext, msg);
                }
            }

        });
    }

    //刷新界面数据
    private void refreshAuth(AuthorBean auth) {
        // A missing birthday (0) defaults to the 1980-1-1 timestamp. auth is changed in place, so
        // later updates send this default and the cache stores it.
        if (auth.getAge() == 0) {
            auth.setAge((int) DateTimeUtil.getUnixTimeStamp("1980-1-1", "yyyy-MM-dd"));
        }
        items[0].setValue(auth.getSex() == 0 ? "男" : "女");
        items[1].setValue(String.valueOf(DateTimeUtil.getAge(auth.getAge())));
        items[3].setValue(auth.getName());
        items[4].setValue(auth.getHospital());
        items[5].setValue(auth.getSector());
        items[6].setValue(auth.getTitle());
        // INVISIBLE rather than GONE, so students keep the row's space in the layout while the
        // title and its divider are hidden.
        items[6].setVisibility(isStudent ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.line_title).setVisibility(isStudent ? View.INVISIBLE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(auth.getIcon(),
                logoImg.getImageView(), options);
    }


    //上传更新头像
    private void updateLogo(String token, final String icon) {
        // fillUserInfo takes every profile field. This resends the current values with only the
        // icon replaced, and auth takes the new icon only when the server returns code 0.
        NetManager.getInstance().fillUserInfo(token, auth.getName(), auth.getType(), icon,
                auth.getHospital(), auth.getSector(), auth.getTitle(), auth.getSex(),
                auth.getAge(), new DefaultNetCallback(mContext) {

                    @Override
                    public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                        if (code == 0) {
                            auth.setIcon(icon);
                        } else {
                            ToastUtil.toast(mContext, msg);
                        }
                    }

                });
    }

    /*上传头像到七牛云存储*/
    private void uploadLogo(final String token, final String path) {
        // A three-step chain. It gets an upload token from the server, puts the file into Qiniu
        // under a new key, and on success builds the public URL from that key and saves it to the
        // server and to NIM.
        NetManager.getInstance().getQiniuToken(token, new DefaultNetCallback(mContext) {

            @Override
            public void success(int code, String msg, final String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    // uid and the current millisecond are joined with no separator. For example,
                    // uid "42" at 1234 ms gives key "421234".
                    String key = ZenraRenApp.uid + System.currentTimeMillis();
                    UploadFileManager.getInstance().uploadManager.put(path, key, result,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        String icon = "http://static.avatar-host.example/" + key;
                                        updateLogo(token, icon);
                                        updateNimUserLogo(icon);
                                    } else {
                                        // On a failed upload the progress is set to -1. Neither
                                        // the server nor NIM is updated, so the old avatar URL
                                        // stays in auth.
                                        logoImg.setProgress(-1);
                                    }
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    logoImg.setProgress((float) percent);
                                }
                            }, null));
                }
            }

        });
    }

    /**
     * 更新云信头像信息
     */
    private void updateNimUserLogo(String icon) {
        // Only the avatar field is sent to NIM, and the call's result is not observed here.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.AVATAR, icon);

        NIMClient.getService(UserService.class).updateUserInfo(fields);
    }

    private void updateSex(String token, final int sex) {
        // The loading dialog is shown first and handed to the callback along with the context.
        mLoadingDlg.show();
        NetManager.getInstance().fillUserInfo(token, auth.getName(), auth.getType(), auth.getIcon(),
                auth.getHospital(), auth.getSector(), auth.getTitle(), sex,
                auth.getAge(), new DefaultNetCallback(mContext, mLoadingDlg) {
                    @Override
                    public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                        // The row and auth change only after the server accepts the new sex. On
                        // failure the old value stays and the message is shown.
                        if (code == 0) {
                            items[0].setValue(sex == 0 ? "男" : "女");
                            auth.setSex(sex);
                        } else {
                            ToastUtil.toast(mContext, msg);
                        }
                    }
                });
    }

    private void updateAge(String token, final int age) {
        mLoadingDlg.show();
        NetManager.getInstance().fillUserInfo(token, auth.getName(), auth.getType(), auth.getIcon(),
                auth.getHospital(), auth.getSector(), auth.getTitle(), auth.getSex(),
                age, new DefaultNetCallback(mContext, mLoadingDlg) {
                    @Override
                    public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                        if (code == 0) {
                            // The accepted birth timestamp is shown as an age in years and stored
                            // in auth for the next full update.
                            items[1].setValue(String.valueOf(DateTimeUtil.getAge(age)));
                            auth.setAge(age);
                        } else {
                            ToastUtil.toast(mContext, msg);
                        }
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the edited profile under the current uid, so the next onCreate starts from these
        // values before the network reload.
        AppCache.getInstance(mContext).setAuth(ZenraRenApp.uid, auth);
    }

}
