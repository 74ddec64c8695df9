// Stand-in for the app's backend server: the state it holds in memory (users, cards, orders, channels, uploads).
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class State {
    static final int PAGE = 20;
    static final Charset UTF8 = Charset.forName("UTF-8");

    // The data file. Times of cards, comments, videos, documents and orders are seconds relative to the start.
    static class Data {
        String protocol;
        String company;
        String diagnoseProtocolUrl;
        String shareUrl;
        String systemId;
        List<Map<String, Object>> departments = new ArrayList<>();
        List<String> hospitals = new ArrayList<>();
        List<String> universities = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Banner> diagnoseBanners = new ArrayList<>();
        Map<String, String> h5Urls = new HashMap<>();
        List<User> users = new ArrayList<>();
        List<Kid> kids = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    static class Banner {
        int gotoType, type;
        String gotoData, title, pic;
    }

    static class User {
        String id, phone, pwd, token, deviceId, name, icon, hospital, sector, title, resume, authPic, level, diagnoseScore;
        int type, sex, age, status, openDiagnoseStatus;
        boolean v;
        List<String> concerns = new ArrayList<>();
        List<String> blacks = new ArrayList<>();
        List<String> favors = new ArrayList<>();
    }

    static class Comment {
        String id, uid, content, replyId;
        int createTime;
    }

    static class Card {
        String id, authorId, title, content;
        int type, createTime, readTime;
        List<String> pic = new ArrayList<>();
        List<String> likes = new ArrayList<>();
        List<String> atList = new ArrayList<>();
        List<String> signs = new ArrayList<>();
        List<Comment> remarks = new ArrayList<>();
        MeetingExt meetingExt;
        ClassExt classExt;
    }

    static class MeetingExt {
        int status, startTime;
        String checkUrl, chatId;
        List<Video> video = new ArrayList<>();
        List<Document> document = new ArrayList<>();
    }

    static class Video {
        String id, title, video, thumbnail;
        int timeLength, createTime;
        List<Comment> remarks = new ArrayList<>();
    }

    static class Document {
        String title, content;
        int createTime;
    }

    static class ClassExt {
        int status, startTime, duration;
        String video, chatId, teachDesc;
    }

    static class Kid {
        int id, sex, birthday;
        String parentId, name, icon;
    }

    static class Order {
        String orderId, doctorId, parentId, gid, gname, infos;
        int kidId, status, ctime, packType;
        List<String> picList = new ArrayList<>();
        List<String> labes = new ArrayList<>();
    }

    static class Channel {
        String cid, name, teamId, authorId, chatRoom, pushUrl, rtmpPullUrl;
        int ctime, status;
        List<Map<String, Object>> videos = new ArrayList<>();
    }

    final Data mData;
    final ImServer mIm;
    final Map<String, User> mUsers = new ConcurrentHashMap<>();
    final Map<String, String> mTokens = new ConcurrentHashMap<>();
    final Map<String, String> mCodes = new HashMap<>();
    final Map<String, Card> mCards = new LinkedHashMap<>();
    final Map<String, Order> mOrders = new LinkedHashMap<>();
    final Map<String, Channel> mChannels = new LinkedHashMap<>();
    final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    final List<Map<String, Object>> mReports = new ArrayList<>();
    final List<Map<String, Object>> mSuggestions = new ArrayList<>();
    final SecureRandom mRandom = new SecureRandom();
    final byte[] mUploadKey = new byte[20];
    final Gson mGson = new Gson();
    String mBaseUrl;
    private int mNextId = 100000;

    State(String dataFile) throws IOException {
        mData = mGson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), UTF8), Data.class);
        mRandom.nextBytes(mUploadKey);
        int now = now();
        for (User u : mData.users) {
            u.token = newToken();
            mUsers.put(u.id, u);
            mTokens.put(u.token, u.id);
        }
        for (Card c : mData.cards) {
            c.createTime += now;
            for (Comment r : c.remarks) {
                r.createTime += now;
            }
            if (c.meetingExt != null) {
                c.meetingExt.startTime += now;
                for (Video v : c.meetingExt.video) {
                    v.createTime += now;
                    for (Comment r : v.remarks) {
                        r.createTime += now;
                    }
                }
                for (Document d : c.meetingExt.document) {
                    d.createTime += now;
                }
            }
            if (c.classExt != null) {
                c.classExt.startTime += now;
            }
            mCards.put(c.id, c);
        }
        mIm = new ImServer(mTokens::get, id -> {
            User u = mUsers.get(id);
            return u == null ? null : map("name", displayName(u), "icon", u.icon);
        });
        // Chat rooms of meetings and courses, then each order's team and its first message
        for (Card c : mData.cards) {
            if (c.meetingExt != null && c.meetingExt.chatId == null) {
                c.meetingExt.chatId = mIm.createChatRoom(c.authorId, c.title);
            }
            if (c.classExt != null && c.classExt.chatId == null) {
                c.classExt.chatId = mIm.createChatRoom(c.authorId, c.title);
            }
        }
        for (Order o : mData.orders) {
            o.ctime += now;
            mOrders.put(o.orderId, o);
            Kid kid = kid(o.kidId);
            User parent = mUsers.get(o.parentId);
            o.gname = kid.name + "的咨询";
            o.gid = mIm.createTeam(o.parentId, o.gname, Collections.singletonList(o.doctorId), teamExt(o), parent.icon);
            Map<String, Object> parents = map("icon", parent.icon, "id", parent.id, "name", parent.name);
            Map<String, Object> msg = map("id", o.orderId, "infos", o.infos, "kidId", "" + kid.id, "kidName", kid.name,
                    "kidBirthday", "" + kid.birthday, "kidSex", "" + kid.sex, "content", o.infos, "type", "" + o.packType,
                    "packType", "" + o.packType, "parents", parents, "labes", o.labes, "picList", o.picList);
            mIm.sendCustom(o.parentId, "Team", o.gid, mGson.toJson(map("type", 101, "data", msg)));
        }
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    synchronized String nextId() {
        return String.valueOf(++mNextId);
    }

    String newToken() {
        return Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
    }

    User user(String token) {
        String id = token == null ? null : mTokens.get(token);
        return id == null ? null : mUsers.get(id);
    }

    User byPhone(String phone) {
        for (User u : mUsers.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    // Checks and uses up the last SMS code sent to the phone
    boolean useCode(String phone, String code) {
        if (code == null || !code.equals(mCodes.get(phone))) {
            return false;
        }
        mCodes.remove(phone);
        return true;
    }

    Kid kid(int id) {
        for (Kid k : mData.kids) {
            if (k.id == id) {
                return k;
            }
        }
        return null;
    }

    List<User> fansOf(User u) {
        List<User> list = new ArrayList<>();
        for (User f : mUsers.values()) {
            if (f.concerns.contains(u.id)) {
                list.add(f);
            }
        }
        return list;
    }

    String teamExt(Order o) {
        return mGson.toJson(map("groupType", "1", "id", o.orderId, "status", "" + o.status, "packType", "" + o.packType,
                "describe", o.infos, "kid", "" + o.kidId, "parents", o.parentId));
    }

    // A Qiniu upload token: access key, signature and the url-safe base64 put policy, valid for an hour
    String uploadToken() {
        // Qiniu signs the put policy with an account's fixed secret key. This code instead signs
        // with mUploadKey, 20 random bytes drawn once in the constructor, so a token issued before
        // a restart fails checkUploadToken after it. The access-key part is a fixed string, and
        // the scope names no real bucket.
        String policy = b64(mGson.toJson(map("scope", "zenraren", "deadline", now() + 3600)).getBytes(UTF8));
        return "stand-in:" + sign(policy) + ":" + policy;
    }

    /**
     * Qiniu checks upload tokens on its own upload servers. This check is local and narrower: it
     * needs exactly three colon-separated parts, an HMAC-SHA1 of the third part that matches the
     * second, and a decoded deadline that is not yet past. The access key and the scope are never
     * looked at.
     */
    boolean checkUploadToken(String token) {
        String[] p = token == null ? new String[0] : token.split(":");
        if (p.length != 3 || !sign(p[2]).equals(p[1])) {
            return false;
        }
        Map<?, ?> policy = mGson.fromJson(new String(Base64.getUrlDecoder().decode(p[2]), UTF8), Map.class);
        return ((Number) policy.get("deadline")).intValue() >= now();
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mUploadKey, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(UTF8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    // A system notice (custom attachment 100) about a card, sent to a user by the system account
    void notice(String to, User from, Card c, int type, String content) {
        if (to.equals(from.id) || !mUsers.containsKey(to)) {
            return;
        }
        Map<String, Object> data = map("createTime", now(), "type", type, "cardType", c.type, "gotoType", 1,
                "content", content, "gotoData", c.id, "icon", from.icon);
        mIm.sendCustom(mData.systemId, "P2P", to, mGson.toJson(map("type", 100, "data", data)));
    }

    // ---- reply shapes ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object result) {
        return map("code", 0, "result", result);
    }

    static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    static Map<String, Object> fail(String msg) {
        return fail(1, msg);
    }

    static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(page, 0) * PAGE;
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(from + PAGE, list.size())));
    }

    static String displayName(User u) {
        return u.name != null && !u.name.isEmpty() ? u.name : "用户" + u.id;
    }

    private static final int[] GB_BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    // First letter of the name (pinyin initial of a common Chinese character, by its GB2312 position), or '#'
    static String nameIndex(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        byte[] gb = name.substring(0, 1).getBytes(Charset.forName("GB2312"));
        if (gb.length == 2) {
            int code = (gb[0] & 0xff) << 8 | (gb[1] & 0xff);
            for (int i = 0; i < GB_LETTERS.length(); i++) {
                if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                    return String.valueOf(GB_LETTERS.charAt(i));
                }
            }
        }
        return "#";
    }

    Map<String, Object> author(User u, User viewer) {
        boolean self = viewer != null && viewer.id.equals(u.id);
        boolean fans = viewer != null && viewer.concerns.contains(u.id);
        boolean black = viewer != null && viewer.blacks.contains(u.id);
        return map("id", u.id, "name", u.name, "icon", u.icon, "phone", self ? u.phone : null, "hospital", u.hospital,
                "sector", u.sector, "title", u.title, "type", u.type, "sex", u.sex, "age", u.age, "status", u.status,
                "openDiagnoseStatus", u.openDiagnoseStatus, "isV", u.v, "v", u.v, "isFans", fans, "fans", fans,
                "fansCount", fansOf(u).size(), "isInBlack", black, "inBlack", black, "nameIndex", nameIndex(u.name));
    }

    List<Map<String, Object>> authors(Collection<User> users, User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : users) {
            list.add(author(u, viewer));
        }
        return list;
    }

    List<User> users(List<String> ids) {
        List<User> list = new ArrayList<>();
        for (String id : ids) {
            if (mUsers.containsKey(id)) {
                list.add(mUsers.get(id));
            }
        }
        return list;
    }

    Map<String, Object> account(User u) {
        Map<String, Object> author = author(u, u);
        author.put("token", u.token);
        return map("account", map("id", u.id, "phone", u.phone, "token", u.token, "status", u.status), "author", author);
    }

    Map<String, Object> comment(Comment r) {
        User u = mUsers.get(r.uid);
        return map("id", r.id, "accountId", u.id, "accountName", u.name, "accountIcon", u.icon,
                "accountHospital", u.hospital, "accountExpert", u.v ? 1 : 0, "content", r.content,
                "createTime", "" + r.createTime);
    }

    List<Map<String, Object>> comments(List<Comment> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment r : list) {
            out.add(comment(r));
        }
        return out;
    }

    Comment addComment(List<Comment> list, User me, String content, String replyId) {
        Comment r = new Comment();
        r.id = nextId();
        r.uid = me.id;
        r.content = content;
        r.replyId = replyId;
        r.createTime = now();
        list.add(0, r);
        return r;
    }

    // A card; remarks = how many of the latest comments go in remarkList
    Map<String, Object> card(Card c, User viewer, int remarks) {
        List<Map<String, Object>> likes = new ArrayList<>();
        for (User u : users(c.likes)) {
            likes.add(map("id", u.id, "name", u.name));
        }
        boolean like = c.likes.contains(viewer.id);
        boolean favors = viewer.favors.contains(c.id);
        boolean fans = viewer.concerns.contains(c.authorId);
        boolean sign = c.signs.contains(viewer.id);
        Map<String, Object> m = map("id", c.id, "type", c.type, "title", c.title, "content", c.content,
                "author", author(mUsers.get(c.authorId), viewer), "createTime", "" + c.createTime, "sysTime", now(),
                "likeTimes", c.likes.size(), "commentTimes", c.remarks.size(), "isLike", like, "like", like,
                "isFavors", favors, "favors", favors, "isFans", fans, "fans", fans, "isSign", sign, "sign", sign,
                "pic", c.pic, "likeList", likes, "remarkList", comments(c.remarks.subList(0, Math.min(remarks, c.remarks.size()))),
                "atList", authors(users(c.atList), viewer));
        MeetingExt e = c.meetingExt;
        if (e != null) {
            List<Map<String, Object>> videos = new ArrayList<>();
            for (Video v : e.video) {
                videos.add(map("id", v.id, "title", v.title, "video", v.video, "thumbnail", v.thumbnail,
                        "timeLength", v.timeLength, "createTime", v.createTime, "remarkTimes", v.remarks.size()));
            }
            List<Map<String, Object>> docs = new ArrayList<>();
            for (Document d : e.document) {
                docs.add(map("title", d.title, "content", d.content, "createTime", "" + d.createTime));
            }
            m.put("meetingExt", map("status", e.status, "startTime", "" + e.startTime, "checkUrl", e.checkUrl,
                    "chatId", e.chatId, "video", videos, "document", docs));
        }
        ClassExt x = c.classExt;
        if (x != null) {
            m.put("classExt", map("status", x.status, "startTime", "" + x.startTime, "duration", "" + x.duration,
                    "video", x.video, "chatId", x.chatId, "teachDesc", x.teachDesc));
        }
        return m;
    }

    List<Map<String, Object>> cards(List<Card> list, User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Card c : list) {
            out.add(card(c, viewer, 3));
        }
        return out;
    }

    // Cards newest first, with the authors the viewer blocked left out
    List<Card> feed(User viewer) {
        List<Card> list = new ArrayList<>();
        for (Card c : mCards.values()) {
            if (!viewer.blacks.contains(c.authorId)) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> a.createTime != b.createTime ? b.createTime - a.createTime
                : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return list;
    }

    static List<Map<String, Object>> banners(List<Banner> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Banner b : list) {
            out.add(map("gotoType", b.gotoType, "type", b.type, "gotoData", b.gotoData, "title", b.title, "pic", b.pic));
        }
        return out;
    }

    Map<String, Object> doctor(User d) {
        List<String> parents = new ArrayList<>();
        for (Order o : mOrders.values()) {
            if (o.doctorId.equals(d.id) && !parents.contains(o.parentId)) {
                parents.add(o.parentId);
            }
        }
        return map("icon", d.icon, "name", d.name, "hospital", d.hospital, "sector", d.sector, "title", d.title,
                "level", d.level, "parents", parents.size(), "fansCount", fansOf(d).size(), "diagnoseScore", d.diagnoseScore,
                "grCodeUrl", mData.shareUrl + "?action=showUser&uid=" + d.id);
    }

    Map<String, Object> parent(User p) {
        return map("id", p.id, "name", p.name, "icon", p.icon, "sex", p.sex, "phone", p.phone, "nameIndex", nameIndex(p.name));
    }

    Map<String, Object> kidMap(Kid k) {
        return map("id", k.id, "name", k.name, "icon", k.icon, "sex", k.sex, "birthday", k.birthday);
    }

    Map<String, Object> order(Order o) {
        return map("orderId", o.orderId, "gid", o.gid, "gname", o.gname, "ctime", o.ctime, "status", o.status,
                "infos", o.infos, "kid", kidMap(kid(o.kidId)), "packageBean", map("type", o.packType),
                "doctor", doctor(mUsers.get(o.doctorId)), "parent", parent(mUsers.get(o.parentId)),
                "picList", o.picList, "labes", o.labes);
    }
}
