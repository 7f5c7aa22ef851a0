package com.tormetra.elishammahtp.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.elishammahtp.AppTestBase;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.BackendServer;

/** Signs a seed officer in by storing the account as LoginActivity does, and opens the main screen. */
public abstract class SignedInTest extends AppTestBase {

    static final String GRACE = "254711000001";
    ActivityController<MainActivity> main;

    static void signIn(String phone) {
        Map<String, String> o = BackendServer.officer(phone);
        RealmUtils.setAccessToken("refresh-" + phone, "access-" + phone);
        RealmUtils.updateAccount(o.get("Phone"), o.get("EmailAddress"), o.get("FirstName"), o.get("LastName"),
                o.get("TPtype"), o.get("Status"), o.get("Workplace"), o.get("Code"));
    }

    /** The main screen, shown, once the Dashboard answer is stored. */
    MainActivity main(String phone) {
        signIn(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        waitFor(() -> RealmUtils.getAccount().realmGet$aFloat() != null);
        return main.get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Back to the home tab through the bottom bar, then a tap on one of its tiles. */
    static void tile(MainActivity a, int id) {
        click(a, R.id.navigation_home);
        click(a, id);
    }

    static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A finger tap at the centre of row i. */
    static void tap(RecyclerView list, int i) {
        View row = list.getLayoutManager().findViewByPosition(i);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFor(() -> true);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }
}
