// Stand-in for the IM UI kit's team recent-contact row: the digest names its sender.
package com.netease.nim.uikit.recent.viewholder;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class TeamRecentViewHolder extends CommonRecentViewHolder {
    @Override
    protected String getContent() {
        String content = super.getContent();
        String from = recent.getFromAccount();
        if (TextUtils.isEmpty(from) || from.equals(NimUIKit.getAccount()) || recent.getMsgType() == MsgTypeEnum.notification
                || recent.getMsgType() == MsgTypeEnum.tip) {
            return content;
        }
        String name = TeamDataCache.getInstance().getTeamNick(recent.getContactId(), from);
        if (TextUtils.isEmpty(name)) {
            name = NimUserInfoCache.getInstance().getAlias(from);
        }
        if (NimUserInfoCache.getInstance().getUserInfo(from) == null) {
            // the row shows the name once the server has told it
            NimUserInfoCache.getInstance().getUserInfoFromRemote(from, new RequestCallbackWrapper<NimUserInfo>() {
                @Override
                public void onResult(int code, NimUserInfo user, Throwable exception) {
                    if (user != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        return (TextUtils.isEmpty(name) ? from : name) + ": " + content;
    }
}
