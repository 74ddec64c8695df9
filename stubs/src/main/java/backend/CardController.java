// Stand-in for the backend's CardController: card detail, likes, comments, publishing, sharing, courses, video comments.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.State.fail;
import static backend.State.ok;

public class CardController {
    private static final String[] TYPE_NAMES = {"", "文章", "动态", "病例", "会议", "课程"};

    private final State mState;

    public CardController(State state) {
        mState = state;
    }

    public Map<String, Object> cardDetail(String token, String cid) {
        State.Card c = mState.mCards.get(cid);
        if (c == null) {
            return fail("内容不存在或已删除");
        }
        return ok(mState.card(c, mState.user(token), State.PAGE));
    }

    // Page 1 is the detail's remarkList, so page 2 is the second page of comments
    public Map<String, Object> moreRemark(String token, String cid, int page) {
        State.Card c = mState.mCards.get(cid);
        if (c == null) {
            return fail("内容不存在或已删除");
        }
        return ok(State.map("comments", mState.comments(State.page(c.remarks, page - 1))));
    }

    public Map<String, Object> cardLike(String token, String cid) {
        State.User me = mState.user(token);
        State.Card c = mState.mCards.get(cid);
        if (c == null) {
            return fail("内容不存在或已删除");
        }
        if (c.likes.contains(me.id)) {
            return fail("您已经赞过了");
        }
        c.likes.add(0, me.id);
        mState.notice(c.authorId, me, c, 1, State.displayName(me) + "赞了你的" + TYPE_NAMES[c.type]);
        return ok(State.map("id", me.id, "name", me.name));
    }

    public Map<String, Object> cardRemark(String token, String cid, String remark, String remarkId) {
        State.User me = mState.user(token);
        State.Card c = mState.mCards.get(cid);
        if (c == null) {
            return fail("内容不存在或已删除");
        }
        if (remark == null || remark.trim().isEmpty()) {
            return fail("请输入评论内容");
        }
        State.Comment r = mState.addComment(c.remarks, me, remark, remarkId);
        mState.notice(c.authorId, me, c, 2, State.displayName(me) + "评论了你的" + TYPE_NAMES[c.type] + "：" + remark);
        for (State.Comment replied : c.remarks) {
            if (replied.id.equals(remarkId) && !replied.uid.equals(c.authorId)) {
                mState.notice(replied.uid, me, c, 2, State.displayName(me) + "回复了你的评论：" + remark);
            }
        }
        return ok(mState.comment(r));
    }

    public Map<String, Object> cardPublish(String token, int type, String title, String content, List<String> fids,
                                           List<String> atList) {
        State.User me = mState.user(token);
        if (type < 1 || type > 3) {
            return fail("不支持的发布类型");
        }
        if (content == null || content.trim().isEmpty()) {
            return fail("请输入内容");
        }
        State.Card c = new State.Card();
        c.id = mState.nextId();
        c.type = type;
        c.authorId = me.id;
        c.title = title;
        c.content = content;
        c.createTime = State.now();
        if (fids != null) {
            c.pic.addAll(fids);
        }
        if (atList != null) {
            for (String uid : atList) {
                if (mState.mUsers.containsKey(uid) && !c.atList.contains(uid)) {
                    c.atList.add(uid);
                }
            }
        }
        mState.mCards.put(c.id, c);
        for (String uid : c.atList) {
            mState.notice(uid, me, c, 3, State.displayName(me) + "在" + TYPE_NAMES[type] + "中提到了你");
        }
        return ok(mState.card(c, me, State.PAGE));
    }

    public Map<String, Object> shareInfo(String token, String cid) {
        State.Card c = mState.mCards.get(cid);
        if (c == null) {
            return fail("内容不存在或已删除");
        }
        State.User author = mState.mUsers.get(c.authorId);
        String text = c.content == null ? "" : c.content.replaceAll("<[^>]*>", "").trim();
        String image = c.pic.isEmpty() ? author.icon : (String) mState.mGson.fromJson(c.pic.get(0), Map.class).get("url");
        return ok(State.map("title", c.title != null && !c.title.isEmpty() ? c.title : author.name + "的" + TYPE_NAMES[c.type],
                "content", text.length() > 50 ? text.substring(0, 50) : text, "image", image,
                "url", mState.mData.shareUrl + "?action=showCard&cid=" + c.id));
    }

    // Each element is a JSON string {"cid":..,"ctype":..,"time":<seconds read>}
    public Map<String, Object> reportCardTime(String token, List<String> list) {
        if (list != null) {
            for (String json : list) {
                Map<?, ?> m = mState.mGson.fromJson(json, Map.class);
                State.Card c = mState.mCards.get(String.valueOf(m.get("cid")));
                if (c != null && m.get("time") instanceof Number) {
                    c.readTime += ((Number) m.get("time")).intValue();
                }
            }
        }
        return ok(null);
    }

    public Map<String, Object> classSignUp(String token, String cid) {
        State.User me = mState.user(token);
        State.Card c = mState.mCards.get(cid);
        if (c == null || c.type != 5) {
            return fail("课程不存在");
        }
        if (!c.signs.contains(me.id)) {
            c.signs.add(me.id);
        }
        return ok(null);
    }

    public Map<String, Object> myClass(String token) {
        State.User me = mState.user(token);
        List<State.Card> list = new ArrayList<>();
        for (State.Card c : mState.feed(me)) {
            if (c.type == 5 && c.signs.contains(me.id)) {
                list.add(c);
            }
        }
        return ok(mState.cards(list, me));
    }

    private State.Video video(String id) {
        for (State.Card c : mState.mCards.values()) {
            if (c.meetingExt != null) {
                for (State.Video v : c.meetingExt.video) {
                    if (v.id.equals(id)) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    public Map<String, Object> videoRemarkList(String token, String videoId, int pageIndex) {
        State.Video v = video(videoId);
        if (v == null) {
            return fail("视频不存在");
        }
        return ok(mState.comments(State.page(v.remarks, pageIndex)));
    }

    public Map<String, Object> videoRemark(String token, String videoId, String remark, String rid) {
        State.Video v = video(videoId);
        if (v == null) {
            return fail("视频不存在");
        }
        if (remark == null || remark.trim().isEmpty()) {
            return fail("请输入评论内容");
        }
        return ok(mState.comment(mState.addComment(v.remarks, mState.user(token), remark, rid)));
    }
}
