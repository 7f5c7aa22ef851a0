package com.tormetra.elishammahtp.ui.forms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.elishammahtp.AppTestBase;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendServer;

/** Signs in a seed officer and works the screens' views as a user would. */
public abstract class FormsTestBase extends AppTestBase {

    static final String GRACE = "254711000001", PETER = "254722000002", AGNES = "254711000003";

    /** Stores the seed officer's account as LoginActivity does after the stand-in's Login answer. */
    static void signIn(String phone) {
        Map<String, String> o = BackendServer.officer(phone);
        RealmUtils.setAccessToken("refresh-" + phone, "access-" + phone);
        RealmUtils.updateAccount(o.get("Phone"), o.get("EmailAddress"), o.get("FirstName"), o.get("LastName"),
                o.get("TPtype"), o.get("Status"), o.get("Workplace"), o.get("Code"));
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
}
