package com.zenraren.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/**
 * The device: the backend stand-in on a free loopback port, the app started as Android starts it (the
 * Application from the manifest, then the launcher activity), and its screen and touch.
 */
public class Device {
    private static BackendServer sServer;
    private static final Map<String, String> sSms = new HashMap<>();
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<Intent, ActivityController<?>> mCallers = new IdentityHashMap<>();
    private final Map<Activity, Object[]> mRequests = new HashMap<>();
    private final Set<Activity> mStopped = new HashSet<>();
    private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<>();
    private String mLastToast;

    /**
     * Starts the backend once for the whole run (the app's clients keep the address they first read)
     * and keeps the SMS codes it prints, as the phone shows them.
     */
    public static synchronized BackendServer backend() throws IOException {
        if (sServer == null) {
            System.setOut(new PrintStream(System.out, true) {
                @Override
                public void println(String line) {
                    super.println(line);
                    Matcher m = Pattern.compile("SMS to (\\S+): (\\S+)").matcher(String.valueOf(line));
                    if (m.matches()) {
                        sSms.put(m.group(1), m.group(2));
                    }
                }
            });
            sServer = BackendServer.start(0, System.getProperty("data"));
            System.setProperty("zenraren.server", sServer.getUrl());
            System.setProperty("zenraren.upload", "http://127.0.0.1:" + sServer.getPort());
        }
        return sServer;
    }

    /** The last SMS code sent to this phone. */
    public static String sms(String phone) {
        return sSms.get(phone);
    }

    /** Opens the launcher activity with the permissions the user allows. */
    public Device() throws IOException {
        backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launcher);
        follow();
    }

    /** The open activity of this class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> cls) {
        for (ActivityController<? extends Activity> c : mStack) {
            if (c.get().getClass() == cls) {
                return (T) c.get();
            }
        }
        return null;
    }

    /** From the launcher on a first run: welcome, guide, the login screen in password mode, logged in. */
    public Device loginWithPassword(String phone, String password) {
        waitMs(3500).swipe("left").swipe("left").tap("Btn_login").tap("RelativeLayout_login_password");
        type("EditText_phoneNum", phone).type("EditText_password", password).tap("Btn_login");
        return waitMs(3000);
    }

    public Activity activity() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** Runs the looper and the clock for ms, letting replies from the servers arrive. */
    public Device waitMs(long ms) {
        for (long t = 0; t <= ms; t += 50) {
            try {
                Thread.sleep(t == 0 ? 0 : 50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t == 0 ? 0 : 50));
            for (View root : roots()) {
                scroll(root);
            }
            follow();
        }
        return this;
    }

    public Device tap(String target) {
        View v = find(target);
        if (v == null) {
            throw new IllegalStateException("no view " + target);
        }
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView) && !row.isClickable()) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView && !row.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        return waitMs(0);
    }

    public Device type(String target, String text) {
        View v = find(target);
        if (!(v instanceof EditText)) {
            throw new IllegalStateException("no field " + target);
        }
        ((EditText) v).setText(text);
        return waitMs(0);
    }

    /** Swipes the top pager to its next page ("left") or its previous one ("right"). */
    public Device swipe(String direction) {
        ViewPager pager = null;
        for (View root : roots()) {
            ViewPager found = pager(root);
            pager = found == null ? pager : found;
        }
        if (pager == null) {
            throw new IllegalStateException("nothing to swipe");
        }
        pager.setCurrentItem(pager.getCurrentItem() + ("right".equals(direction) ? -1 : 1), true);
        return waitMs(500);
    }

    /** Moves on the smooth scrolls (a pager turning a page) as each drawn frame does on a device. */
    private static void scroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static ViewPager pager(View v) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the back key on the top window (a dialog, a popup or the activity). */
    public Device back() {
        List<View> roots = roots();
        if (!roots.isEmpty()) {
            View top = roots.get(roots.size() - 1);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        return waitMs(0);
    }

    public Device shot(String file) throws IOException {
        View root = roots().get(roots().size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return this;
    }

    /** The screen: the activity, a toast that showed, and each visible view's id name, class and text. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = activity();
        sb.append("== ").append(a == null ? "(no activity)" : a.getClass().getName()).append('\n');
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(mLastToast)) {
            sb.append("toast: ").append(toast).append('\n');
        }
        mLastToast = toast;
        for (View root : roots()) {
            dump(root, 0, sb);
        }
        return sb.toString();
    }

    /** True when a visible view shows this text (or contains it). */
    public boolean shows(String text) {
        return find(text) != null;
    }

    /** Shown and on the screen (not on a pager's page out of sight). */
    private static boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (!visible(v)) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), id != null || text != null ? depth + 1 : depth, sb);
            }
        }
    }

    private View find(String target) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), target, true);
            if (v == null) {
                v = find(roots.get(i), target, false);
            }
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String target, boolean exact) {
        if (!visible(v)) {
            return null;
        }
        if (exact && target.equals(idName(v))) {
            return v;
        }
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (exact ? text.equals(target) : text.contains(target)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), target, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() < 0x01000000) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The windows on the screen, bottom first: the top activity, its dialogs and popups. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> list = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                Context c = v.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                // the top activity's windows (its own, its dialogs and popups); the ones beneath are covered
                if (v.isShown() && (!(c instanceof Activity) || c == activity())) {
                    list.add(v);
                }
            }
            return list;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the activities and services the app started, closes the finished ones and hands on their results. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = openStarted() | closeFinished();
        }
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            Activity a = c.get();
            if (!a.isFinishing()) {
                continue;
            }
            changed = true;
            boolean top = i == mStack.size() - 1;
            mStack.remove(i);
            i = Math.min(i, mStack.size());
            Object[] request = mRequests.remove(a);
            if (request != null && mStack.contains(request[0])) {
                shadowOf(((ActivityController<?>) request[0]).get()).receiveResult((Intent) request[1],
                        shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (mStopped.add(a)) {
                c.pause().stop();
            }
            c.destroy();
            mStopped.remove(a);
            ActivityController<? extends Activity> under = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
            if (top && under != null && mStopped.remove(under.get())) {
                under.restart().resume();
            }
        }
        return changed;
    }

    private boolean openStarted() {
        boolean changed = false;
        // the list is the whole app's: the activity on top started them
        ActivityController<? extends Activity> top = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        ShadowActivity.IntentForResult r;
        while (top != null && (r = shadowOf(top.get()).getNextStartedActivityForResult()) != null) {
            if (r.requestCode >= 0) {
                mCallers.put(r.intent, top);
            }
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(next);
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            open(next);
            changed = true;
        }
        return changed;
    }

    /** Creates a service the app started, once, and hands it the start. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> c = mServices.get(cls);
            if (c == null) {
                mServices.put(cls, c = Robolectric.buildService(cls, intent).create());
            }
            c.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("(not handled here: " + intent + ")");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : mStack) {
                c.get().finish();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && find(cls) != null) {
            for (int i = mStack.size() - 1; i >= 0 && mStack.get(i).get().getClass() != cls; i--) {
                mStack.get(i).get().finish();
            }
            for (ActivityController<? extends Activity> c : mStack) {
                if (c.get().getClass() == cls) {
                    c.get().finish();
                }
            }
        }
        if (!mStack.isEmpty()) {
            ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
            if (mStopped.add(top.get())) {
                top.pause().stop();
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        ActivityController<?> caller = mCallers.remove(intent);
        if (caller != null) {
            mRequests.put(c.get(), new Object[]{caller, intent});
        }
        mStack.add(c);
    }
}
