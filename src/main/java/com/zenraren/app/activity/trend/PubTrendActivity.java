/*
 * Composes and publishes a short post made of text, images and mentioned users. Each picked image
 * is shown as a thumbnail at once and uploaded in the background: a storage token is fetched from
 * the server first, then the file is pushed to Qiniu storage with progress drawn on the thumbnail.
 * A successful upload sets the image's URL. Submit sends only images that have a URL, together
 * with the ids of the mentioned users, and on success opens the new card's detail screen. The
 * publish button follows the content length, and deleting an image goes through a confirm dialog
 * that removes both the thumbnail and its image.
 */
package com.zenraren.app.activity.trend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.PubActivity;
import com.zenraren.app.activity.SelectAtUsersActivty;
import com.zenraren.app.dialog.ConfirmDelImageDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.net.UploadFileManager;
import com.zenraren.app.util.ImageUtil;
import com.zenraren.app.util.RandomUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.LoadingImageView;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.PubBtnsView;
import com.zenraren.app.view.UploadImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PubTrendActivity extends PubActivity implements PubBtnsView
        .OnPubBtnListener, View.OnClickListener, UploadImageView.OnImageListener,
        TextWatcher {
    protected EditText contentEt;
    protected UploadImageView uploadImageView;
    protected NavView nav;
    /**
     * An image is added here when its upload starts and gets its URL only when the upload
     * succeeds; deleting its thumbnail removes it.
     */
    protected List<ImageBean> imgs = new ArrayList<>();
    protected ConfirmDelImageDialog confirmDelImageDialog;
    private View delView;
    protected View addImgBtn;
    private boolean keyboardStatus;
    private PubBtnsView pubBtns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_trend);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        pubBtns = (PubBtnsView) findViewById(R.id.PubBtns);
        pubBtns.setOnPubBtnListener(this);
        atUsersTxt = (TextView) findViewById(R.id.TextView_at_users);
        contentEt = (EditText) findViewById(R.id.EditText_content);
        contentEt.addTextChangedListener(this);
        uploadImageView = (UploadImageView) findViewById(R.id.UploadImageView);
        // The thumbnail area spans the screen width less a 12dp margin on each side; with 12dp at
        // 36px on a 1080px screen, w is 1008.
        int m = ScreenUtil.dip2px(mContext, 12);
        int w = ScreenUtil.getScreenWidth(mContext) - m * 2;
        uploadImageView.setSize(w, m);
        // This cast holds only while the image view sits directly in a LinearLayout; the same
        // applies to the add button below.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) uploadImageView.getLayoutParams();
        lp.height = uploadImageView.getH();
        uploadImageView.setOnImageListener(this);
        addImgBtn = findViewById(R.id.Btn_add_image);
        addImgBtn.setOnClickListener(this);
        lp = (LinearLayout.LayoutParams) addImgBtn.getLayoutParams();
        // The add button is made square, with the same side as the image area's height.
        lp.width = lp.height = uploadImageView.getH();
        initNav();
    }

    protected void initNav() {
        nav = (NavView) findViewById(R.id.Nav);
        nav.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType tag) {
                if (tag == NavView.NavBtnType.RightBtnTxt) {
                    submit();
                }
            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // The button starts disabled and is enabled only once afterTextChanged finds valid
        // content.
        nav.setRightTxtBtnEnable(false);
    }

    protected void submit() {
        String content = contentEt.getText().toString();
        mLoadingDlg.show();
        // Only images whose upload has finished carry a URL, so the others are skipped.
        List<String> data = new ArrayList<>();
        for (ImageBean d : imgs) {
            if (d.getUrl() != null) {
                data.add(new Gson().toJson(d));
            }
        }
        List<String> users = new ArrayList<>();
        for (AuthorBean a : atUsers) {
            users.add(a.getId());
        }

        // Type 2 is sent with a null title; the article subclass sends type 1 with a title.
        NetManager.getInstance().publish(ZenraRenApp.getToken(), 2, null, content, data, users, new
                DefaultNetCallback(mContext, mLoadingDlg) {

            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] args) {
                if (code == 0) {
                    ToastUtil.toast(mContext, getResources().getString(R.string.common_pub_success, "动态"));
                    CardDetailBean data = new Gson().fromJson(result, CardDetailBean.class);
                    if (data != null) {
                        Intent i = new Intent(mContext, BaseDetailActivity.class);
                        i.putExtra("KEY_ID", data.getId());
                        startActivity(i);
                        finish();
                    }
                } else {
                    ToastUtil.toast(mContext, msg);
                }
            }
        });
    }

    @Override
    protected void getBitmap(Uri uri, Bitmap bmp, int type) {
        // Picks that yield no URI are ignored, and the type argument is not used here.
        if (uri != null) {
            uploadImage(uri, bmp);
        }
    }

    public void uploadImage(Uri uri, Bitmap bmp) {
        // The thumbnail is added before any network call, and its index is kept so the callbacks
        // can reach the same view.
        final int index = uploadImageView.addBitmap(bmp);
        // Fetch an upload token first, then push the image file with progress shown on its thumbnail
        NetManager.getInstance().getQiniuToken(ZenraRenApp.getToken(), new DefaultNetCallback
                (mContext) {
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] args) {
                // If the token request fails, the thumbnail stays but no image is added to imgs,
                // so nothing from it is published.
                if (code == 0) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setHeight(bmp.getHeight());
                    imageBean.setWidth(bmp.getWidth());
                    imageBean.setType("jpg");
                    final LoadingImageView loadingImg = uploadImageView.getImageView(index);
                    // The thumbnail carries its image, so deleting the thumbnail drops the image.
                    loadingImg.setTag(imageBean);
                    imgs.add(imageBean);
                    // The storage key joins the user id and the current milliseconds: uid 42 at
                    // time 1000 gives 421000.
                    String key = ZenraRenApp.uid + System.currentTimeMillis();
                    // On success the result string is the upload token itself.
                    String token = result;
                    UploadFileManager.getInstance().uploadManager.put(ImageUtil.getImageAbsolutePath(mContext, uri), key,
                            token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key,
                                             ResponseInfo info,
                                             JSONObject response) {
                            if (info.isOK()) {
                                // This URL is what submit checks for, so only uploads that
                                // completed get published.
                                imageBean.setUrl("http://static.example/" + key);
                            } else {
                                // On failure the thumbnail gets -1, outside the progress range the
                                // uploader reports, and the image keeps no URL.
                                loadingImg.setProgress(-1.0f);
                            }
                        }
                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            loadingImg.setProgress((float) percent);
                        }
                    }, null));
                }
            }
        });
    }

    @Override
    protected Uri getBitmapUri() {
        // The file name joins the current milliseconds and six random characters, so two captures
        // in the same millisecond still get different names.
        Uri uri = Uri.parse("file://" + StorageUtils.getCacheDirectory
                (mContext).getAbsolutePath() + "/" + System
                .currentTimeMillis() + RandomUtil.getRandomCharAndNumr(6) + ".jpg");
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every returned request, whether from the image picker or the mention picker,
        // and brings the keyboard back.
        super.onActivityResult(requestCode, resultCode, data);
        if (pubBtns != null) {
            pubBtns.toggleKeyboard();
        }
    }

    @Override
    public void onClick(PubBtnsView.PubBtnType tag) {
        if (tag == PubBtnsView.PubBtnType.PickImg) {
            // The keyboard is hidden before the picker dialog opens.
            InputMethodManager inputmanger = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(pubBtns.getWindowToken(), 0);
            showPickImageDlg();
        } else if (tag == PubBtnsView.PubBtnType.At) {
            InputMethodManager inputmanger = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(pubBtns.getWindowToken(), 0);
            Intent intent = new Intent(mContext, SelectAtUsersActivty.class);
            // The current mentions are passed along, so the picker starts from what is already
            // chosen.
            intent.putExtra("data", atUsers);
            startActivityForResult(intent, SelectAtUsersActivty.REQ_AT_USERS);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.Btn_add_image) {
            showPickImageDlg();
        }
    }

    @Override
    public void onDel(final View v) {
        showConfirmDlg(v);
    }

    protected void showConfirmDlg(final View view) {
        // The dialog is built once, so it deletes the view tapped last, kept here.
        delView = view;
        if (confirmDelImageDialog == null) {
            confirmDelImageDialog = new ConfirmDelImageDialog(mContext);
            confirmDelImageDialog.setOnConfirmListener(new ConfirmDelImageDialog.OnConfirmListener() {
                @Override
                public void onDelete() {
                    confirmDelImageDialog.dismiss();
                    // The thumbnail's tag is the ImageBean set when its upload began, so the same
                    // object is removed from imgs. A thumbnail whose token request failed has no
                    // such image in imgs.
                    uploadImageView.removeImg(delView);
                    imgs.remove(delView.getTag());
                }
            });
        }
        confirmDelImageDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Content of 1 to 5000 characters enables the button with white text; anything else
        // disables it and greys the text.
        if (TextUtil.range(contentEt.getText().toString(), 1, 5000, true)) {
            nav.setRightTxtBtnEnable(true);
            nav.setRightTxtBtnColor(Color.WHITE);
        } else {
            nav.setRightTxtBtnEnable(false);
            nav.setRightTxtBtnColor(getResources().getColor(R.color.text_color_3));
        }
    }
}
