package com.tormetra.elishammahtp.ui.forms;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.tormetra.elishammahtp.AppTestBase;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Signs in a seed officer and works the screens' views as a user would. */
public abstract class FormsTestBase extends AppTestBase {

    static final String AGNES = "254711000003";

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

    static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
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
}
