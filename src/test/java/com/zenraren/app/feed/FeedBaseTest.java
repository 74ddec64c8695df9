package com.zenraren.app.feed;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenraren.app.AppTest;
import com.zenraren.app.Device;

import java.util.Arrays;
import java.util.Map;

import hprose.client.HproseClient;

/** What the feed tests share: their own verified doctors and cards on the backend, and the finger. */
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

    /** Scrolls the list on the screen down from its top until the target shows, as a finger would. */
    static Device scrollTo(Device d, String target) {
        AbsListView list = list(d.activity().getWindow().getDecorView());
        list.setSelection(0);
        d.waitMs(50);
        for (int i = 0; i < 150 && !d.shows(target); i++) {
            list.scrollListBy(100);
            d.waitMs(0);
        }
        return d;
    }

    private static AbsListView list(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger put down on the middle of v, moved down by dy in steps and lifted; dy 0 is a tap. */
    static Device touch(Device d, View v, float dy) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10 && dy != 0; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        return d.waitMs(100);
    }
}
