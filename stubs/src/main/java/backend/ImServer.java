// Stand-in for the IM service's server side: IM state (teams, messages, recent contacts, system messages, chat rooms).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * The remote methods (registered under the prefix Im, so foo is Im_foo) take the IM token first and
 * answer the JSON text {"code":200,"data":...}; other codes: 302 unknown token, 404 no such team, room
 * or request, 802 not a member, 803 not the owner, 808 already applied.
 */
public class ImServer {
    private static final int OK = 200;
    private static final int BAD_TOKEN = 302;
    private static final int NOT_FOUND = 404;
    private static final int NOT_MEMBER = 802;
    private static final int NOT_OWNER = 803;
    private static final int APPLIED = 808;

    private final Function<String, String> mAccountOfToken;
    private final Function<String, Map<String, Object>> mUserInfo;
    private final Gson mGson = new Gson();
    // every message, system message and change takes the next value; clients poll for what is newer
    private long mSeq;
    private long mLastTeamId = 100000;
    private long mLastRoomId = 200000;
    private final Map<String, Team> mTeams = new LinkedHashMap<>();
    private final List<Msg> mMsgs = new ArrayList<>();
    private final List<SysMsg> mSysMsgs = new ArrayList<>();
    // account -> "sessionType/contactId" -> recent contact
    private final Map<String, Map<String, Recent>> mRecents = new HashMap<>();
    // avatars the accounts set through the IM client
    private final Map<String, String> mAvatars = new HashMap<>();
    private final Map<String, Room> mRooms = new LinkedHashMap<>();

    // accountOfToken: token -> user id (null when unknown); userInfo: user id -> {name, icon} (null when unknown)
    public ImServer(Function<String, String> accountOfToken, Function<String, Map<String, Object>> userInfo) {
        mAccountOfToken = accountOfToken;
        mUserInfo = userInfo;
    }

    // creates an advanced team owned by owner with the members, returns its id
    public synchronized String createTeam(String owner, String name, List<String> members, String extServer, String icon) {
        Team team = makeTeam(owner, name, icon, null, "Advanced");
        team.extServer = extServer;
        if (members != null) {
            for (String member : members) {
                if (!team.members.contains(member)) {
                    team.members.add(member);
                }
            }
        }
        return team.id;
    }

    public synchronized void updateTeamExt(String tid, String extServer) {
        Team team = mTeams.get(tid);
        if (team != null) {
            team.extServer = extServer;
            team.seq = ++mSeq;
        }
    }

    // sessionType "P2P" or "Team"; attachJson is the custom attachment {"type":N,"data":{...}}
    public synchronized void sendCustom(String from, String sessionType, String to, String attachJson) {
        if ("P2P".equals(sessionType) || mTeams.containsKey(to)) {
            addMessage(null, from, sessionType, to, "custom", null, attachJson);
        }
    }

    // creates a chat room, returns its id
    public synchronized String createChatRoom(String creator, String name) {
        Room room = new Room();
        room.id = String.valueOf(++mLastRoomId);
        mRooms.put(room.id, room);
        return room.id;
    }

    // ---- remote methods of the IM client ----

    // data: the current event counter, where the client's polls start
    public synchronized String login(String token, String account) {
        String acc = account(token);
        return acc != null && acc.equals(account) ? reply(OK, mSeq) : reply(BAD_TOKEN, null);
    }

