package com.tormetra.elishammahtp.ui.forms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.tormetra.elishammahtp.AppTestBase;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;

/** Signs in a seed officer and works the screens' views as a user would. */
public abstract class FormsTestBase extends AppTestBase {

    static final String GRACE = "254711000001", AGNES = "254711000003";

    /** Stores the seed officer's account as LoginActivity does after the stand-in's Login answer. */
    static void signIn(String phone) {
        Map<String, String> o = BackendServer.officer(phone);
        RealmUtils.setAccessToken("refresh-" + phone, "access-" + phone);
        RealmUtils.updateAccount(o.get("Phone"), o.get("EmailAddress"), o.get("FirstName"), o.get("LastName"),
                o.get("TPtype"), o.get("Status"), o.get("Workplace"), o.get("Code"));
    }

    /** The main screen last opened by openFromDrawer. */
    static MainActivity main;

    /** Signs in, opens the main screen and picks a drawer item; returns the opened fragment's view. */
    static View openFromDrawer(String phone, int item) {
        signIn(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        waitFor(() -> true);
        View root = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.rvHome)).getAdapter() != null
                || root.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        // LoanTypesFragment fetches again from onResume: let that answer arrive too.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        return root;
    }

    static String cell(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The message of the latest dialog shown, or null. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Clicks a button of the latest dialog, as a user taps it. */
    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        waitFor(() -> true);
    }

    /** A stand-in record read into an app model the way the app reads the stand-in's lists (Gson). */
    static <T> T model(Map<String, String> record, Class<T> type) {
        return new Gson().fromJson(new Gson().toJson(record), type);
    }

    /** Taps row i of a laid-out list the way a finger does: down and up at its centre. */
    static void tapRow(RecyclerView rv, int i) {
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
    static void pull(ViewGroup layout, int dy) {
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
