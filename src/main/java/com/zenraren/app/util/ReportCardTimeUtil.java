/*
 * Sends one time record for a card to the server. The card's id, its type and the duration go into
 * a ReportCardTimeBean, which is serialized to JSON and wrapped in a single-element list. The list
 * is passed to NetManager.getReportCardTime together with the app's token.
 */
package com.zenraren.app.util;

import android.content.Context;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ReportCardTimeBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportCardTimeUtil {
    public static void reportCardTime(Context mContext, final CardDetailBean mData, int duration) {
        final List<String> list = new ArrayList<String>();
        ReportCardTimeBean model = new ReportCardTimeBean();
        model.setCid(mData.getId());
        model.setCtype(mData.getType());
        model.setTime(duration);
        list.add(JsonUtil.toJson(model));
        NetManager.getInstance().getReportCardTime(ZenraRenApp.getToken(), list,
                new DefaultNetCallback(mContext) {
                    @Override
                    public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                        // Empties the list after a successful report; only this call and its
                        // callback hold it.
                        list.clear();
                    }
                });
    }
}
