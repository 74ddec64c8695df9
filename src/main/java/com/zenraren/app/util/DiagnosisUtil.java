/*
 * Caches the diagnosis group list fetched from the server in shared preferences under
 * KEY_DIAGNOSIS_GROUP and reads it back as a set. setDiagnoseGroup must have succeeded at least
 * once before getDiagnoseGroup can return anything. Until then, or when the stored text is blank,
 * the set is empty.
 */
package com.zenraren.app.util;

import android.content.Context;

import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DiagnosisUtil {

    //拉取诊断群列表并存入sp
    public static void setDiagnoseGroup(String token, final Context context) {
        NetManager.getInstance().getDiagnoseGroup(token, new DefaultNetCallback(context) {
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                // The raw response text is stored unchanged and parsed only when read.
                SharedPreferencesUtil.set(context,"KEY_DIAGNOSIS_GROUP",result);
            }
        });
    }

    public static Set<String> getDiagnoseGroup(String token,Context context) {
        Set<String> diagnose = new HashSet();
        String read = SharedPreferencesUtil.get(context, "KEY_DIAGNOSIS_GROUP", null);
        if(!TextUtil.isEmpty(read)){
            List<String> list = JsonUtil.fromJson2List(read);
            if(list!=null){
                // Copying into a HashSet collapses duplicate entries and drops the list's order.
                for (String s:list){
                    diagnose.add(s);
                }
            }
        }
        return diagnose;
    }
}
