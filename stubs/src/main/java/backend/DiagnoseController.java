// Stand-in for the backend's DiagnoseController: the doctor's consultation service, its patients and orders.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.State.fail;
import static backend.State.ok;

public class DiagnoseController {
    private final State mState;

    public DiagnoseController(State state) {
        mState = state;
    }

    // The doctor's orders, newest first
    private List<State.Order> orders(State.User doctor, String parentId) {
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : mState.mOrders.values()) {
            if (o.doctorId.equals(doctor.id) && (parentId == null || o.parentId.equals(parentId))) {
                list.add(o);
            }
        }
        Collections.sort(list, (a, b) -> b.ctime - a.ctime);
        return list;
    }

    private List<Map<String, Object>> orderMaps(List<State.Order> orders) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Order o : orders) {
            list.add(mState.order(o));
        }
        return list;
    }

    public Map<String, Object> diagnoseDoctorIndex(String token) {
        State.User me = mState.user(token);
        return ok(State.map("bannerList", State.banners(mState.mData.diagnoseBanners), "doctor", mState.doctor(me),
                "orders", orderMaps(orders(me, null)), "h5Urls", new LinkedHashMap<>(mState.mData.h5Urls)));
    }

    public Map<String, Object> myPatientParents(String token) {
        List<String> ids = new ArrayList<>();
        List<Map<String, Object>> parents = new ArrayList<>();
        for (State.Order o : orders(mState.user(token), null)) {
            if (!ids.contains(o.parentId)) {
                ids.add(o.parentId);
                parents.add(mState.parent(mState.mUsers.get(o.parentId)));
            }
        }
        return ok(parents);
    }

    // The caller parses the result whatever the code, so an unknown parent still gets empty lists
    public Map<String, Object> doctorParentsOrders(String token, String parentId) {
        State.User parent = mState.mUsers.get(parentId);
        List<Map<String, Object>> kids = new ArrayList<>();
        for (State.Kid k : mState.mData.kids) {
            if (k.parentId.equals(parentId)) {
                kids.add(mState.kidMap(k));
            }
        }
        Map<String, Object> info = State.map("parents", parent == null ? null : mState.parent(parent),
                "orders", orderMaps(orders(mState.user(token), parentId)), "kids", kids);
        return parent == null ? State.map("code", 1, "msg", "患者不存在", "result", info) : ok(info);
    }

    private State.Order myOrder(String token, String orderId) {
        State.Order o = mState.mOrders.get(orderId);
        return o != null && o.doctorId.equals(mState.user(token).id) ? o : null;
    }

    // status 1 accepts (consulting), 0 declines (not accepted)
    public Map<String, Object> orderAnswer(String token, String orderId, int status) {
        State.Order o = myOrder(token, orderId);
        if (o == null) {
            return fail("咨询不存在");
        }
        if (o.status != 0) {
            return fail("该咨询已处理");
        }
        o.status = status == 1 ? 1 : -1;
        mState.mIm.updateTeamExt(o.gid, mState.teamExt(o));
        return ok(null);
    }

    public Map<String, Object> orderComplete(String token, String orderId) {
        State.Order o = myOrder(token, orderId);
        if (o == null) {
            return fail("咨询不存在");
        }
        if (o.status != 1) {
            return fail("咨询不在进行中");
        }
        o.status = 2;
        mState.mIm.updateTeamExt(o.gid, mState.teamExt(o));
        return ok(null);
    }

    public Map<String, Object> getDiagnoseGroup(String token) {
        List<String> ids = new ArrayList<>();
        for (State.Order o : orders(mState.user(token), null)) {
            if (o.gid != null) {
                ids.add(o.gid);
            }
        }
        return ok(ids);
    }

    public Map<String, Object> openDoctorDiagnose(String token) {
        State.User me = mState.user(token);
        if (me.type != 0 || me.status != 1) {
            return fail("认证医生才能开通咨询服务");
        }
        me.openDiagnoseStatus = 2;
        return ok(true);
    }

    public Map<String, Object> getProtocolUrl(String token) {
        return ok(mState.mData.diagnoseProtocolUrl);
    }
}
