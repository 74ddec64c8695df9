// Stand-in for the IM SDK's client core: the Hprose link to the IM server stand-in, the login, the poll and the observers.
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import hprose.client.HproseHttpClient;

/**
 * Runs the client side by sending each call as a Hprose HTTP request to the address in the
 * zenraren.server system property, with the session token as the first argument. Events arrive
 * only through a poll every two seconds on one daemon thread. Each poll result is handed to the
 * main thread, where observers are called, and no new poll starts until that result is handled. A
 * generation number, raised on init, login and logout, drops results that belong to earlier
 * sessions. After a login fails without a token error, the poll keeps retrying it; a token error
 * during polling fires KICKOUT.
 */
final class ImCore {
    // server reply codes: the token is not (or no longer) valid; a request that threw
    static final int CODE_TOKEN = 302;
    static final int CODE_EXCEPTION = 1000;
    static final long POLL_MS = 2000;

    static final Gson GSON = new Gson();
    static Context sContext;
    static SDKOptions sOptions;
    static Handler sMain;
    static ScheduledExecutorService sExec;
    static HproseHttpClient sClient;
    // bumped on every init, login and logout: results of work started before are dropped
    static volatile int sGen;
    static volatile String sToken;
    // set once the server has accepted the login
    static volatile String sAccount;
    static volatile LoginInfo sLogin;
    // the server's event counter that the last poll reached
    static volatile long sSeq;
    // a poll result waits for the main thread; no new poll until it is handled
    static volatile boolean sDispatching;
    static ScheduledFuture<?> sPoll;
    static boolean sNotify = true;
    static MsgAttachmentParser sParser;
    // messages this client sent: the poll does not hand them to the receive observers
    static final Set<String> sSent = new HashSet<>();
    static final Map<String, Integer> sEnterErrors = new HashMap<>();

    static final Obs<StatusCode> STATUS = new Obs<>();
    static final Obs<List<IMMessage>> RECEIVE = new Obs<>();
    static final Obs<List<RecentContact>> RECENT = new Obs<>();
    static final Obs<SystemMessage> SYSTEM = new Obs<>();
    static final Obs<List<Team>> TEAM = new Obs<>();
    static final Obs<List<ChatRoomMessage>> ROOM = new Obs<>();

