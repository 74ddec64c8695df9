// Stand-in for the IM SDK's services: each call goes to the IM server stand-in (backend.ImServer, remote names Im_*).
package com.netease.nimlib.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each SDK service interface to one lazily built instance. Most methods just wrap a named
 * Im_* server call in an ImCall and turn the JSON reply into models with ImCore.one or
 * ImCore.list. Observer services pass registrations to ImCore's observer lists, and some replies
 * also go straight to those observers, such as a sent message's recent contacts or a changed team.
 */
final class ImServices {
    private static Map<Class<?>, Object> sServices;

    static synchronized Object get(Class<?> clazz) {
        if (sServices == null) {
            sServices = new HashMap<>();
            sServices.put(AuthService.class, new Auth());
            sServices.put(AuthServiceObserver.class, (AuthServiceObserver) ImCore.STATUS::observe);
            sServices.put(MsgService.class, new Msg());
            sServices.put(MsgServiceObserve.class, new MsgObserve());
            sServices.put(SystemMessageService.class, new SysMsg());
            sServices.put(SystemMessageObserver.class, (SystemMessageObserver) ImCore.SYSTEM::observe);
            sServices.put(TeamService.class, new Teams());
            sServices.put(TeamServiceObserver.class, (TeamServiceObserver) ImCore.TEAM::observe);
            sServices.put(UserService.class, new Users());
            sServices.put(ChatRoomService.class, new Rooms());
            sServices.put(ChatRoomServiceObserver.class, (ChatRoomServiceObserver) ImCore.ROOM::observe);
            sServices.put(AVChatService.class, new AVChat());
        }
        return sServices.get(clazz);
    }

    // a call whose reply is one model
    private static <T> ImCall<T> one(final Class<T> type, String name, Object... args) {
        return new ImCall<T>(name, args) {
            @Override
            T onData(JsonElement data) {
                return ImCore.one(data, type);
            }
        };
    }

    // a call whose reply is a list of models
    private static <T> ImCall<List<T>> list(final Class<T> type, String name, Object... args) {
        return new ImCall<List<T>>(name, args) {
            @Override
            List<T> onData(JsonElement data) {
                return ImCore.list(data, type);
            }
        };
    }

    // a call whose reply is the changed team, which goes to the team observers
    private static ImCall<Void> teamChange(String name, Object... args) {
        return new ImCall<Void>(name, args) {
            @Override
            Void onData(JsonElement data) {
                ImCore.TEAM.fire(Collections.singletonList(ImCore.one(data, Team.class)));
                return null;
            }
        };
    }

    // sends a message; the sender's recent contact goes to the recent observers
    private static ImCall<Void> send(final IMMessage message, String name) {
        message.fromAccount = ImCore.sAccount;
        if (message.attachment != null) {
            message.attach = message.attachment.toJson(false);
        }
        ImCore.sSent.add(message.uuid);
        return new ImCall<Void>(name, ImCore.GSON.toJson(message)) {
            @Override
            Void onData(JsonElement data) {
                JsonObject reply = data.getAsJsonObject();
                IMMessage sent = ImCore.GSON.fromJson(reply.get("msg"), IMMessage.class);
                message.id = sent.id;
                message.time = sent.time;
                List<RecentContact> recents = ImCore.list(reply.get("recents"), RecentContact.class);
                if (!recents.isEmpty()) {
                    ImCore.RECENT.fire(recents);
                }
                return null;
            }
        };
    }

