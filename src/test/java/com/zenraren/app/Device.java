package com.zenraren.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenraren.app.widget.select.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
    private static final Map<String, Field> sFields = new HashMap<>();
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<Intent, ActivityController<?>> mCallers = new IdentityHashMap<>();
    private final Map<Activity, Object[]> mRequests = new HashMap<>();
    private final Set<Activity> mStopped = new HashSet<>();
    private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<>();
    // the gallery, camera or cropper request that no activity here answers: {caller, intent}
    private Object[] mPicker;
    private String mLastToast;
    private Bitmap mFrame;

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
            // the image hosts and the upload host are reached through the backend as the HTTP proxy (a
            // selector, as Hprose's client clears the http.proxyHost property at each call)
            final List<Proxy> backend = Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), sServer.getPort())));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return "http".equals(uri.getScheme()) && !"127.0.0.1".equals(uri.getHost())
                            ? backend : Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            System.setProperty("zenraren.upload", "http://upload.example");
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
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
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
                if (scroll(root)) {
                    frame(root);
                }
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
        if (!row.isEnabled()) {
            System.out.println("(" + target + " is disabled)");
        } else if (row.getParent() instanceof AdapterView && !row.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        return waitMs(0);
    }

    /** A long press on the view, or on the row or item that holds it. */
    public Device press(String target) {
        View v = find(target);
        while (v != null && !v.isLongClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new IllegalStateException("nothing to press at " + target);
        }
        v.performLongClick();
        return waitMs(0);
    }

    /** Scrolls the list or scroll view on the screen by half its height, "down" or "up", or turns a wheel a row. */
    public Device scroll(String direction) {
        View v = scroller();
        int dy = ("up".equals(direction) ? -1 : 1) * v.getHeight() / 2;
        if (v instanceof AbsListView) {
            ((AbsListView) v).scrollListBy(dy);
        } else if (v instanceof ScrollView) {
            v.scrollBy(0, dy);
        } else {
            // a picker wheel shows five rows: the finger drags the next (or the previous) one into the middle
            return touch(v, -dy * 2 / 5f);
        }
        return waitMs(0);
    }

    /** Scrolls the screen's list from its top down until the target shows (or the list ends). */
    public Device reveal(String target) {
        for (int i = 0; i < 100 && !shows(target) && scroller().canScrollVertically(-1); i++) {
            scroll("up");
        }
        for (int i = 0; i < 100 && !shows(target) && scroller().canScrollVertically(1); i++) {
            scroll("down");
        }
        return this;
    }

    /** Pulls the list on the screen down from its top and lets go, as to refresh it. */
    public Device pull() {
        View list = scroller();
        return touch(list, list.getRootView().getHeight() / 2f);
    }

    /** A finger put down on the middle of v, moved down by dy in steps and lifted; dy 0 is a tap. */
    public Device touch(View v, float dy) {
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
        return waitMs(100);
    }

    /**
     * Answers the gallery, camera or cropper that the app asked for with this picture: written to the
     * file the request names, if any, and handed back as the result's data.
     */
    public Device pick(String file) throws IOException {
        if (mPicker == null) {
            throw new IllegalStateException("nothing asks for a picture");
        }
        ActivityController<?> caller = (ActivityController<?>) mPicker[0];
        Intent request = (Intent) mPicker[1];
        File picked = new File(file).getAbsoluteFile();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Files.copy(picked.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        mPicker = null;
        shadowOf(caller.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return waitMs(0);
    }

    /** The largest list, scroll view or picker wheel in the top window that holds one. */
    private View scroller() {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = scroller(roots.get(i), null);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalStateException("nothing to scroll");
    }

    private static View scroller(View v, View best) {
        if (!visible(v)) {
            return best;
        }
        if ((v instanceof AbsListView || v instanceof ScrollView || v instanceof WheelView)
                && (best == null || v.getWidth() * v.getHeight() > best.getWidth() * best.getHeight())) {
            best = v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            best = scroller(((ViewGroup) v).getChildAt(i), best);
        }
        return best;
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

    /**
     * Moves on the smooth scrolls (a pager turning a page) as each drawn frame does on a device; true while
     * a view animates or a removed view still fades out in its parent.
     */
    private static boolean scroll(View v) {
        v.computeScroll();
        boolean animates = v.getAnimation() != null && !v.getAnimation().hasEnded();
        if (v instanceof ViewGroup) {
            try {
                List<?> removed = (List<?>) field(ViewGroup.class, "mDisappearingChildren").get(v);
                animates |= removed != null && !removed.isEmpty();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                animates |= scroll(((ViewGroup) v).getChildAt(i));
            }
        }
        return animates;
    }

    /** Draws the window as a frame, with the clock as its drawing time, as the phone does while views animate. */
    private Bitmap frame(View root) {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        if (mFrame == null || mFrame.getWidth() != width || mFrame.getHeight() != height) {
            mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        mFrame.eraseColor(0);
        try {
            Object info = field(View.class, "mAttachInfo").get(root);
            if (info != null) {
                field(info.getClass(), "mDrawingTime").setLong(info, SystemClock.uptimeMillis());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        root.draw(new Canvas(mFrame));
        return mFrame;
    }

    /** A hidden field of the framework's views that a phone's frame drawing uses. */
    private static Field field(Class<?> cls, String name) {
        Field f = sFields.get(name);
        if (f == null) {
            try {
                sFields.put(name, f = cls.getDeclaredField(name));
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
            f.setAccessible(true);
        }
        return f;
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
        Bitmap bitmap = frame(roots().get(roots().size() - 1));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return this;
    }

    /**
     * The screen: the activity, a toast that showed, and each visible view's id name, class and text; a
     * WebView's text is that of the page loaded into it without its tags, or its URL.
     */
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
        if (v instanceof WebView ? !v.isShown() : !visible(v)) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v instanceof WebView ? page((WebView) v) : null;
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

    /** What a WebView shows: the URL it loaded, else the text of its data (Robolectric renders no page). */
    private static String page(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        if (shadow.getLastLoadedUrl() != null) {
            return shadow.getLastLoadedUrl();
        }
        ShadowWebView.LoadData data = shadow.getLastLoadData();
        ShadowWebView.LoadDataWithBaseURL based = shadow.getLastLoadDataWithBaseURL();
        String html = data != null ? data.data : based != null ? based.data : null;
        return html == null ? null : html.replaceAll("(?s)<style.*?</style>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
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
            Set<View> covered = new HashSet<>();
            for (ActivityController<? extends Activity> c : mStack) {
                if (c.get() != activity()) {
                    covered.add(c.get().getWindow().peekDecorView());
                }
            }
            for (View v : (List<View>) views.get(instance)) {
                Context c = v.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                // the top activity's windows (its own, its dialogs and popups); the ones beneath are covered
                if (v.isShown() && !covered.contains(v) && (!(c instanceof Activity) || c == activity())) {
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
            ActivityController<?> caller = mCallers.remove(intent);
            mPicker = caller == null ? mPicker : new Object[]{caller, intent};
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

    /** The phone's media scanner, asked for a content Uri of the camera's file; it leaves the file Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