    // what happened since the counter value since, as the account sees it
    public synchronized String poll(String token, long since) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        List<Object> msgs = new ArrayList<>();
        for (Msg msg : newer(mMsgs, since)) {
            if (visible(msg, acc)) {
                msgs.add(msgView(msg, acc));
            }
        }
        List<Object> recents = new ArrayList<>();
        for (Recent recent : recents(acc).values()) {
            if (recent.seq > since) {
                recents.add(recentView(recent));
            }
        }
        List<Object> sysMsgs = new ArrayList<>();
        for (SysMsg sys : mSysMsgs) {
            if (sys.id > since && sys.to.equals(acc) && !sys.deleted) {
                sysMsgs.add(sysView(sys, acc));
            }
        }
        List<Object> teams = new ArrayList<>();
        for (Team team : mTeams.values()) {
            if (team.seq > since && team.members.contains(acc)) {
                teams.add(teamView(team, acc));
            }
        }
        List<Object> roomMsgs = new ArrayList<>();
        for (Room room : mRooms.values()) {
            if (room.members.contains(acc)) {
                for (Msg msg : newer(room.msgs, since)) {
                    roomMsgs.add(roomMsgView(msg, acc));
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("seq", mSeq);
        data.put("msgs", msgs);
        data.put("recents", recents);
        data.put("sysmsgs", sysMsgs);
        data.put("teams", teams);
        data.put("roomMsgs", roomMsgs);
        return reply(OK, data);
    }

    // message: the client's message JSON (uuid, sessionId, sessionType, msgType, content, attach);
    // data: {msg, recents: [the sender's recent contact]}
    public synchronized String sendMessage(String token, String message) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        JsonObject json = mGson.fromJson(message, JsonObject.class);
        String sessionType = str(json, "sessionType");
        String to = str(json, "sessionId");
        if ("Team".equals(sessionType)) {
            Team team = mTeams.get(to);
            if (team == null || !team.members.contains(acc)) {
                return reply(NOT_MEMBER, null);
            }
        } else if (!"P2P".equals(sessionType)) {
            return reply(NOT_FOUND, null);
        }
        Msg msg = addMessage(str(json, "uuid"), acc, sessionType, to, str(json, "msgType"), str(json, "content"), str(json, "attach"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msg", msgView(msg, acc));
        data.put("recents", Collections.singletonList(recentView(recents(acc).get(sessionType + "/" + to))));
        return reply(OK, data);
    }

    // the session's messages older than the anchor (anchorId, else anchorTime; 0 and 0: the newest), newest first;
    // msgType null for all types
    public synchronized String queryMessages(String token, String sessionId, String sessionType, String msgType, long anchorId, long anchorTime, int limit) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        List<Object> list = new ArrayList<>();
        for (int i = mMsgs.size() - 1; i >= 0 && list.size() < limit; i--) {
            Msg msg = mMsgs.get(i);
            if (visible(msg, acc) && msg.sessionType.equals(sessionType) && sessionOf(msg, acc).equals(sessionId)
                    && (msgType == null || msgType.equals(msg.msgType))
                    && !(anchorId > 0 ? msg.id >= anchorId : anchorTime > 0 && msg.time >= anchorTime)) {
                list.add(msgView(msg, acc));
            }
        }
        return reply(OK, list);
    }

    // deletes the message for this account only
    public synchronized String deleteMessage(String token, String uuid) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        for (Msg msg : mMsgs) {
            if (msg.uuid.equals(uuid)) {
                msg.deletedBy.add(acc);
            }
        }
        return reply(OK, null);
    }

    // newest first
    public synchronized String recentContacts(String token) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        List<Recent> recents = new ArrayList<>(recents(acc).values());
        recents.sort((a, b) -> Long.compare(b.last.id, a.last.id));
        List<Object> list = new ArrayList<>();
        for (Recent recent : recents) {
            list.add(recentView(recent));
        }
        return reply(OK, list);
    }

