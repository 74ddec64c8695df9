/*
 * Keeps one process-wide cache, built on ACache, that stores app data under keys made of a prefix,
 * an underscore and an id or user id. Single objects such as teams, authors, patients and details
 * are stored whole and cast back on read. Lists are stored as JSON strings and parsed with Gson,
 * and page data is stored as a JSONObject and then mapped to a bean. Baby nicknames go to
 * SharedPreferences through SharedPreferencesUtil instead of ACache. Every getter returns null
 * when nothing is stored under its key.
 */
package com.zenraren.app.cache;

import android.content.Context;

import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ChatGroupBean;
import com.zenraren.app.model.MainPageBean;
import com.zenraren.app.model.diagnosis.ChannelBean;
import com.zenraren.app.model.diagnosis.DiagnoseDoctorMainPageBean;
import com.zenraren.app.model.diagnosis.ParentBean;
import com.zenraren.app.model.diagnosis.PatientInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.team.model.Team;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用数据缓存
 */
public class AppCache {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AppCache instance;

    /**
     * These are key prefixes, not whole keys, so one prefix covers many entries; for example a tid
     * of 123 gives the team key "team_123".
     */
    private final String KEY_CONCERN_AUTHORS = "concernAuthors";
    private final String KEY_CHANNLE_BANE = "channelBean";
    private final String KEY_CHAT_GROUP = "chatGroup";
    private final String KEY_DETAIL = "detail";
    private final String KEY_CARD_LIST = "cardList";
    private final String KEY_AUTHOR = "author";
    private final String KEY_PROTOCL = "protocl";
    private final String KEY_TEAM = "team";
    /**
     * The static keys are used the same way; KEY_KID is used only with SharedPreferences, while
     * the others go to ACache.
     */
    private static final String KEY_KID = "kidid";
    private static final String KEY_PATIENT = "patient_id";
    private static final String KEY_CONCERN_PARENT = "concern_parent";
    private static final String KEY_DIAGNOSE_MAIN = "diagnosis_main";

    /**
     * Obtained once in the constructor; every method except the baby-nick pair reads and writes
     * through it.
     */
    private ACache mCache;

    public static AppCache getInstance(Context context) {
        // Locking on the class means two threads making the first call still build only one
        // instance; only the first caller's context is used, and contexts passed later are
        // ignored.
        synchronized (AppCache.class) {
            if (instance == null) {
                instance = new AppCache(context);
            }
            return instance;
        }
    }

    private AppCache(Context context) {
        mCache = ACache.get(context);
    }

    /**
     * 设置协议信息
     * 
     * @param str
     */
    public void setProtocl(String str) {
        mCache.put(KEY_PROTOCL, str);
    }

    /**
     * 获取协议信息
     * 
     * @return
     */
    public String getProtocl() {
        Object ser = mCache.getAsObject(KEY_PROTOCL);
        return ser == null ? null : (String) ser;
    }

    /**
     * 群聊信息
     * 
     * @param tid
     * @return
     */
    public Team getTeam(String tid) {
        // Each team gets its own entry, so a miss for one tid does not affect the others.
        Object ser = mCache.getAsObject(KEY_TEAM + "_" + tid);
        return ser == null ? null : (Team) ser;
    }

    /**
     * 保存群聊信息到缓存中
     * 
     * @param tid
     * @param team
     */
    public void setTeam(String tid, Team team) {
        mCache.put(KEY_TEAM + "_" + tid, team);
    }

    /**
     * 保存部分用户信息到缓存中
     * 
     * @param uid
     * @param author
     */
    public void setAuth(String uid, AuthorBean author) {
        mCache.put(KEY_AUTHOR + "_" + uid, author);
    }

    /**
     * 获取部分用户信息
     * 
     * @param uid
     * @return
     */
    public AuthorBean getAuth(String uid) {
        Object ser = mCache.getAsObject(KEY_AUTHOR + "_" + uid);
        return ser != null ? (AuthorBean) ser : null;
    }

    /**
     * 设置作者关系
     * 
     * @param u_d
     * @param authors
     */
    public void setConcernAuthors(String u_d, String authors) {
        // Callers must pass a JSON array that has the shape of List<AuthorBean>, because
        // getConcernAuthors parses this exact string.
        mCache.put(KEY_CONCERN_AUTHORS + "_" + u_d, authors);
    }

    /**
     * 设置关注的家长
     * 
     * @param u_d
     * @param authors
     */
    public void setConcernParent(String u_d, String authors) {
        // The string is read back by getConcernParent as List<ParentBean>.
        mCache.put(KEY_CONCERN_PARENT + "_" + u_d, authors);
    }

