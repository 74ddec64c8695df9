/*
 * Returns false only when the group's extServer JSON has groupType equal to the string 1. A null
 * model, a blank extServer or any other groupType yields true.
 */
package com.zenraren.app.util;

import com.alibaba.fastjson.JSONObject;
import com.zenraren.app.model.ChatGroupBean;

public class IdentityUtil {
    public static boolean isDoctor(ChatGroupBean model) {
        boolean isDoc = true;
        if (model != null) {
            String extServer = model.getExtServer();
            if (!TextUtil.isEmpty(extServer)) {
                JSONObject extSubObj = JSONObject.parseObject(extServer);
                String groupType = (String)extSubObj.get("groupType");
                if(!TextUtil.isEmpty(groupType) && "1".equals(groupType)){
                    isDoc = false;
                }
            }
        }
        return isDoc;
    }
}
