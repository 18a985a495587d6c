package com.velbeno.ringtone.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.backend.BackendServer;
import com.velbeno.ringtone.entity.LoginResponse;
import com.velbeno.ringtone.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the job tests share: the home screen as the launcher starts it, waiting, and the texts shown. */
public final class Jobs {
    private Jobs() {
    }

    /** HomeActivity started by the launcher intent, set up and idle. */
    public static HomeActivity home() {
        return home(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** HomeActivity started by a deep link such as rt://rt.app/home?action=tab. */
    public static HomeActivity home(Uri link) {
        return home(new Intent(Intent.ACTION_VIEW, link));
    }

    private static HomeActivity home(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), HomeActivity.class.getName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work such as backend calls included), at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views under the activity's window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first text view under v that shows exactly this text (trimmed), or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The users whose check-in of the day this test run has seen (it shows once a day). */
    private static final java.util.Set<String> CHECKED_IN = new java.util.HashSet<>();

    /**
     * Gets past what the home shows a new user on the first start, as the user does, topmost first: the course
     * video's tip ("立即使用", once the new-user guide has answered), the privacy notice ("同意并继续"), the day's
     * check-in of a signed-in user, once a day (its close mark), then the tool box over the home page (a tap on the dimmed page
     * under it; the home takes no touch while the box slides away). What an earlier start already showed isn't waited for;
     * what a page opened over the home hides is left under it, as the user doesn't see it.
     */
    public static void pastFirstStart(HomeActivity home) {
        waitFor("the new-user guide", () -> com.velbeno.ringtone.PreferenceStore.INSTANCE.getBoolean("KEY_HAS_SHOW_EXTRACT_COURSE_TIP"));
        String user = AccountManager.Companion.getInstance().hasLogin() ? AccountManager.Companion.getInstance().getUserId() : null;
        if (user != null && CHECKED_IN.add(user)) waitFor("the day's check-in", () -> shown(home, R.id.check_in_times));
        ViewGroup content = home.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View note = content.getChildAt(i);
            View close = note.findViewById(R.id.check_in_times) != null ? note.findViewById(R.id.closeView)
                    : note.findViewById(R.id.useNowView) != null ? note.findViewById(R.id.useNowView) : note.findViewById(R.id.agree_btn);
            if (close != null && onTop(close)) tap(close);
        }
        View cover = home.findViewById(R.id.contentCoverView);
        if (cover != null && onTop(cover)) {
            tap(cover);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    /**
     * Lets the screen draw frames for a while, as a device's does (this host draws nothing by itself): what moves
     * with the frames, such as a pager sliding to the page of a tapped tab, gets where it goes.
     */
    public static void drawFor(Activity activity, java.time.Duration time) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < time.toMillis(); t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    private static boolean shown(HomeActivity home, int id) {
        View v = home.findViewById(id);
        return v != null && v.isShown();
    }

    /**
     * A finger's tap at the middle of v: scrolled into sight as a user would, then a touch sent to v's window at that
     * place, so that whatever the user would hit there gets it. Fails when v has no area or lies outside its window.
     */
    public static void tap(View v) {
        touch(v, 50);
    }

    /** A finger held on the middle of v for a long press, as tap puts it there. */
    public static void longPress(View v) {
        touch(v, android.view.ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touch(View v, long hold) {
        if (v == null) throw new AssertionError("nothing to tap");
        idle();
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
        String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
        if (v.getWidth() == 0 || v.getHeight() == 0 || !v.isShown()) {
            throw new AssertionError(name + " can't be tapped: it is " + v.getWidth() + "x" + v.getHeight()
                    + (v.isShown() ? "" : " and not shown"));
        }
        View root = v.getRootView();
        float x = centre(v)[0];
        float y = centre(v)[1];
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError(name + " lies outside its window at " + x + "," + y);
        }
        View target = v;
        while (!target.isClickable() && !target.isLongClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        View taker = taker(root, x, y);
        if (taker != null && taker != target && (target.isClickable() || target.isLongClickable())) {
            throw new AssertionError(name + " can't be tapped: " + taker + " takes the touch at its place");
        }
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold > 50) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(hold));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Whether v shows and is the first to take a touch at its middle (a page that opened over it hides it). */
    private static boolean onTop(View v) {
        return v.isShown() && taker(v.getRootView(), centre(v)[0], centre(v)[1]) == v;
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** The topmost clickable view under the point (window coordinates), as the touch goes to it; null if none. */
    private static View taker(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) children.add(((ViewGroup) view).getChildAt(i));
            children.sort(java.util.Comparator.comparingDouble(View::getZ));
            for (int i = children.size() - 1; i >= 0; i--) {
                View taker = taker(children.get(i), x, y);
                if (taker != null) return taker;
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** The texts of the visible text views under a view, such as one page of the app (none for null). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view != null) collect(view, out);
        return out;
    }

    /** The view of the activity's page of that fragment class, or null while it isn't shown. */
    public static View page(HomeActivity home, Class<?> type) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Signs the phone's user in as the login page does: an SMS code from the backend, then the session saved. */
    public static void signIn(String phone) {
        backend("/pass/ringtone/sms/code", "type=125&countryCode=%2B86&phone=" + phone);
        LoginResponse login = new Gson().fromJson(backend("/pass/ringtone/login/mobileCode",
                "countryCode=%2B86&sid=ringtone.api&phone=" + phone + "&smsCode=" + BackendServer.smsCode(phone)),
                LoginResponse.class);
        AccountManager.Companion.getInstance().reset(login).subscribe();
    }

    /** A form POST to the stand-in backend, as the app sends them; the JSON answer. */
    public static JsonObject backend(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ringtone.api.host") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
