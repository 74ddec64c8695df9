package com.zenraren.app.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.zenraren.app.AppTest;
import com.zenraren.app.Device;
import com.zenraren.app.ZenraRenApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import hprose.client.HproseHttpClient;

/** Helpers of the account tests: new accounts on the backend, a fresh process, the gallery, the status bar. */
public abstract class AccountTest extends AppTest {
    private static int sNext;

    /** The app's statics outlive a test in this JVM, a process's do not: each test starts and ends as a process. */
    @Before
    public void startProcess() {
        endProcess();
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void endProcess() {
        ZenraRenApp.setAccount(null);
        ZenraRenApp.hasLoginActivity = false;
    }

    /** The user leaves every screen, the process ends, and the app starts again from the launcher. */
    Device restart(Device d) throws IOException {
        while (d.activity() != null) {
            d.activity().finish();
            d.waitMs(0);
        }
        startProcess();
        return new Device();
    }

    /** A phone number no other test uses. */
    String newPhone() {
        return String.format("166%03d%05d", Math.abs(getClass().getSimpleName().hashCode()) % 1000, ++sNext);
    }

    /** Calls the backend directly, as another phone would; the reply's result (fails on a code other than 0). */
    static Object call(String function, Object... args) {
        try {
            Map<?, ?> reply = (Map<?, ?>) new HproseHttpClient(Device.backend().getUrl()).invoke(function, args);
            if (((Number) reply.get("code")).intValue() != 0) {
                throw new IllegalStateException(function + ": " + reply.get("msg"));
            }
            return reply.get("result");
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers the phone with password abc123 on another phone; the new account (id, token). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> register(String phone) {
        call("AccountController_sendCode", phone);
        return (Map<String, Object>) ((Map<?, ?>) call("AccountController_register", phone, "abc123", Device.sms(phone),
                "other", "", "", "")).get("account");
    }

    /** A registered doctor whose credentials have been sent (verified at the next sign-in); the account. */
    static Map<String, Object> doctor(String phone, String name) {
        Map<String, Object> account = register(phone);
        call("Setting_fillInfo", account.get("token"), name, 0, "", "北京儿童医院", "儿内科", "住院医师", 0, 0);
        call("Setting_authInfo", account.get("token"), "http://static.app-cdn.example/auth");
        return account;
    }

    /** Another user sends a chat message to this account. */
    static void message(Map<String, Object> from, String to, String text) {
        String json = "{\"uuid\":\"" + UUID.randomUUID() + "\",\"sessionId\":\"" + to
                + "\",\"sessionType\":\"P2P\",\"msgType\":\"text\",\"content\":\"" + text + "\"}";
        try {
            new HproseHttpClient(Device.backend().getUrl()).invoke("Im_sendMessage", new Object[]{from.get("token"), json});
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the status bar shows a notification with this text. */
    static boolean notified(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A small photo on the phone, for the gallery to hand back. */
    static String photo() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo.getPath();
    }
}
