// Stand-in for the backend's IndexController: the home feed by card type, refreshed and paged from a time anchor.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.State.ok;

public class IndexController {
    private final State mState;

    public IndexController(State state) {
        mState = state;
    }

    // type 0 = all; the trend tab (2) shows articles and trends
    private List<State.Card> cards(State.User me, int type, int ctime) {
        List<State.Card> list = new ArrayList<>();
        for (State.Card c : mState.feed(me)) {
            if ((type == 0 || c.type == type || (type == 2 && c.type == 1)) && c.createTime <= ctime) {
                list.add(c);
            }
        }
        return list;
    }

    // A refresh always starts from now; the anchor it returns is what pageTurn pages from
    public Map<String, Object> refresh(String token, int ctime, int type) {
        State.User me = mState.user(token);
        int now = State.now();
        List<Map<String, Object>> banners = type == 0 ? State.banners(mState.mData.banners) : new ArrayList<Map<String, Object>>();
        return ok(State.map("bannerList", banners, "cardList", mState.cards(State.page(cards(me, type, now), 0), me),
                "ctime", now, "pageIndex", 0));
    }

    // Page 1 follows the refresh's first page; cards newer than the anchor are left for the next refresh
    public Map<String, Object> pageTurn(String token, int ctime, int page, int type) {
        State.User me = mState.user(token);
        int anchor = ctime > 0 ? ctime : State.now();
        return ok(State.map("bannerList", new ArrayList<>(), "cardList", mState.cards(State.page(cards(me, type, anchor), page), me),
                "ctime", anchor, "pageIndex", page));
    }
}
