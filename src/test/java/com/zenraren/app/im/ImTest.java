package com.zenraren.app.im;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenraren.app.AppTest;
import com.zenraren.app.Device;

import java.util.LinkedHashMap;
import java.util.Map;

import hprose.client.HproseHttpClient;

/**
 * What the IM tests share: the other people of an exchange act through the backend and the IM server
 * as their own apps would, while the device is the app of one of them.
 */
public abstract class ImTest extends AppTest {
    private static HproseHttpClient sClient;

    /** A remote function of the backend or (Im_*) of the IM server; IM replies come back as their data. */
    static Object call(String name, Object... args) throws Throwable {
        if (sClient == null) {
            sClient = new HproseHttpClient(Device.backend().getUrl());
        }
        Object reply = sClient.invoke(name, args);
        if (!name.startsWith("Im_")) {
            return ((Map<?, ?>) reply).get("result");
        }
        JsonObject json = new Gson().fromJson((String) reply, JsonObject.class);
        if (json.get("code").getAsInt() != 200) {
            throw new IllegalStateException(name + ": " + reply);
        }
        return json.get("data");
    }

    /** A verified doctor, registered and reviewed through the backend: {id, token}. */
    static String[] doctor(String phone, String name) throws Throwable {
        call("AccountController_sendCode", phone);
        call("AccountController_register", phone, "abc123", Device.sms(phone), "test", "test", "test", "720*1280");
        String token = login(phone)[1];
        call("Setting_fillInfo", token, name, 0, "", "北京儿童医院", "儿科", "主治医师", 0, 0);
        call("Setting_authInfo", token, "http://static.example/auth.png");
        return login(phone);
    }

    static String[] login(String phone) throws Throwable {
        Map<?, ?> account = (Map<?, ?>) ((Map<?, ?>) call("AccountController_login", phone, "abc123", "1")).get("account");
        return new String[]{String.valueOf(account.get("id")), (String) account.get("token")};
    }

    /** A team that owner makes, inviting the others; returns its id. */
    static String team(String[] owner, String name, String[]... invited) throws Throwable {
        StringBuilder members = new StringBuilder();
        for (String[] m : invited) {
            members.append(members.length() == 0 ? "" : ",").append('"').append(m[0]).append('"');
        }
        JsonElement team = (JsonElement) call("Im_newTeam", owner[1], name, null, name + "的简介", "Advanced", "[" + members + "]");
        return team.getAsJsonObject().get("id").getAsString();
    }

    /** A text message from someone's own app. */
    static void send(String[] from, String sessionType, String to, String text) throws Throwable {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("sessionId", to);
        msg.put("sessionType", sessionType);
        msg.put("msgType", "text");
        msg.put("content", text);
        call("Im_sendMessage", from[1], new Gson().toJson(msg));
    }
}