    static void init(Context context, LoginInfo info, SDKOptions options) {
        stop();
        if (sExec != null) {
            sExec.shutdownNow();
        }
        for (Obs<?> obs : new Obs<?>[]{STATUS, RECEIVE, RECENT, SYSTEM, TEAM, ROOM}) {
            obs.mList.clear();
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sOptions = options;
        sMain = new Handler(Looper.getMainLooper());
        sExec = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "nim-client");
            thread.setDaemon(true);
            return thread;
        });
        sClient = new HproseHttpClient(System.getProperty("zenraren.server", "http://127.0.0.1:8080/hprose"));
        sNotify = true;
        sParser = null;
        sSent.clear();
        sEnterErrors.clear();
        if (info != null) {
            login(info);
        }
    }

    static AbortableFuture<LoginInfo> login(final LoginInfo info) {
        stop();
        sLogin = info;
        sToken = info.getToken();
        STATUS.fire(StatusCode.LOGINING);
        return new ImCall<LoginInfo>("login", info.getAccount()) {
            @Override
            LoginInfo onData(JsonElement data) {
                loggedIn(data.getAsLong());
                return info;
            }

            @Override
            void onFail(int code) {
                if (code == CODE_TOKEN) {
                    stop();
                    STATUS.fire(StatusCode.PWD_ERROR);
                } else {
                    // the poll tries the login again
                    STATUS.fire(StatusCode.NET_BROKEN);
                    startPoll();
                }
            }
        };
    }

    static void logout() {
        stop();
        STATUS.fire(StatusCode.UNLOGIN);
    }

    private static void stop() {
        sGen++;
        sAccount = null;
        sLogin = null;
        sToken = null;
        sDispatching = false;
        if (sPoll != null) {
            sPoll.cancel(false);
            sPoll = null;
        }
    }

    private static void loggedIn(long seq) {
        sAccount = sLogin.getAccount();
        sSeq = seq;
        STATUS.fire(StatusCode.LOGINED);
        startPoll();
    }

    private static void startPoll() {
        if (sPoll == null) {
            final int gen = sGen;
            sPoll = sExec.scheduleWithFixedDelay(() -> poll(gen), POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
        }
    }

    // on the client thread: logs in if that has not reached the server yet, else fetches what others did
    private static void poll(int gen) {
        LoginInfo info = sLogin;
        if (gen != sGen || sDispatching || info == null) {
            return;
        }
        try {
            if (sAccount == null) {
                final long seq = invoke("login", info.getAccount()).getAsLong();
                post(gen, () -> loggedIn(seq));
            } else {
                final JsonObject data = invoke("poll", sSeq).getAsJsonObject();
                post(gen, () -> dispatch(data));
            }
        } catch (Failed e) {
            if (e.code == CODE_TOKEN) {
                post(gen, () -> {
                    stop();
                    STATUS.fire(StatusCode.KICKOUT);
                });
            }
        } catch (Exception e) {
            // the server cannot be reached: the next round tries again
        }
    }

    private static void post(final int gen, final Runnable task) {
        sDispatching = true;
        sMain.post(() -> {
            if (gen == sGen) {
                sDispatching = false;
                task.run();
            }
        });
    }

    private static void dispatch(JsonObject data) {
        sSeq = data.get("seq").getAsLong();
        List<IMMessage> messages = new ArrayList<>();
        for (IMMessage message : list(data.get("msgs"), IMMessage.class)) {
            if (!sSent.remove(message.uuid)) {
                messages.add(message);
            }
        }
        if (!messages.isEmpty()) {
            RECEIVE.fire(messages);
            notifyBar(messages.get(messages.size() - 1));
        }
        List<RecentContact> recents = list(data.get("recents"), RecentContact.class);
        if (!recents.isEmpty()) {
            RECENT.fire(recents);
        }
        for (SystemMessage message : list(data.get("sysmsgs"), SystemMessage.class)) {
            SYSTEM.fire(message);
        }
        List<Team> teams = list(data.get("teams"), Team.class);
        if (!teams.isEmpty()) {
            TEAM.fire(teams);
        }
        List<ChatRoomMessage> roomMessages = new ArrayList<>();
        for (ChatRoomMessage message : list(data.get("roomMsgs"), ChatRoomMessage.class)) {
            if (!sSent.remove(message.uuid)) {
                roomMessages.add(message);
            }
        }
        if (!roomMessages.isEmpty()) {
            ROOM.fire(roomMessages);
        }
    }

    // shows a received message in the status bar while notifications are on
    private static void notifyBar(IMMessage message) {
        StatusBarNotificationConfig config = sOptions != null ? sOptions.statusBarNotificationConfig : null;
        if (!sNotify || config == null || message.fromAccount.equals(sAccount)) {
            return;
        }
        String nick = sOptions.userInfoProvider != null ? sOptions.userInfoProvider.getDisplayNameForMessageNotifier(
                message.fromAccount, message.sessionId, message.sessionType) : null;
        if (nick == null) {
            nick = message.fromAccount;
        }
        String text = sOptions.messageNotifierCustomization != null ? sOptions.messageNotifierCustomization.makeNotifyContent(nick, message) : null;
        if (text == null) {
            text = message.content;
        }
        Intent intent = new Intent(sContext, config.notificationEntrance).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(sContext)
                .setSmallIcon(config.notificationSmallIconId)
                .setContentTitle(nick)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(sContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(message.sessionId.hashCode(), notification);
    }

    // calls the server's Im_<name>(token, args...); returns the reply's data or throws Failed with its code
    static JsonElement invoke(String name, Object... args) throws Exception {
        Object[] all = new Object[args.length + 1];
        all[0] = sToken;
        System.arraycopy(args, 0, all, 1, args.length);
        String reply;
        try {
            reply = sClient.invoke("Im_" + name, all, String.class);
        } catch (Exception e) {
            throw e;
        } catch (Throwable e) {
            throw new Exception(e);
        }
        JsonObject object = GSON.fromJson(reply, JsonObject.class);
        int code = object.get("code").getAsInt();
        if (code != 200) {
            throw new Failed(code);
        }
        return object.get("data");
    }

    // a call that the caller waits for, in order with the other calls; null when it failed
    static JsonElement block(final String name, final Object... args) {
        try {
            return sExec.submit(() -> invoke(name, args)).get();
        } catch (Exception e) {
            return null;
        }
    }

    static <T> List<T> list(JsonElement element, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(one(item, type));
            }
        }
        return list;
    }

    // a model from the server's JSON, with its attachment turned into an object by the registered parser
    static <T> T one(JsonElement element, Class<T> type) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        T item = GSON.fromJson(element, type);
        if (item instanceof IMMessage) {
            ((IMMessage) item).attachment = parse(((IMMessage) item).attach);
        } else if (item instanceof RecentContact) {
            ((RecentContact) item).attachment = parse(((RecentContact) item).attach);
        }
        return item;
    }

    private static MsgAttachment parse(String attach) {
        return attach != null && sParser != null ? sParser.parse(attach) : null;
    }

    static final class Failed extends Exception {
        final int code;

        Failed(int code) {
            super("IM server code " + code);
            this.code = code;
        }
    }

    // observers of one kind; registered, unregistered and called on the main thread
    static final class Obs<T> {
        final List<Observer<T>> mList = new ArrayList<>();

        void observe(Observer<T> observer, boolean register) {
            mList.remove(observer);
            if (register) {
                mList.add(observer);
            }
        }

        void fire(T event) {
            for (Observer<T> observer : new ArrayList<>(mList)) {
                observer.onEvent(event);
            }
        }
    }
}
