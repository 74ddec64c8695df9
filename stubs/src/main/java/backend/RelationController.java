// Stand-in for the backend's RelationController: the blacklist.
package backend;

import java.util.Map;

import static backend.State.fail;
import static backend.State.ok;

public class RelationController {
    private final State mState;

    public RelationController(State state) {
        mState = state;
    }

    public Map<String, Object> blacklList(String token) {
        State.User me = mState.user(token);
        return ok(mState.authors(mState.users(me.blacks), me));
    }

    public Map<String, Object> addBlack(String token, String uid) {
        State.User me = mState.user(token);
        if (!mState.mUsers.containsKey(uid)) {
            return fail("用户不存在");
        }
        if (uid.equals(me.id)) {
            return fail("不能拉黑自己");
        }
        if (!me.blacks.contains(uid)) {
            me.blacks.add(uid);
        }
        return ok(null);
    }

    public Map<String, Object> cancelBlack(String token, String uid) {
        mState.user(token).blacks.remove(uid);
        return ok(null);
    }
}
