package com.tormetra.elishammahtp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.elishammahtp.utility.RealmUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in once per JVM on the port the tp_sacco setting names, reloads the
 * tests' seed before each test, and waits until App (started by Robolectric from the manifest)
 * has fetched and stored the API base from the config service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String SEED = "src/test/resources/seed.json";
    public static final String GRACE = "254711000001";
    private static boolean started;

    /** Before Robolectric creates App, whose start asks the config service. */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (!started) {
            BackendServer.start(18080, SEED);
            started = true;
        }
    }

    @Before
    public void reloadSeed() throws Exception {
        BackendServer.reload(SEED);
        waitFor(() -> RealmUtils.getBase() != null);
    }

    /** Runs the main looper until the condition holds: Volley answers arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the seed officer's account as LoginActivity does after the stand-in's Login answer. */
    public static void signIn(String phone) {
        Map<String, String> o = BackendServer.officer(phone);
        RealmUtils.setAccessToken("refresh-" + phone, "access-" + phone);
        RealmUtils.updateAccount(o.get("Phone"), o.get("EmailAddress"), o.get("FirstName"), o.get("LastName"),
                o.get("TPtype"), o.get("Status"), o.get("Workplace"), o.get("Code"));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks a view and runs what the click posted to the main looper. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Taps row i of a laid-out list the way a finger does: down and up at its centre. */
    public static void tapRow(RecyclerView rv, int i) {
        View row = rv.getLayoutManager().findViewByPosition(i);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger dragged over a pull-to-refresh layout by dy pixels (negative: upwards) and lifted.
     * The layout calls its listener when its spinner's animation ends, which a device reports to
     * the spinner view as it draws; Robolectric runs the animation but draws nothing, so the test
     * reports that end to the spinner (the layout's ImageView child).
     */
    public static void pull(ViewGroup layout, int dy) {
        float x = layout.getWidth() / 2f, y = dy < 0 ? layout.getHeight() - 20 : 20;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) ReflectionHelpers.callInstanceMethod(layout.getChildAt(i), "onAnimationEnd");
        }
    }
}
