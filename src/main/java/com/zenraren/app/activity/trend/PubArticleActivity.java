/*
 * Publishes an article: the same composing screen as its parent, plus a title field and its own
 * layout. The publish button is enabled only while both the content and the title pass their
 * length checks, which are rechecked after every edit of either field. Submitting sends the title
 * and type 1 where the parent sends no title and type 2. On success it opens the new card's detail
 * screen and closes itself.
 */
package com.zenraren.app.activity.trend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PubArticleActivity extends PubTrendActivity {
    protected EditText titleEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's onCreate has already set its own layout and run the overridden init
        // methods, so running them again after this layout replaces it binds every view field to
        // the article layout.
        setContentView(R.layout.activity_pub_article);
        initData();
        initView();
        // The parent's initView registers the content listener, so with this one an edit in either
        // field reruns afterTextChanged.
        titleEt.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        titleEt = (EditText) findViewById(R.id.EditText_title);
    }

    @Override
    protected void submit() {
        // Reads both fields at submit time, so the request carries whatever text is on screen when
        // the button is tapped.
        String content = contentEt.getText().toString();
        String title = titleEt.getText().toString();
        mLoadingDlg.show();
        List<String> data = new ArrayList<>();
        for (ImageBean d : imgs) {
            // An image gets a URL only after its upload succeeds, so images still uploading or
            // failed are left out.
            if (d.getUrl() != null) {
                data.add(new Gson().toJson(d));
            }
        }
        List<String> users = new ArrayList<>();
        for (AuthorBean a : atUsers) {
            users.add(a.getId());
        }
        // Type 1 goes with the title here, while the parent sends type 2 and a null title.
        NetManager.getInstance().publish(ZenraRenApp.getToken(), 1, title, content, data, users, new DefaultNetCallback(mContext,
                mLoadingDlg) {

            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] args) {
                if (code == 0) {
                    ToastUtil.toast(mContext, getResources().getString(R.string.common_pub_success, "文章"));
                    CardDetailBean data = new Gson().fromJson(result, CardDetailBean.class);
                    // The detail screen opens only when the result parses to a card; otherwise the
                    // screen stays open after the toast.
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
    public void afterTextChanged(Editable editable) {
        String content = contentEt.getText().toString();
        String title = titleEt.getText().toString();
        // Content must be 1 to 5000 characters and the title 1 to 100; failing either disables the
        // button and greys its text.
        if (TextUtil.range(content, 1, 5000, true) && TextUtil.range(title, 1,
                100, false)) {
            nav.setRightTxtBtnEnable(true);
            nav.setRightTxtBtnColor(Color.WHITE);
        } else {
            nav.setRightTxtBtnEnable(false);
            nav.setRightTxtBtnColor(getResources().getColor(R.color.text_color_3));
        }
    }
}