    static final class Auth implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            return ImCore.login(info);
        }

        @Override
        public void logout() {
            ImCore.logout();
        }
    }

    static final class Msg implements MsgService {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            // The resend flag is ignored, so a resent message goes to the server as a new send.
            return send(message, "sendMessage");
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
            return list(IMMessage.class, "queryMessages", anchor.sessionId, anchor.sessionType.name(), type.name(), anchor.id, anchor.time, limit);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, final boolean asc) {
            // The direction argument is ignored and only the anchor is sent, unlike the SDK, which
            // queries older or newer messages by direction; asc only reverses the list the server
            // returns.
            return new ImCall<List<IMMessage>>("queryMessages", anchor.sessionId, anchor.sessionType.name(), null, anchor.id, anchor.time, limit) {
                @Override
                List<IMMessage> onData(JsonElement data) {
                    List<IMMessage> messages = ImCore.list(data, IMMessage.class);
                    if (asc) {
                        Collections.reverse(messages);
                    }
                    return messages;
                }
            };
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            return list(RecentContact.class, "recentContacts");
        }

        @Override
        public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
            // Here the unread count is reset by a server call, and the recent contacts in its
            // reply go to the recent observers.
            new ImCall<Void>("clearUnread", account, sessionType.name()) {
                @Override
                Void onData(JsonElement data) {
                    ImCore.RECENT.fire(ImCore.list(data, RecentContact.class));
                    return null;
                }
            };
        }

        @Override
        public void deleteChattingHistory(IMMessage message) {
            new ImCall<Void>("deleteMessage", message.uuid);
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            ImCore.sParser = parser;
        }
    }

    static final class MsgObserve implements MsgServiceObserve {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            ImCore.RECEIVE.observe(observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            ImCore.RECENT.observe(observer, register);
        }
    }

    static final class SysMsg implements SystemMessageService {
        @Override
        public List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
            List<SystemMessage> messages = ImCore.list(ImCore.block("sysMessages", offset, limit), SystemMessage.class);
            // the SDK knows the senders, so the UI kit's user cache can name them at once
            List<String> senders = new ArrayList<>();
            for (SystemMessage message : messages) {
                senders.add(message.getFromAccount());
            }
            NimUserInfoCache.getInstance().addOrUpdateUsers(ImCore.list(ImCore.block("userInfos", ImCore.GSON.toJson(senders)), NimUserInfo.class), false);
            return messages;
        }

        @Override
        public int querySystemMessageUnreadCountBlock() {
            JsonElement count = ImCore.block("sysUnreadCount");
            return count != null ? count.getAsInt() : 0;
        }

        @Override
        public void setSystemMessageRead(long messageId) {
            new ImCall<Void>("setSysRead", messageId);
        }

        @Override
        public void deleteSystemMessage(long messageId) {
            new ImCall<Void>("deleteSys", messageId);
        }
    }

    static final class Teams implements TeamService {
        @Override
        public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members) {
            return new ImCall<Team>("newTeam", fields.get(TeamFieldEnum.Name), fields.get(TeamFieldEnum.ICON),
                    fields.get(TeamFieldEnum.Introduce), type.name(), ImCore.GSON.toJson(members)) {
                @Override
                Team onData(JsonElement data) {
                    Team team = ImCore.one(data, Team.class);
                    ImCore.TEAM.fire(Collections.singletonList(team));
                    return team;
                }
            };
        }

        @Override
        public InvocationFuture<Void> addMembers(String teamId, List<String> accounts) {
            return new ImCall<>("addMembers", teamId, ImCore.GSON.toJson(accounts));
        }

        @Override
        public InvocationFuture<Team> queryTeam(String teamId) {
            return one(Team.class, "queryTeam", teamId);
        }

        @Override
        public InvocationFuture<List<Team>> queryTeamList() {
            return list(Team.class, "queryTeamList");
        }

        @Override
        public InvocationFuture<Team> searchTeam(String teamId) {
            // This makes the same server call as queryTeam, so it returns only what that call
            // returns.
            return one(Team.class, "queryTeam", teamId);
        }

        @Override
        public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
            return list(TeamMember.class, "teamMembers", teamId);
        }

        @Override
        public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
            return new ImCall<Team>("applyJoinTeam", teamId, postscript) {
                @Override
                Team onData(JsonElement data) {
                    Team team = ImCore.one(data, Team.class);
                    if (team.myTeam) {
                        ImCore.TEAM.fire(Collections.singletonList(team));
                    }
                    return team;
                }
            };
        }

        @Override
        public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
            return teamChange("acceptInvite", teamId, inviter);
        }

        @Override
        public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
            return new ImCall<>("declineInvite", teamId, inviter, reason);
        }

        @Override
        public InvocationFuture<Void> passApply(String teamId, String account) {
            return teamChange("passApply", teamId, account);
        }

        @Override
        public InvocationFuture<Void> rejectApply(String teamId, String account, String reason) {
            return new ImCall<>("rejectApply", teamId, account, reason);
        }
    }

    static final class Users implements UserService {
        @Override
        public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
            return list(NimUserInfo.class, "userInfos", ImCore.GSON.toJson(accounts));
        }

        @Override
        public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
            // Only the AVATAR field is sent, and all other fields in the map are ignored, unlike
            // the SDK, which updates each field given.
            return new ImCall<>("updateAvatar", fields.get(UserInfoFieldEnum.AVATAR));
        }
    }

    static final class Rooms implements ChatRoomService {
        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            final String roomId = data.getRoomId();
            return new ImCall<EnterChatRoomResultData>("enterRoom", roomId) {
                @Override
                EnterChatRoomResultData onData(JsonElement data) {
                    ImCore.sEnterErrors.remove(roomId);
                    return ImCore.one(data, EnterChatRoomResultData.class);
                }

                @Override
                void onFail(int code) {
                    ImCore.sEnterErrors.put(roomId, code);
                }
            };
        }

        @Override
        public void exitChatRoom(String roomId) {
            new ImCall<Void>("exitRoom", roomId);
        }

        @Override
        public int getEnterErrorCode(String roomId) {
            Integer code = ImCore.sEnterErrors.get(roomId);
            return code != null ? code : 0;
        }

        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
            return send(message, "sendRoomMessage");
        }
    }

    // no call reaches this client, so there is nothing to observe
    static final class AVChat implements AVChatService {
        @Override
        public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        }

        @Override
        public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        }

        @Override
        public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        }
    }
}
