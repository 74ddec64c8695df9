/*
 * Builds the one-line preview text shown for a recent conversation. Live and diagnosis attachments
 * get fixed labels first. Otherwise the message type picks a bracketed label, the text itself, a
 * team notification text or a call summary. Leftover custom types are labelled by their attachment
 * class in one-to-one chats.
 */
package com.netease.nim.session.viewholder;

import com.netease.nim.session.extension.DiagnosisAttachment;
import com.netease.nim.session.extension.LiveAttachment;
import com.netease.nim.session.extension.StickerAttachment;
import com.netease.nim.session.extension.SystemAttachment;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.viewholder.CommonRecentViewHolder;
import com.netease.nim.uikit.session.helper.TeamNotificationHelper;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentMessageViewHolder extends CommonRecentViewHolder {

    @Override
    public String getDefaultDigest(MsgAttachment attachment) {
        //处理直播和随诊
        if(attachment instanceof LiveAttachment){
            return "直播消息";
        }else if(attachment instanceof DiagnosisAttachment ){
            return "随诊消息";
        }
        switch (recent.getMsgType()) {
            case text:
                return recent.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case audio:
                return "[语音消息]";
            case location:
                return "[位置]";
            case file:
                return "[文件]";
            case tip:
                return "[通知提醒]";
            case notification:
                // Team notification text is built from the contact, the sender and the recent
                // entry's own attachment.
                return TeamNotificationHelper.getTeamNotificationText(recent.getContactId(), recent.getFromAccount(), (NotificationAttachment) recent.getAttachment());
            case avchat:
                // Uses the attachment passed in, which must be an AVChatAttachment for call
                // messages.
                AVChatAttachment avchatAttachment = (AVChatAttachment) attachment;
                // A missed call is marked 未接 only when someone else placed it; for example, a
                // missed incoming video call gives "[未接视频电话]".
                if (avchatAttachment.getState() == AVChatRecordState.Missed && !recent.getFromAccount().equals(NimUIKit.getAccount())) {
                    StringBuilder sb = new StringBuilder("[未接");
                    if (avchatAttachment.getType() == AVChatType.VIDEO) {
                        sb.append("视频电话]");
                    } else {
                        sb.append("音频电话]");
                    }
                    return sb.toString();
                } else if (avchatAttachment.getState() == AVChatRecordState.Success) {
                    StringBuilder sb = new StringBuilder();
                    if (avchatAttachment.getType() == AVChatType.VIDEO) {
                        sb.append("[视频电话]: ");
                    } else {
                        sb.append("[音频电话]: ");
                    }

                    // The call duration is given in seconds and formatted by TimeUtil, then
                    // appended after the label.
                    sb.append(TimeUtil.secToTime(avchatAttachment.getDuration()));
                    return sb.toString();
                } else {
                    // Any other call state, including a call this account missed as the caller,
                    // gets only the plain video or audio label.
                    if (avchatAttachment.getType() == AVChatType.VIDEO) {
                        return "[视频电话]";
                    } else {
                        return "[音频电话]";
                    }
                }
            default:
                // Only one-to-one sessions tell system and sticker attachments apart; team
                // sessions and any other attachment fall back to "[自定义消息]".
                if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    MsgAttachment recentAttachment = recent.getAttachment();
                    if (recentAttachment != null) {
                        if (recentAttachment instanceof SystemAttachment) {
                            return "[系统消息]";
                        } else if (recentAttachment instanceof StickerAttachment) {
                            return "[表情消息]";
                        }
                    }
                }
                return "[自定义消息]";
        }
    }
}
