// Stand-in for the backend's Setting controller: reference lists, profiles, resumes, own cards, favourites, fans, feedback.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.State.fail;
import static backend.State.ok;

public class Setting {
    private final State mState;

    public Setting(State state) {
        mState = state;
    }

    private static List<String> matching(List<String> names, String key) {
        List<String> list = new ArrayList<>();
        for (String n : names) {
            if (key == null || n.contains(key)) {
                list.add(n);
            }
        }
        return list;
    }

    public Map<String, Object> searchHospital(String token, String name) {
        return ok(matching(mState.mData.hospitals, name));
    }

    public Map<String, Object> searchUniversity(String token, String name) {
        return ok(matching(mState.mData.universities, name));
    }

    // uid null or empty = the caller
    private State.User target(State.User me, String uid) {
        return uid == null || uid.isEmpty() ? me : mState.mUsers.get(uid);
    }

    public Map<String, Object> mainPage(String token, String uid) {
        State.User me = mState.user(token);
        State.User u = target(me, uid);
        if (u == null) {
            return fail("用户不存在");
        }
        return ok(State.map("isFans", me.concerns.contains(u.id), "author", mState.author(u, me)));
    }

    public Map<String, Object> myCards(String token, String uid, int pageIndex) {
        State.User me = mState.user(token);
        State.User u = target(me, uid);
        if (u == null) {
            return fail("用户不存在");
        }
        List<State.Card> list = new ArrayList<>();
        for (State.Card c : mState.feed(me)) {
            if (c.authorId.equals(u.id)) {
                list.add(c);
            }
        }
        return ok(mState.cards(State.page(list, pageIndex), me));
    }

    public Map<String, Object> getResume(String token, String uid) {
        State.User u = target(mState.user(token), uid);
        if (u == null) {
            return fail("用户不存在");
        }
        return ok(u.resume == null ? "" : u.resume);
    }

    public Map<String, Object> setResume(String token, String text) {
        mState.user(token).resume = text;
        return ok(null);
    }

    public Map<String, Object> myFavorCards(String token, int pageIndex) {
        State.User me = mState.user(token);
        List<State.Card> list = new ArrayList<>();
        for (int i = me.favors.size() - 1; i >= 0; i--) {
            State.Card c = mState.mCards.get(me.favors.get(i));
            if (c != null) {
                list.add(c);
            }
        }
        return ok(mState.cards(State.page(list, pageIndex), me));
    }

    public Map<String, Object> myFans(String token, int pageIndex) {
        State.User me = mState.user(token);
        return ok(mState.authors(State.page(mState.fansOf(me), pageIndex), me));
    }

    public Map<String, Object> fillInfo(String token, String name, Integer type, String icon, String hospital,
                                        String sector, String title, Integer sex, Integer age) {
        State.User me = mState.user(token);
        if (name != null) {
            me.name = name;
        }
        if (type != null) {
            me.type = type;
        }
        if (icon != null) {
            me.icon = icon;
        }
        if (hospital != null) {
            me.hospital = hospital;
        }
        if (sector != null) {
            me.sector = sector;
        }
        if (title != null) {
            me.title = title;
        }
        if (sex != null) {
            me.sex = sex;
        }
        if (age != null) {
            me.age = age;
        }
        return ok(null);
    }

    // Credentials go to review: status 2 until the user's next sign-in
    public Map<String, Object> authInfo(String token, String picUrl) {
        State.User me = mState.user(token);
        if (picUrl == null || picUrl.isEmpty()) {
            return fail("请上传认证图片");
        }
        me.authPic = picUrl;
        me.status = 2;
        return ok(null);
    }

    public Map<String, Object> suggestion(String token, String content, String contactWay) {
        if (content == null || content.isEmpty()) {
            return fail("请输入反馈内容");
        }
        mState.mSuggestions.add(State.map("from", mState.user(token).id, "content", content, "contactWay", contactWay, "time", State.now()));
        return ok(null);
    }
}
