/*
 * Persists the logged-in account's id, phone, token and status as string entries in shared
 * preferences and rebuilds a ControllerAccountBean from them. save, get and clear all work on the
 * same four keys, so those key names must stay identical across the three methods.
 */
package com.zenraren.app.util;

import android.content.Context;

import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.model.ControllerAccountBean;

import java.util.HashMap;
import java.util.Map;

public class AppAccountUtil {

    public static void save(Context mContext, ControllerAccountBean data) {
        // 保存到字段
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", data.getId());
        map.put("phone", data.getPhone());
        map.put("token", data.getToken());
        // Status is stored as text, and get parses it back with NumberUtil.toInt.
        map.put("status", String.valueOf(data.getStatus()));
        SharedPreferencesUtil.set(mContext, map);
    }

    public static ControllerAccountBean get(Context mContext) {
        ControllerAccountBean out = new ControllerAccountBean();
        String id = SharedPreferencesUtil.get(mContext, "id", null);
        String phone = SharedPreferencesUtil.get(mContext, "phone", null);
        String token = SharedPreferencesUtil.get(mContext, "token", null);
        // A missing or unparsable status falls back to 0, for example after clear has run.
        int status = NumberUtil.toInt(SharedPreferencesUtil.get(mContext, "status", null), 0);

        out.setId(id);
        out.setPhone(phone);
        out.setToken(token);
        out.setStatus(status);

        return out;
    }

    public static void clear(Context mContext) {
        // 清除字段
        Map<String, String> map = new HashMap<String, String>();
        // Writes null under each of the four keys that get reads.
        map.put("id", null);
        map.put("phone", null);
        map.put("token", null);
        map.put("status", null);
        SharedPreferencesUtil.set(mContext, map);
    }
}
