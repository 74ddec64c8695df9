// Stand-in for the IM UI kit's text message row.
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView mBodyText;

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        mBodyText = new TextView(context);
        mBodyText.setTextSize(16);
        mBodyText.setTextColor(Color.BLACK);
        contentContainer.addView(mBodyText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void bindContentView() {
        // Sets the message content as plain text, whereas the UI kit's text row turns emoji codes
        // in it into images.
        mBodyText.setText(getDisplayText());
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
