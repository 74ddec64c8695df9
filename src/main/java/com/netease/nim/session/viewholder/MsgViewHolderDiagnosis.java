/*
 * Renders a follow-up consultation message as a card showing the child's name, sex and age, the
 * message text, up to three thumbnails and an accept/ignore button pair. On each bind, the
 * attachment payload is decoded into value, and a status stored in shared preferences under the
 * order id decides which buttons stay usable. value is shared by binding, image display,
 * background choice and the click handler, so it must be set before any of them runs. Clicking
 * accept or ignore greys the buttons right away and then reports the answer (1 or 0) for the order
 * to the server.
 */
package com.netease.nim.session.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.diagnosis.DiagnosisDetailActivity;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.google.gson.Gson;
import com.netease.nim.session.extension.DiagnosisAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 随诊消息
 */
public class MsgViewHolderDiagnosis extends MsgViewHolderBase implements View.OnClickListener {
    private TextView kidInfoTv;
    private TextView ageTV;
    private TextView kidSexTV;
    private TextView contenTV;
    private TextView agreeBtn;
    private TextView unagreeBtn;
    private TextView nameTv;
    private ImageView diagnosis1Img;
    private ImageView diagnosis2Img;
    private ImageView diagnosis3Img;
    /**
     * Decoded payload of the currently bound message; null until bindContentView finds an
     * attachment.
     */
    DiagnosisAttachment.DiagnosisMsg value;
    /**
     * Status text last read for this order; initOrderStatus parses it as an integer.
     */
    private String orderStatus;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_diagnosis;
    }

    @Override
    protected void inflateContentView() {

        kidInfoTv = (TextView) view.findViewById(R.id.TextView_kidInfo);
        contenTV = (TextView) view.findViewById(R.id.TV_content);
        agreeBtn = (TextView) view.findViewById(R.id.Btn_diagnosis_agree);
        unagreeBtn = (TextView) view.findViewById(R.id.Btn_diagnosis_unagree);
        diagnosis1Img = (ImageView) view.findViewById(R.id.ImageView_diagnosis1);
        diagnosis2Img = (ImageView) view.findViewById(R.id.ImageView_diagnosis2);
        diagnosis3Img = (ImageView) view.findViewById(R.id.ImageView_diagnosis3);
        agreeBtn.setOnClickListener(this);
        unagreeBtn.setOnClickListener(this);
        // The info area opens the detail screen and shares this click handler with both buttons.
        findViewById(R.id.LinearLayout_infos).setOnClickListener(this);
    }

    @Override
    protected void bindContentView() {
        DiagnosisAttachment attachment = (DiagnosisAttachment) message.getAttachment();
        if (attachment != null) {
            value = attachment.value;
            if (value == null) {
                // Falls back to decoding the raw attachment JSON when the attachment carries no
                // parsed value.
                value = new Gson().fromJson(attachment.json.toString(), DiagnosisAttachment.DiagnosisMsg.class);
            }

            // leftBackground reads value.packType, so value must already be assigned at this
            // point.
            contentContainer.setBackgroundResource(leftBackground());
            String kidName = value.kidName;
            // kidBirthday must be a numeric long string; null or non-numeric text throws here.
            String kidAge = DateTimeUtil.fromatKidAge(Long.parseLong(value.kidBirthday));
            String kidsex = "男";
            // An empty sex or "1" shows 男; any other non-empty value shows 女.
            if (!TextUtil.isEmpty(value.kidSex) && (!value.kidSex.equals("1")) ) {
                kidsex = "女";
            }

            kidInfoTv.setText(kidName + "  " + kidsex + "  " + kidAge);
            contenTV.setText(value.infos);

             // The status is the one stored under this message's order id. It defaults to "0".
             orderStatus = SharedPreferencesUtil.get(kidInfoTv.getContext(), "KEY_DIAGNOSIS_ORDERSTATUS" + value.id, "0");
            initOrderStatus(orderStatus);
            displayImg();
        }
    }

    private void initOrderStatus(String orderStatus) {
        // A non-numeric stored status throws. The buttons and info area are first reset to their
        // answerable state, so 0 and any unlisted value leave them so.
        agreeBtn.setEnabled(true);
        unagreeBtn.setEnabled(true);
        agreeBtn.setTextColor(agreeBtn.getResources().getColor(R.color.diagnosis_blue_color));
        unagreeBtn.setTextColor(Color.parseColor("#666666"));
        agreeBtn.setText("接受咨询");
        unagreeBtn.setText("忽略");
        findViewById(R.id.LinearLayout_infos).setEnabled(true);
        // Example: "-1" disables both buttons and labels ignore as 已忽略 but leaves the info area
        // clickable, while "-2" and "-3" also disable the info area.
        switch (Integer.parseInt(orderStatus)) {
            case -3: // 待审核
            case -2: // 待审核
                agreeBtn.setEnabled(false);
                unagreeBtn.setEnabled(false);
                agreeBtn.setTextColor(Color.GRAY);
                unagreeBtn.setTextColor(Color.GRAY);
                findViewById(R.id.LinearLayout_infos).setEnabled(false);
                break;
            case -1: // 未接受(已忽略)
                agreeBtn.setEnabled(false);
                unagreeBtn.setEnabled(false);
                agreeBtn.setTextColor(Color.GRAY);
                unagreeBtn.setTextColor(Color.GRAY);

                unagreeBtn.setText("已忽略");
                break;
            case 1: // 接受
            case 2: // 已结案
            case 3: //补充沟通 待接受
            case 4: //已完成(也就是已结案)
            case 5: // 过期的继续沟通
                agreeBtn.setEnabled(false);
                unagreeBtn.setEnabled(false);
                agreeBtn.setTextColor(Color.GRAY);
                unagreeBtn.setTextColor(Color.GRAY);
                agreeBtn.setText("已接受咨询");
                break;
        }


    }

    private void displayImg() {
        // With no images the text gets five lines and the image row is hidden; otherwise it gets
        // three lines.
        if (value == null || value.picList == null || value.picList.size() == 0) {
            contenTV.setLines(5);
            findViewById(R.id.LinearLayout_imageView).setVisibility(View.GONE);
            return;
        }

        contenTV.setLines(3);
        findViewById(R.id.LinearLayout_imageView).setVisibility(View.VISIBLE);
        List<String> imgUrls = value.picList;
        // The second and third slots are hidden first because these views may keep images from an
        // earlier bind; the cases below reveal only the slots that are filled.
        diagnosis3Img.setVisibility(View.INVISIBLE);
        diagnosis2Img.setVisibility(View.INVISIBLE);

        // The count is capped at 3 and the cases fall through. For example, 5 URLs fill all three
        // slots, and 2 URLs fill slots two and one while slot three stays invisible.
        switch (imgUrls.size() <= 3 ? imgUrls.size() : 3) {
            case 3:
                displayImg(diagnosis3Img, imgUrls.get(2));
            case 2:
                displayImg(diagnosis2Img, imgUrls.get(1));
            case 1:
                displayImg(diagnosis1Img, imgUrls.get(0));
                break;
        }

    }

    private void displayImg(ImageView view, String imgUrl) {

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.anim_loading)
                .build();

        view.setVisibility(View.VISIBLE);
        // Requests the given URL with a fixed suffix appended, and caches the result in memory and
        // on disk.
        ImageLoader.getInstance().displayImage(imgUrl + "_indeximg44", view, displayImageOptions);

    }

    @Override
    protected boolean onItemLongClick() {
        // Returning true consumes long presses on this item.
        return true;
    }

    @Override
    protected void onItemClick() {
    }

    @Override
    protected int leftBackground() {
        // Only packType "2" selects the phone background; null value or any other type uses the
        // image background.
        if (value != null && "2".equals(value.packType)) {
            return R.drawable.nim_background_diagnosis_message_phone;
        }
        return R.drawable.nim_background_diagnosis_message_image;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.LinearLayout_infos:
                DiagnosisDetailActivity.start(view.getContext(), value);
                break;
            case R.id.Btn_diagnosis_unagree:
                // Ignoring also disables the info area, which accepting does not. The greyed state
                // is set before the request, and the callback does not restore it.
                agreeBtn.setEnabled(false);
                unagreeBtn.setEnabled(false);
                findViewById(R.id.LinearLayout_infos).setEnabled(false);
                agreeBtn.setTextColor(Color.GRAY);
                unagreeBtn.setTextColor(Color.GRAY);
                unagreeBtn.setText("已忽略");
                // Sends answer 0 for this order id; a non-zero response code only shows the server
                // message as a toast.
                NetManager.getInstance().orderAnswer(ZenraRenApp.getToken(), value.id, 0, new DefaultNetCallback(agreeBtn.getContext()) {
                    @Override
                    public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                        if (code != 0) {
                            ToastUtil.showToast(agreeBtn.getContext(), msg);
                        }
                    }
                });

                break;

            case R.id.Btn_diagnosis_agree:
                agreeBtn.setEnabled(false);
                unagreeBtn.setEnabled(false);
                agreeBtn.setTextColor(Color.GRAY);
                unagreeBtn.setTextColor(Color.GRAY);
                agreeBtn.setText("已接受咨询");
                // Sends answer 1 for this order id, with the same toast-only handling of non-zero
                // codes.
                NetManager.getInstance().orderAnswer(ZenraRenApp.getToken(), value.id, 1, new DefaultNetCallback(agreeBtn.getContext()) {
                    @Override
                    public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                        if (code != 0) {
                            ToastUtil.showToast(agreeBtn.getContext(), msg);
                        }
                    }
                });
                break;
        }

    }
}
