/*
 * Client-side stubs for a remote Hprose service: each public method names one remote function and
 * packs its parameters, in order, into an Object array for invoke. invoke logs the call, starts an
 * asynchronous request on one shared HproseHttpClient, and hands the reply or error to the
 * NetCallback, which carries it to its Handler's thread. The client and the singleton are static
 * and are created under a lock in getInstance, and since the constructor is private, callers reach
 * the stubs only through getInstance.
 */
package com.zenraren.app.net;

import android.util.Log;

import hprose.client.HproseHttpClient;
import hprose.common.HproseCallback;
import hprose.common.HproseErrorEvent;

import java.util.List;

public class NetManager {
    /**
     * Read once at class load from the zenraren.server system property, falling back to the
     * built-in address when the property is unset.
     */
    private static final String SERVER_ADDRESS = System.getProperty("zenraren.server", "https://api.example/app/hprose");


    /**
     * Static and shared by every call; each invoke picks the remote function by name, not by
     * client.
     */
    private static HproseHttpClient httpClient;

    private static NetManager instance;

    /**
     * Only reached from getInstance, inside its lock, so the null check in createHttpClient is not
     * raced here.
     */
    private NetManager() {
        createHttpClient();
    }

    public static NetManager getInstance() {
        synchronized (NetManager.class) {
            if (instance == null) {
                instance = new NetManager();
            }
            // Rebuilds the client if the static field is null while the instance already exists.
            if (httpClient == null) {
                createHttpClient();
            }
        }
        return instance;
    }


    /**
     * Guarded by a null check, so a second call keeps the existing client and its service address.
     */
    private static void createHttpClient() {
        if (httpClient == null) {
            httpClient = new HproseHttpClient();
            httpClient.useService(SERVER_ADDRESS);
        }
    }

    public void getConcernUsers(String token, NetCallback callback) {
        // Every stub passes its parameters by position, so the order in the array must match what
        // the remote function expects.
        invoke("ConcernController_myConcernUsers", new Object[]{token}, callback);
    }

    // 报名课程
    public void joinCourse(String token, String cid, NetCallback callback) {
        // The course id goes second, after the token.
        invoke("CardController_classSignUp", new Object[]{token, cid}, callback);
    }

    //视频评论列表
    public void loadVideoCommentList(String token, String videoId, int pageIndex, NetCallback callback) {
        // pageIndex is passed through unchanged, as an int after the video id.
        invoke("CardController_videoRemarkList", new Object[]{token, videoId, pageIndex}, callback);
    }

    //协议 注册协议
    public void loadProtocl(NetCallback callback) {
        // Takes no token and sends an empty argument array.
        invoke("AccountController_getProtocl", new Object[]{}, callback);
    }

    // 获取分享文章地址等信息
    public void loadShareContent(String token, String cid, NetCallback callback) {
        invoke("CardController_shareInfo", new Object[]{token, cid}, callback);
    }

    // 搜索医院
    public void searchHospital(String token, String hpName, NetCallback callback) {
        invoke("Setting_searchHospital", new Object[]{token, hpName}, callback);
    }

    public void searchUniversity(String token, String university, NetCallback callback) {
        // Same shape as searchHospital: token first, then the search text.
        invoke("Setting_searchUniversity", new Object[]{token, university}, callback);
    }

    public void setPassword(String token, String originPwd, String newPwd, NetCallback callback) {
        invoke("AccountController_setPwd", new Object[]{token, originPwd, newPwd}, callback);
    }

    public void searchUsers(String token, String key, NetCallback callback) {
        invoke("AccountController_search", new Object[]{token, key}, callback);
    }

    public void getAtList(String token, NetCallback callback) {
        invoke("AccountController_getAtList", new Object[]{token}, callback);
    }

    public void getUserCards(String token, String uid, int pageIndex, NetCallback callback) {
        invoke("Setting_myCards", new Object[]{token, uid, pageIndex}, callback);
    }

    public void getUserBrief(String token, String uid, NetCallback callback) {
        invoke("Setting_getResume", new Object[]{token, uid}, callback);
    }