    // data: [the changed recent contact], empty when there is none
    public synchronized String clearUnread(String token, String contactId, String sessionType) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Recent recent = recents(acc).get(sessionType + "/" + contactId);
        if (recent == null) {
            return reply(OK, Collections.emptyList());
        }
        recent.unread = 0;
        recent.seq = ++mSeq;
        return reply(OK, Collections.singletonList(recentView(recent)));
    }

    // newest first
    public synchronized String sysMessages(String token, int offset, int limit) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        List<Object> list = new ArrayList<>();
        int skip = offset;
        for (int i = mSysMsgs.size() - 1; i >= 0 && list.size() < limit; i--) {
            SysMsg sys = mSysMsgs.get(i);
            if (sys.to.equals(acc) && !sys.deleted && skip-- <= 0) {
                list.add(sysView(sys, acc));
            }
        }
        return reply(OK, list);
    }

    public synchronized String sysUnreadCount(String token) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        int count = 0;
        for (SysMsg sys : mSysMsgs) {
            if (sys.to.equals(acc) && !sys.deleted && sys.unread) {
                count++;
            }
        }
        return reply(OK, count);
    }

    public synchronized String setSysRead(String token, long id) {
        SysMsg sys = sysMsg(account(token), id);
        if (sys != null) {
            sys.unread = false;
        }
        return reply(sys != null ? OK : NOT_FOUND, null);
    }

    public synchronized String deleteSys(String token, long id) {
        SysMsg sys = sysMsg(account(token), id);
        if (sys != null) {
            sys.deleted = true;
        }
        return reply(sys != null ? OK : NOT_FOUND, null);
    }

    public synchronized String queryTeam(String token, String tid) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Team team = mTeams.get(tid);
        return team != null ? reply(OK, teamView(team, acc)) : reply(NOT_FOUND, null);
    }

    // the teams the account is a member of
    public synchronized String queryTeamList(String token) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        List<Object> list = new ArrayList<>();
        for (Team team : mTeams.values()) {
            if (team.members.contains(acc)) {
                list.add(teamView(team, acc));
            }
        }
        return reply(OK, list);
    }

    // a team made by the client; the members (JSON list, may be null) are invited
    public synchronized String newTeam(String token, String name, String icon, String introduce, String type, String members) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Team team = makeTeam(acc, name, icon, introduce, type);
        invite(team, acc, members);
        return reply(OK, teamView(team, acc));
    }

    // members: JSON list of accounts to invite
    public synchronized String addMembers(String token, String tid, String members) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Team team = mTeams.get(tid);
        if (team == null || !team.members.contains(acc)) {
            return reply(team == null ? NOT_FOUND : NOT_MEMBER, null);
        }
        invite(team, acc, members);
        return reply(OK, null);
    }

    public synchronized String teamMembers(String token, String tid) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Team team = mTeams.get(tid);
        if (team == null) {
            return reply(NOT_FOUND, null);
        }
        List<Object> list = new ArrayList<>();
        for (String member : team.members) {
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("account", member);
            list.add(view);
        }
        return reply(OK, list);
    }

    // joins a NoAuth team at once, else asks the owner; data: the team
    public synchronized String applyJoinTeam(String token, String tid, String postscript) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Team team = mTeams.get(tid);
        if (team == null) {
            return reply(NOT_FOUND, null);
        }
        if (!team.members.contains(acc)) {
            if ("NoAuth".equals(team.beInviteMode)) {
                join(team, acc);
            } else if (team.applicants.add(acc)) {
                addSys("ApplyJoinTeam", acc, team.creator, tid);
            } else {
                return reply(APPLIED, null);
            }
        }
        return reply(OK, teamView(team, acc));
    }

    // data: the team
    public synchronized String acceptInvite(String token, String tid, String inviter) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Team team = mTeams.get(tid);
        if (team == null || (!team.members.contains(acc) && team.invites.remove(acc) == null)) {
            return reply(NOT_FOUND, null);
        }
        if (!team.members.contains(acc)) {
            join(team, acc);
        }
        return reply(OK, teamView(team, acc));
    }

    public synchronized String declineInvite(String token, String tid, String inviter, String reason) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Team team = mTeams.get(tid);
        if (team == null || team.invites.remove(acc) == null) {
            return reply(NOT_FOUND, null);
        }
        addSys("DeclineTeamInvite", acc, inviter, tid);
        return reply(OK, null);
    }

    // by the owner; data: the team
    public synchronized String passApply(String token, String tid, String account) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Team team = mTeams.get(tid);
        int code = check(team, acc, account);
        if (code != OK) {
            return reply(code, null);
        }
        if (!team.members.contains(account)) {
            join(team, account);
        }
        return reply(OK, teamView(team, acc));
    }

    // by the owner
    public synchronized String rejectApply(String token, String tid, String account, String reason) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Team team = mTeams.get(tid);
        int code = check(team, acc, account);
        if (code == OK) {
            addSys("RejectTeamApply", acc, account, tid);
        }
        return reply(code, null);
    }

    // accounts: JSON list; data: name and avatar of the accounts the backend knows
    public synchronized String userInfos(String token, String accounts) {
        if (account(token) == null) {
            return reply(BAD_TOKEN, null);
        }
        List<Object> list = new ArrayList<>();
        for (String acc : strings(accounts)) {
            Map<String, Object> info = mUserInfo.apply(acc);
            if (info != null) {
                Map<String, Object> view = new LinkedHashMap<>();
                view.put("account", acc);
                view.put("name", info.get("name"));
                view.put("avatar", avatar(acc, info));
                list.add(view);
            }
        }
        return reply(OK, list);
    }

    public synchronized String updateAvatar(String token, String avatar) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        if (avatar != null) {
            mAvatars.put(acc, avatar);
        }
        return reply(OK, null);
    }

    // data: {roomInfo: {roomId}, member: {roomId, account}}
    public synchronized String enterRoom(String token, String roomId) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        Room room = mRooms.get(roomId);
        if (room == null) {
            return reply(NOT_FOUND, null);
        }
        room.members.add(acc);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("roomId", roomId);
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("roomId", roomId);
        member.put("account", acc);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("roomInfo", info);
        data.put("member", member);
        return reply(OK, data);
    }

    public synchronized String exitRoom(String token, String roomId) {
        String acc = account(token);
        Room room = mRooms.get(roomId);
        if (room != null && acc != null) {
            room.members.remove(acc);
        }
        return reply(acc != null ? OK : BAD_TOKEN, null);
    }

    // message: the client's chat room message JSON; data: {msg}
    public synchronized String sendRoomMessage(String token, String message) {
        String acc = account(token);
        if (acc == null) {
            return reply(BAD_TOKEN, null);
        }
        JsonObject json = mGson.fromJson(message, JsonObject.class);
        Room room = mRooms.get(str(json, "sessionId"));
        if (room == null || !room.members.contains(acc)) {
            return reply(room == null ? NOT_FOUND : NOT_MEMBER, null);
        }
        Msg msg = newMsg(str(json, "uuid"), acc, "ChatRoom", room.id, str(json, "msgType"), str(json, "content"), str(json, "attach"));
        room.msgs.add(msg);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msg", roomMsgView(msg, acc));
        return reply(OK, data);
    }

    // ---- state ----

    private String account(String token) {
        return token != null ? mAccountOfToken.apply(token) : null;
    }

    private String reply(int code, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("data", data);
        return mGson.toJson(reply);
    }

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : null;
    }

    private List<String> strings(String json) {
        List<String> list = new ArrayList<>();
        JsonElement array = json != null ? mGson.fromJson(json, JsonElement.class) : null;
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    private String nick(String acc) {
        Map<String, Object> info = mUserInfo.apply(acc);
        return info != null && info.get("name") != null ? String.valueOf(info.get("name")) : acc;
    }

    private Object avatar(String acc, Map<String, Object> info) {
        String avatar = mAvatars.get(acc);
        return avatar != null ? avatar : info != null ? info.get("icon") : null;
    }

    private Team makeTeam(String owner, String name, String icon, String introduce, String type) {
        Team team = new Team();
        team.id = String.valueOf(++mLastTeamId);
        team.name = name;
        team.icon = icon;
        team.introduce = introduce;
        team.type = type;
        team.creator = owner;
        team.createTime = System.currentTimeMillis();
        team.members.add(owner);
        team.seq = ++mSeq;
        mTeams.put(team.id, team);
        return team;
    }

    private void invite(Team team, String inviter, String accounts) {
        for (String acc : strings(accounts)) {
            if (!team.members.contains(acc)) {
                team.invites.put(acc, inviter);
                addSys("TeamInvite", inviter, acc, team.id);
            }
        }
    }

    private void join(Team team, String acc) {
        team.members.add(acc);
        team.applicants.remove(acc);
        team.invites.remove(acc);
        team.seq = ++mSeq;
    }

    // an application that acc, the team's owner, answers
    private int check(Team team, String acc, String applicant) {
        if (team == null) {
            return NOT_FOUND;
        }
        if (!acc.equals(team.creator)) {
            return NOT_OWNER;
        }
        return team.applicants.remove(applicant) || team.members.contains(applicant) ? OK : NOT_FOUND;
    }

    private Map<String, Object> teamView(Team team, String acc) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", team.id);
        view.put("name", team.name);
        view.put("icon", team.icon);
        view.put("introduce", team.introduce);
        view.put("extServer", team.extServer);
        view.put("type", team.type);
        view.put("createTime", team.createTime);
        view.put("beInviteMode", team.beInviteMode);
        view.put("members", team.members);
        view.put("myTeam", team.members.contains(acc));
        return view;
    }

    private Msg newMsg(String uuid, String from, String sessionType, String to, String msgType, String content, String attach) {
        Msg msg = new Msg();
        msg.uuid = uuid != null ? uuid : UUID.randomUUID().toString();
        msg.id = ++mSeq;
        msg.time = System.currentTimeMillis();
        msg.from = from;
        msg.sessionType = sessionType;
        msg.to = to;
        msg.msgType = msgType;
        msg.content = content;
        msg.attach = attach;
        return msg;
    }

    // stores a P2P or team message and updates the recent contacts of everyone in the session
    private Msg addMessage(String uuid, String from, String sessionType, String to, String msgType, String content, String attach) {
        Msg msg = newMsg(uuid, from, sessionType, to, msgType, content, attach);
        mMsgs.add(msg);
        if ("P2P".equals(sessionType)) {
            touch(from, to, msg, false);
            if (!to.equals(from)) {
                touch(to, from, msg, true);
            }
        } else {
            for (String member : mTeams.get(to).members) {
                touch(member, to, msg, !member.equals(from));
            }
        }
        return msg;
    }

    private void touch(String acc, String contactId, Msg msg, boolean unread) {
        Recent recent = recents(acc).get(msg.sessionType + "/" + contactId);
        if (recent == null) {
            recent = new Recent();
            recent.contactId = contactId;
            recents(acc).put(msg.sessionType + "/" + contactId, recent);
        }
        recent.last = msg;
        if (unread) {
            recent.unread++;
        }
        recent.seq = msg.id;
    }

    private Map<String, Recent> recents(String acc) {
        Map<String, Recent> recents = mRecents.get(acc);
        if (recents == null) {
            recents = new LinkedHashMap<>();
            mRecents.put(acc, recents);
        }
        return recents;
    }

    private Map<String, Object> recentView(Recent recent) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("contactId", recent.contactId);
        view.put("sessionType", recent.last.sessionType);
        view.put("fromAccount", recent.last.from);
        view.put("msgType", recent.last.msgType);
        view.put("content", recent.last.content);
        view.put("attach", recent.last.attach);
        view.put("unreadCount", recent.unread);
        view.put("time", recent.last.time);
        return view;
    }

    // the messages of the list (in counter order) that are newer than since
    private static List<Msg> newer(List<Msg> msgs, long since) {
        int from = msgs.size();
        while (from > 0 && msgs.get(from - 1).id > since) {
            from--;
        }
        return msgs.subList(from, msgs.size());
    }

    private boolean visible(Msg msg, String acc) {
        if (msg.deletedBy.contains(acc)) {
            return false;
        }
        if ("P2P".equals(msg.sessionType)) {
            return msg.from.equals(acc) || msg.to.equals(acc);
        }
        Team team = mTeams.get(msg.to);
        return team != null && team.members.contains(acc);
    }

    // the session id as acc sees it: the other account in P2P, else the team id
    private static String sessionOf(Msg msg, String acc) {
        return "P2P".equals(msg.sessionType) && !msg.from.equals(acc) ? msg.from : msg.to;
    }

    private Map<String, Object> msgView(Msg msg, String acc) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("uuid", msg.uuid);
        view.put("id", msg.id);
        view.put("sessionId", sessionOf(msg, acc));
        view.put("sessionType", msg.sessionType);
        view.put("fromAccount", msg.from);
        view.put("msgType", msg.msgType);
        view.put("content", msg.content);
        view.put("attach", msg.attach);
        view.put("time", msg.time);
        return view;
    }

    private Map<String, Object> roomMsgView(Msg msg, String acc) {
        Map<String, Object> view = msgView(msg, acc);
        Map<String, Object> extension = new LinkedHashMap<>();
        extension.put("senderNick", nick(msg.from));
        view.put("extension", extension);
        return view;
    }

    private void addSys(String type, String from, String to, String tid) {
        SysMsg sys = new SysMsg();
        sys.id = ++mSeq;
        sys.time = System.currentTimeMillis() / 1000;
        sys.type = type;
        sys.from = from;
        sys.to = to;
        sys.targetId = tid;
        mSysMsgs.add(sys);
    }

    private SysMsg sysMsg(String acc, long id) {
        for (SysMsg sys : mSysMsgs) {
            if (sys.id == id && sys.to.equals(acc)) {
                return sys;
            }
        }
        return null;
    }

    private Map<String, Object> sysView(SysMsg sys, String acc) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("messageId", sys.id);
        view.put("type", sys.type);
        view.put("fromAccount", sys.from);
        view.put("targetId", sys.targetId);
        view.put("time", sys.time);
        Team team = mTeams.get(sys.targetId);
        view.put("team", team != null ? teamView(team, acc) : null);
        return view;
    }

    private static class Team {
        String id;
        String name;
        String icon;
        String introduce;
        String extServer;
        String type;
        String creator;
        String beInviteMode = "NeedAuth";
        long createTime;
        // counter value of the last change
        long seq;
        final List<String> members = new ArrayList<>();
        // invitee -> inviter
        final Map<String, String> invites = new HashMap<>();
        final Set<String> applicants = new HashSet<>();
    }

    private static class Msg {
        String uuid;
        long id;
        long time;
        String from;
        String sessionType;
        // the receiving account (P2P), the team id or the room id
        String to;
        String msgType;
        String content;
        String attach;
        final Set<String> deletedBy = new HashSet<>();
    }

    private static class Recent {
        String contactId;
        Msg last;
        int unread;
        long seq;
    }

    private static class SysMsg {
        long id;
        long time;
        String type;
        String from;
        String to;
        String targetId;
        boolean unread = true;
        boolean deleted;
    }

    private static class Room {
        String id;
        final Set<String> members = new HashSet<>();
        final List<Msg> msgs = new ArrayList<>();
    }
}
