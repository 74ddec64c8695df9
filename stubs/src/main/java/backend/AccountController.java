// Stand-in for the backend's AccountController: SMS codes, sign-up and sign-in, passwords, upload tokens, user search.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.State.fail;
import static backend.State.ok;

public class AccountController {
    private final State mState;

    public AccountController(State state) {
        mState = state;
    }

    public Map<String, Object> sendCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            return fail("请输入手机号");
        }
        String code = String.format("%04d", mState.mRandom.nextInt(10000));
        mState.mCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok(null);
    }

    public Map<String, Object> register(String phone, String pwd, String vCode, String clientId, String platform,
                                        String deviceType, String screenSize) {
        if (mState.byPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!mState.useCode(phone, vCode)) {
            return fail("验证码错误");
        }
        State.User u = new State.User();
        u.id = mState.nextId();
        u.phone = phone;
        u.pwd = pwd;
        u.deviceId = clientId;
        u.token = mState.newToken();
        mState.mUsers.put(u.id, u);
        mState.mTokens.put(u.token, u.id);
        return ok(mState.account(u));
    }

    public Map<String, Object> login(String phone, String pwd, String clientVersion) {
        State.User u = mState.byPhone(phone);
        if (u == null || u.pwd == null || !u.pwd.equals(pwd)) {
            return fail("手机号或密码错误");
        }
        return ok(mState.account(review(u)));
    }

    public Map<String, Object> loginCode(String phone, String vCode, String clientVersion, String clientId,
                                         String platform, String deviceType, String screenSize) {
        State.User u = mState.byPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!mState.useCode(phone, vCode)) {
            return fail("验证码错误");
        }
        return ok(mState.account(review(u)));
    }

    // Credentials sent in an earlier session (status 2) have been reviewed by the next sign-in
    private State.User review(State.User u) {
        if (u.status == 2) {
            u.status = 1;
        }
        return u;
    }

    // One guest account per device
    public Map<String, Object> tourist(String clientId, String platform, String deviceType, String screenSize) {
        for (State.User u : mState.mUsers.values()) {
            if (u.status == -1 && u.phone == null && clientId != null && clientId.equals(u.deviceId)) {
                return ok(mState.account(u));
            }
        }
        State.User u = new State.User();
        u.id = mState.nextId();
        u.name = "游客";
        u.status = -1;
        u.deviceId = clientId;
        u.token = mState.newToken();
        mState.mUsers.put(u.id, u);
        mState.mTokens.put(u.token, u.id);
        return ok(mState.account(u));
    }

    public Map<String, Object> resetPwd(String phone, String vCode, String newPwd) {
        State.User u = mState.byPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!mState.useCode(phone, vCode)) {
            return fail("验证码错误");
        }
        u.pwd = newPwd;
        return ok(null);
    }

    public Map<String, Object> setPwdByCode(String token, String vCode, String newPwd) {
        State.User me = mState.user(token);
        if (!mState.useCode(me.phone, vCode)) {
            return fail("验证码错误");
        }
        me.pwd = newPwd;
        return ok(null);
    }

    public Map<String, Object> getProtocl() {
        return ok(mState.mData.protocol);
    }

    public Map<String, Object> companyInfo(String token) {
        return ok(mState.mData.company);
    }

    public Map<String, Object> qiniuToken(String token) {
        return ok(mState.uploadToken());
    }

    public Map<String, Object> search(String token, String key) {
        State.User me = mState.user(token);
        List<State.User> found = new ArrayList<>();
        for (State.User u : mState.mUsers.values()) {
            if (key != null && !key.isEmpty() && u.status != -1 && u != me
                    && ((u.name != null && u.name.contains(key)) || key.equals(u.phone))) {
                found.add(u);
            }
        }
        return ok(mState.authors(found, me));
    }

    public Map<String, Object> getAtList(String token) {
        State.User me = mState.user(token);
        List<State.User> experts = new ArrayList<>();
        for (State.User u : mState.mUsers.values()) {
            if (u.v && u.status == 1 && u != me) {
                experts.add(u);
            }
        }
        return ok(State.map("expert", mState.authors(experts, me), "concern", mState.authors(mState.users(me.concerns), me)));
    }

    public Map<String, Object> report(String token, String targetUid, String reason) {
        State.User me = mState.user(token);
        if (!mState.mUsers.containsKey(targetUid)) {
            return fail("用户不存在");
        }
        mState.mReports.add(State.map("from", me.id, "target", targetUid, "reason", reason, "time", State.now()));
        return ok(null);
    }

    public Map<String, Object> sectorList(String token) {
        return ok(mState.mData.departments);
    }
}
