// Stand-in for the backend's LiveRadioController: a team's live channels and their recordings.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.State.fail;
import static backend.State.ok;

public class LiveRadioController {
    private static final int LIVE = 3;
    private static final int ENDED = 0;

    private final State mState;

    public LiveRadioController(State state) {
        mState = state;
    }

    private Map<String, Object> channel(State.Channel ch) {
        State.User a = mState.mUsers.get(ch.authorId);
        return State.map("cid", ch.cid, "name", ch.name, "chatRoom", ch.chatRoom, "ctime", ch.ctime, "pushUrl", ch.pushUrl,
                "rtmpPullUrl", ch.rtmpPullUrl, "author", State.map("id", a.id, "name", a.name, "icon", a.icon));
    }

    // One push stream per anchor: a new channel ends the anchor's live one, which leaves its recording
    public Map<String, Object> createChannel(String token, String teamId, String name) {
        State.User me = mState.user(token);
        if (name == null || name.trim().isEmpty()) {
            return fail("请输入直播名称");
        }
        int now = State.now();
        for (State.Channel old : mState.mChannels.values()) {
            if (old.authorId.equals(me.id) && old.status == LIVE) {
                old.status = ENDED;
                old.videos.add(State.map("playUrl", mState.mBaseUrl + "/vod/" + old.cid + ".mp4", "name", old.name,
                        "duration", now - old.ctime));
            }
        }
        State.Channel ch = new State.Channel();
        ch.cid = mState.nextId();
        ch.name = name;
        ch.teamId = teamId;
        ch.authorId = me.id;
        ch.ctime = now;
        ch.status = LIVE;
        ch.chatRoom = mState.mIm.createChatRoom(me.id, name);
        ch.pushUrl = mState.mBaseUrl.replace("http://", "rtmp://") + "/live/" + ch.cid;
        ch.rtmpPullUrl = ch.pushUrl;
        mState.mChannels.put(ch.cid, ch);
        return ok(channel(ch));
    }

    public Map<String, Object> getChannels(String token, String teamId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Channel ch : mState.mChannels.values()) {
            if (ch.teamId != null && ch.teamId.equals(teamId)) {
                list.add(channel(ch));
            }
        }
        return ok(list);
    }

    public Map<String, Object> videolist(String token, String teamId, String channelId) {
        State.Channel ch = mState.mChannels.get(channelId);
        if (ch == null) {
            return fail("频道不存在");
        }
        return ok(ch.videos);
    }

    public Map<String, Object> getChannelStatus(String token, String channelId) {
        State.Channel ch = mState.mChannels.get(channelId);
        if (ch == null) {
            return fail("频道不存在");
        }
        return ok(String.valueOf(ch.status));
    }
}