    public void setUserBrief(String token, String breif, NetCallback callback) {
        // The text is sent as given; nothing here trims it or checks its length.
        invoke("Setting_setResume", new Object[]{token, breif}, callback);
    }

    public void getUserFavoriteCards(String token, int pageIndex, NetCallback callback) {
        invoke("Setting_myFavorCards", new Object[]{token, pageIndex}, callback);
    }

    public void getUserClassCards(String token, NetCallback callback) {
        invoke("CardController_myClass", new Object[]{token}, callback);
    }

    public void getUserFans(String token, int pageIndex, NetCallback callback) {
        invoke("Setting_myFans", new Object[]{token, pageIndex}, callback);
    }

    public void getBlackList(String token, NetCallback callback) {
        // Only the token is sent; the list comes back through the callback.
        invoke("RelationController_blacklList", new Object[]{token}, callback);
    }

    public void focusUser(String token, String uid, NetCallback callback) {
        invoke("ConcernController_concernUser", new Object[]{token, uid}, callback);
    }

    public void cancelBlack(String token, String uid, NetCallback callback) {
        invoke("RelationController_cancelBlack", new Object[]{token, uid}, callback);
    }

    public void checkAppUpdate(String token, int version, NetCallback callback) {
        // version is an int, so the server receives a number here, unlike the string clientVersion
        // that login sends.
        invoke("Setting_versionCheck", new Object[]{token, version}, callback);
    }

    public void addBlack(String token, String uid, NetCallback callback) {
        invoke("RelationController_addBlack", new Object[]{token, uid}, callback);
    }

    public void unfocusUser(String token, String uid, NetCallback callback) {
        invoke("ConcernController_cancelConcernUser", new Object[]{token, uid}, callback);
    }

    public void favoritCard(String token, String cid, NetCallback callback) {
        invoke("ConcernController_concernCard", new Object[]{token, cid}, callback);
    }

    public void unfavoritCard(String token, String cid, NetCallback callback) {
        invoke("ConcernController_cancelConcernCard", new Object[]{token, cid}, callback);
    }

    public void sendCode(String userPhone, NetCallback callback) {
        // One of the calls that send no token; only the phone number goes out.
        invoke("AccountController_sendCode", new Object[]{userPhone}, callback);
    }

    public void register(String phone, String pwd, String vCode,
                         String clientId, String platform, String deviceType,
                         String screenSize,
                         NetCallback callback) {
        // Seven positional values; swapping two String parameters still compiles but sends them to
        // the wrong remote slots.
        invoke("AccountController_register", new Object[]{phone, pwd, vCode, clientId, platform, deviceType, screenSize}, callback);
    }

    public void login(String userPhone, String passwd, String clientVersion, NetCallback callback) {
        // Sends the client version as a string, along with the phone number and password.
        invoke("AccountController_login", new Object[]{userPhone, passwd, clientVersion}, callback);
    }

    public void loginCode(String userPhone, String vCode, String clientVersion, String clientId, String platform, String deviceType, String screenSize, NetCallback callback) {
        // Unlike login, this also sends the client id, platform, device type and screen size, in
        // the same order register uses after its first three values.
        invoke("AccountController_loginCode", new Object[]{userPhone, vCode, clientVersion, clientId, platform, deviceType, screenSize}, callback);
    }

    public void tourist(String clientId, String platform, String deviceType, String screenSize, NetCallback callback) {
        // No phone number or token: only the four device values, in the order register also uses.
        invoke("AccountController_tourist", new Object[]{clientId, platform, deviceType, screenSize}, callback);
    }

    public void resetPassword(String userPhone, String vCode, String newPwd, NetCallback callback) {
        // Identifies the user by phone number and code, while setPwdByCode below uses a token
        // instead.
        invoke("AccountController_resetPwd", new Object[]{userPhone, vCode, newPwd}, callback);
    }

    public void setPwdByCode(String token, String vCode, String newPwd, NetCallback callback) {
        invoke("AccountController_setPwdByCode", new Object[]{token, vCode, newPwd}, callback);
    }

