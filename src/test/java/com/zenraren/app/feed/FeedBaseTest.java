package com.zenraren.app.feed;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenraren.app.AppTest;
import com.zenraren.app.Device;

import java.util.Arrays;
import java.util.Map;

import hprose.client.HproseClient;

/** What the feed tests share: their own verified doctors and cards on the backend, and the keyboard. */
public abstract class FeedBaseTest extends AppTest {
    private static int sPhone;
    private static HproseClient sClient;

    /** Calls the backend as another device would; returns the reply's result. */
    static Object call(String name, Object... args) throws Throwable {
        if (sClient == null) {
            sClient = HproseClient.create(Device.backend().getUrl());
        }
        return ((Map<?, ?>) sClient.invoke(name, args)).get("result");
    }

    /** A new doctor who sent credentials (verified at the next sign-in): {phone, token, id}. */
    static String[] doctor(String name) throws Throwable {
        Object account = null;
        String phone = null;
        while (account == null) {
            phone = "1660" + String.format("%07d", ++sPhone);
            call("AccountController_sendCode", phone);
            account = call("AccountController_register", phone, "abc123", Device.sms(phone), "t", "t", "t", "1*1");
        }
        Map<?, ?> ids = (Map<?, ?>) ((Map<?, ?>) account).get("account");
        String token = (String) ids.get("token");
        call("Setting_fillInfo", token, name, 0, null, "北京儿童医院", "儿内科", "主治医师", 0, 0);
        call("Setting_authInfo", token, "http://static.app-cdn.example/" + phone);
        return new String[]{phone, token, (String) ids.get("id")};
    }

    /** A card published by the doctor with this token; returns its id. */
    static String post(String token, int type, String title, String content, String... pics) throws Throwable {
        return (String) ((Map<?, ?>) call("CardController_cardPublish", token, type, title, content,
                Arrays.asList(pics), Arrays.asList(new String[0]))).get("id");
    }

    static Device login(String phone) throws Throwable {
        return new Device().loginWithPassword(phone, "abc123");
    }

    static String text(Device d, int id) {
        return ((TextView) d.activity().findViewById(id)).getText().toString();
    }

    /** Types the text into the field and presses the keyboard's send key. */
    static Device send(Device d, int field, String text) {
        EditText box = (EditText) d.activity().findViewById(field);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        return d.waitMs(1500);
    }
}
