// Stand-in for the backend's ConcernController: following users and favouring cards.
package backend;

import java.util.Map;

import static backend.State.fail;
import static backend.State.ok;

public class ConcernController {
    private final State mState;

    public ConcernController(State state) {
        mState = state;
    }

    public Map<String, Object> myConcernUsers(String token) {
        State.User me = mState.user(token);
        return ok(mState.authors(mState.users(me.concerns), me));
    }

    public Map<String, Object> concernUser(String token, String uid) {
        State.User me = mState.user(token);
        if (!mState.mUsers.containsKey(uid)) {
            return fail("用户不存在");
        }
        if (uid.equals(me.id)) {
            return fail("不能关注自己");
        }
        if (!me.concerns.contains(uid)) {
            me.concerns.add(uid);
        }
        return ok(null);
    }

    public Map<String, Object> cancelConcernUser(String token, String uid) {
        mState.user(token).concerns.remove(uid);
        return ok(null);
    }

    public Map<String, Object> concernCard(String token, String cid) {
        State.User me = mState.user(token);
        if (!mState.mCards.containsKey(cid)) {
            return fail("内容不存在或已删除");
        }
        if (!me.favors.contains(cid)) {
            me.favors.add(cid);
        }
        return ok(null);
    }

    public Map<String, Object> cancelConcernCard(String token, String cid) {
        mState.user(token).favors.remove(cid);
        return ok(null);
    }
}