    public void publish(String token, int type, String title, String content, List<String> fids,
                        List<String> atList, NetCallback callback) {
        // fids and atList travel as List objects, and the Hprose serializer encodes them.
        invoke("CardController_cardPublish", new Object[]{token, type, title, content, fids, atList}, callback);
    }

    public void getHomeData2PageTurn(String token, int ctime, int page, int type, NetCallback callback) {
        // Paging sends both a ctime and a page number, while refresh sends only ctime and index
        // sends neither.
        invoke("IndexController_pageTurn", new Object[]{token, ctime, page, type}, callback);
    }

    public void getHomeData2PageIndex(String token, int type, NetCallback callback) {
        invoke("IndexController_index", new Object[]{token, type}, callback);
    }

    public void getHomeData2PageRefresh(String token, int ctime, int type, NetCallback callback) {
        invoke("IndexController_refresh", new Object[]{token, ctime, type}, callback);
    }

    public void getUserMainPage(String token, String uid, NetCallback callback) {
        invoke("Setting_mainPage", new Object[]{token, uid}, callback);
    }

    public void getDetail(String token, String cid, NetCallback callback) {
        invoke("CardController_cardDetail", new Object[]{token, cid}, callback);
    }

    public void fillUserInfo(String token, String userName, Integer type, String icon, String hospital, String sector, String title, Integer sex, Integer age, NetCallback callback) {
        // type, sex and age are Integer rather than int, so any of them can be sent as null.
        invoke("Setting_fillInfo", new Object[]{token, userName, type, icon, hospital, sector, title, sex, age}, callback);
    }

    public void uploadAuidoForApp(String token, String url, String orderId, Integer dur, Integer size, String md5, NetCallback callback) {
        // dur and size are Integer, like the same fields of AudioInfoBean, so either may be sent
        // as null.
        invoke("WeixinController_uploadAuidoForApp", new Object[]{token, url, orderId, dur, size, md5}, callback);
    }

    public void fillUserAuth(String token, String auth, NetCallback callback
    ) {
        invoke("Setting_authInfo", new Object[]{token, auth}, callback);
    }

    //获取协议网址
    public void getProtocolUrl(String token, NetCallback callback) {
        invoke("DiagnoseController_getProtocolUrl", new Object[]{token}, callback);
    }

    public void like(String token, String cid, NetCallback callback) {
        invoke("CardController_cardLike", new Object[]{token, cid}, callback);
    }

    public void comment(String token, String cid, String remark, String remarkId, NetCallback callback) {
        invoke("CardController_cardRemark", new Object[]{token, cid, remark, remarkId}, callback);
    }

    public void videoComment(String token, String videoId, String remark, String rid, NetCallback callback) {
        invoke("CardController_videoRemark", new Object[]{token, videoId, remark, rid}, callback);
    }

    public void getMoreRemark(String token, String cid, int page, NetCallback callback) {
        invoke("CardController_moreRemark", new Object[]{token, cid, page}, callback);
    }

    public void getQiniuToken(String token, NetCallback callback) {
        // Only the token goes out, and the reply reaches the caller through the callback, as with
        // every other stub.
        invoke("AccountController_qiniuToken", new Object[]{token}, callback);
    }

    public void suggest(String token, String content, String contactWay, NetCallback callback) {
        invoke("Setting_suggestion", new Object[]{token, content, contactWay}, callback);
    }

    public void report(String token, String target, String reason, NetCallback callback) {
        invoke("AccountController_report", new Object[]{token, target, reason}, callback);
    }

    public void getCompanyInfo(String token, NetCallback callback) {
        invoke("AccountController_companyInfo", new Object[]{token}, callback);
    }

    public void getDepartment(String token, NetCallback callback) {
        invoke("AccountController_sectorList", new Object[]{token}, callback);
    }

    public void getReportCardTime(String token, List cids, NetCallback callback) {
        // cids is a raw List, so a list of any element type compiles here.
        invoke("CardController_reportCardTime", new Object[]{token, cids}, callback);
    }