    /**
     * 获取作者列表
     * 
     * @param u_d
     * @return
     */
    public List<AuthorBean> getConcernAuthors(String u_d) {
        // Stays null, not an empty list, when nothing is cached for this user.
        List<AuthorBean> authors = null;
        String json = mCache.getAsString(KEY_CONCERN_AUTHORS + "_" + u_d);
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic type List<AuthorBean>, which
            // erasure would otherwise drop, so Gson builds AuthorBean elements rather than maps.
            Type type = new TypeToken<List<AuthorBean>>() {
            }.getType();
            // Gson throws JsonSyntaxException if the stored string is not valid JSON.
            authors = new Gson().fromJson(json, type);
        }
        return authors;
    }

    /**
     * 获取关注的家长列表
     *
     * @param u_d
     * @return
     */
    public List<ParentBean> getConcernParent(String u_d) {
        List<ParentBean> authors = null;
        String json = mCache.getAsString(KEY_CONCERN_PARENT + "_" + u_d);
        if (json != null) {
            Type type = new TypeToken<List<ParentBean>>() {
            }.getType();
            authors = new Gson().fromJson(json, type);
        }
        return authors;
    }

    /**
     * 获取讨论组
     * 
     * @param u_d
     * @return
     */
    public List<ChatGroupBean> getChatGroups(String u_d) {
        List<ChatGroupBean> groups = null;
        String json = mCache.getAsString(KEY_CHAT_GROUP + "_" + u_d);
        if (json != null) {
            Type type = new TypeToken<List<ChatGroupBean>>() {
            }.getType();
            groups = new Gson().fromJson(json, type);
        }
        return groups;
    }

    /**
     * 设置讨论组
     * 
     * @param u_d
     * @param groups
     */
    public void setChatGroups(String u_d, String groups) {
        // The string is stored as given; getChatGroups later parses it as List<ChatGroupBean>.
        mCache.put(KEY_CHAT_GROUP + "_" + u_d, groups);
    }

    /**
     * 保存图文数据到缓存中
     * 
     * @param detailId
     * @param cardDetailBean
     */
    public void setDetail(String detailId, CardDetailBean cardDetailBean) {
        // Paired with getDetail, which reads the same "detail_" + id key.
        mCache.put(KEY_DETAIL + "_" + detailId, cardDetailBean);
    }

    /**
     * 保存患者信息到缓存中
     * 
     * @param id
     * @param pi
     */
    public void setPatientInfo(String id, PatientInfo pi) {
        // Paired with getPatientInfo, which reads "patient_id_" + id.
        mCache.put(KEY_PATIENT + "_" + id, pi);
    }

    /**
     * 获取患者信息
     * 
     * @param id
     * @return
     */
    public PatientInfo getPatientInfo(String id) {
        Object ser = mCache.getAsObject(KEY_PATIENT + "_" + id);
        return ser != null ? (PatientInfo) ser : null;
    }

    public CardDetailBean getDetail(String detailId) {
        Object ser = mCache.getAsObject(KEY_DETAIL + "_" + detailId);
        return ser != null ? (CardDetailBean) ser : null;
    }

    /**
     * 获取首页内容
     * 
     * @param uid
     * @param type
     * @return
     */
    public MainPageBean getHomeCardInfo(String uid, int type) {
        // The key puts type before uid; for example type 2 and uid "u9" give "cardList_2_u9", so
        // each type is cached separately for each user.
        JSONObject json = mCache.getAsJSONObject(KEY_CARD_LIST + "_" + type + "_" + uid);
        // The JSONObject is turned back into text so that Gson can map it onto MainPageBean.
        return json != null ? new Gson().fromJson(json.toString(), MainPageBean.class) : null;
    }

    /**
     * 获取首页内容
     *
     * @param uid
     * @return
     */
    public DiagnoseDoctorMainPageBean getDiagnoseDoctorMainPageBean(String uid) {
        JSONObject json = mCache.getAsJSONObject(KEY_DIAGNOSE_MAIN + "_" + uid);
        return json != null ? new Gson().fromJson(json.toString(), DiagnoseDoctorMainPageBean.class) : null;
    }

    /**
     * 获取群频道信息
     *
     * @param teamId
     * @return
     */
    public List<ChannelBean> getChannelBeanList(String teamId) {
        List<ChannelBean> mChannelBeanList = null;
        // Keyed by team id rather than by user, so every user of the app shares one channel list
        // per team.
        String channelJson = mCache.getAsString(KEY_CHANNLE_BANE + "_" + teamId);
        if (channelJson != null) {
            Type type = new TypeToken<List<ChannelBean>>() {
            }.getType();
            mChannelBeanList = new Gson().fromJson(channelJson, type);
        }
        return mChannelBeanList;
    }

    /**
     * 设置首页内容
     * 
     * @param uid
     * @param type
     * @param value
     */
    public void setHomeCardInfo(String uid, int type, JSONObject value) {
        // Must build the key in the same type-then-uid order as getHomeCardInfo, or reads will
        // miss.
        mCache.put(KEY_CARD_LIST + "_" + type + "_" + uid, value);
    }

    /**
     * 设置首页内容
     *
     * @param uid
     * @param value
     */
    public void setDiagnoseDoctorMainPageBean(String uid, JSONObject value) {
        // Read back by getDiagnoseDoctorMainPageBean, which maps it onto
        // DiagnoseDoctorMainPageBean.
        mCache.put(KEY_DIAGNOSE_MAIN + "_" + uid, value);
    }

    /**
     * 设置群频道信息
     * 
     * @param teamId
     * @param json
     */
    public void setChannelBeanList(String teamId, String json) {
        mCache.put(KEY_CHANNLE_BANE + "_" + teamId, json);
    }

    /**
     * The nickname goes to SharedPreferences, not ACache; for example kid 7 is stored under
     * "kidid_7".
     */
    public void setBabyNick(Context context, int kid, String nick) {
        SharedPreferencesUtil.set(context, KEY_KID + "_" + kid, nick);
    }

    public String getBabyNick(Context context, int kid) {
        // Returns null when no nickname has been saved for this kid.
        return SharedPreferencesUtil.get(context, KEY_KID + "_" + kid, null);
    }
}