    //创建频道
    public void createChannel(String token, String gid, String name, NetCallback callback) {
        invoke("LiveRadioController_createChannel", new Object[]{token, gid, name}, callback);
    }

    //获取视频列表
    public void getVideoList(String token, String gid, String cid, NetCallback callback) {
        invoke("LiveRadioController_videolist", new Object[]{token, gid, cid}, callback);
    }

    //获取频道状态
    public void getChannelStatus(String token, String channelId, NetCallback callback) {
        invoke("LiveRadioController_getChannelStatus", new Object[]{token, channelId}, callback);
    }

    //判断视频状态
    public void getVideoInfo(String token, String videoId, NetCallback callback) {
        invoke("LiveRadioController_videoInfo", new Object[]{token, videoId}, callback);
    }

    //获取创建过的频道列表
    public void getChannels(String token, String gid, NetCallback callback) {
        invoke("LiveRadioController_getChannels", new Object[]{token, gid}, callback);
    }

    //回答问题
    public void orderAnswer(String token, String orderId, int status, NetCallback callback) {
        invoke("DiagnoseController_orderAnswer", new Object[]{token, orderId, status}, callback);
    }

    //请求订单完成
    public void orderComplete(String token, String orderId, NetCallback callback) {
        invoke("DiagnoseController_orderComplete", new Object[]{token, orderId}, callback);
    }

    //获取专家群列表
    public void getDiagnoseGroup(String token, NetCallback callback) {
        invoke("DiagnoseController_getDiagnoseGroup", new Object[]{token}, callback);
    }

    //开通医生会诊
    public void openDoctorDiagnose(String token, NetCallback callback) {
        invoke("DiagnoseController_openDoctorDiagnose", new Object[]{token}, callback);
    }

    //会诊医生首页
    public void diagnoseDoctorIndex(String token, NetCallback callback) {
        invoke("DiagnoseController_diagnoseDoctorIndex", new Object[]{token}, callback);
    }

    //获取 我诊断过的孩子 的家长信息列表
    public void myPatientParents(String token, NetCallback callback) {
        invoke("DiagnoseController_myPatientParents", new Object[]{token}, callback);
    }

    //获取 指定家长的订单列表
    public void getDoctorParentsOrders(String token, String parents, NetCallback callback) {
        // The parents value is a single string, passed after the token.
        invoke("DiagnoseController_doctorParentsOrders", new Object[]{token, parents}, callback);
    }

    private void invoke(String name, Object[] arguments, final NetCallback callback) {
        // Logs the remote name and, for each argument, only its simple class name or nil, never
        // the value itself.
        Log.d("net url", name);
        for (Object v : arguments) {
            Log.d("net params", v != null ? v.getClass().getSimpleName() : "nil");
        }
        // Taken before the request starts, so the delay check below measures the whole round trip.
        final long startTime = System.currentTimeMillis();
        try {
            // Both handlers call into the NetCallback, which re-posts to its Handler, so success
            // and error run on that Handler's thread rather than on the thread that delivers the
            // reply.
            httpClient.invoke(name, arguments, new HproseCallback<Object>() {
                public void handler(Object result, Object[] arguments) {
                    // 响应过快时稍作延迟
                    if (System.currentTimeMillis() - startTime <= 1000) {
                        // Replies that arrive within 1000 ms are held for another 500 ms, so one
                        // arriving at 300 ms is delivered at about 800 ms and one at 1200 ms
                        // passes at once. The sleep blocks whichever thread runs this handler.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // These arguments are the ones given to this handler, which shadow the
                    // method's own parameter.
                    callback.sendSuccess(result, arguments);
                }
            }, new HproseErrorEvent() {
                public void handler(String name, Throwable e) {
                    // Passes the handler's name argument, not the Throwable, so the exception text
                    // never reaches the callback.
                    callback.sendError(name);
                }
            });
        } catch (Throwable e) {
            // A failure thrown while starting the call is only printed, and the callback then gets
            // neither success nor error.
            e.printStackTrace();
        }


    }
}
