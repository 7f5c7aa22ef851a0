/*
 * Gathers Android UI helpers that activities call: a blocking progress dialog, a runtime
 * permission request, a connectivity check, a "no internet" alert and soft keyboard control. The
 * progress dialog and its view live in static fields. showDialog fills them and dismissDialog
 * closes whatever dialog they last held. The keyboard methods share the static InputMethodManager
 * field, and toggle hands off to the other two.
 */
package com.tormetra.elishammahtp.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.tormetra.elishammahtp.R;

public class AppUtils {

    private static final String TAG = "AppUtils";
    private static ProgressDialog pDialog;
    static InputMethodManager imm;
    /**
     * Holds only the most recently shown progress dialog. A second showDialog call replaces the
     * reference, so dismissDialog then reaches only the newer dialog.
     */
    static Dialog dialog;
    static View dialogView;
    public static final int PERM_CAMERA_STATE = 100;
    public static final int PERM_READ_PHONE_STATE = 1234;



    /**
     * Builds the dialog from the inflated layout. It has no title, ignores back presses and
     * outside touches, and has a transparent window background so only the layout's own drawing
     * shows. Callers must close it with dismissDialog.
     */
    public static void showDialog(Activity a) {
        dialogView = loadLayout(a);
        dialog = new Dialog(a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public static void dismissDialog() {
        // The null check covers dismissDialog being called before any showDialog. isShowing skips
        // a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    private static View loadLayout(Activity a) {
        LayoutInflater inflater = LayoutInflater.from(a);
        // A null root with attachToRoot false returns a detached view; setContentView attaches it
        // afterwards.
        View layout = inflater.inflate(R.layout.custom_progress_dialog, null, false);
        return layout;

    }

    public static void requestPermission(String permission, Activity a, int requestCode) {
        // Wraps the single permission in a one-element array. The answer arrives in the activity's
        // permission result callback under requestCode.
        ActivityCompat.requestPermissions(a, new String[]{permission}, requestCode);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // Devices without a mobile radio (or without Wi-Fi) report no info for that network type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Online means mobile or Wi-Fi reports CONNECTED; other network types are not checked.
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Shows a modal alert that ignores back presses and outside touches. Its OK button dismisses
     * it and also finishes the activity when finish is true.
     */
    public static void noInternet(Activity a, String message, boolean finish) {
        AlertDialog dialog = new AlertDialog.Builder(a)
                .setTitle("Internet connection")
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finish) {
                            a.finish();
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Stretch the single button across the dialog
        Button b = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        ViewGroup.LayoutParams params = b.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    public static void showKeyBoard(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_IMPLICIT_ONLY this flips the keyboard, showing it when it is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyBoard(Activity a) {
        imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token works whichever view in the window holds focus.
        imm.hideSoftInputFromWindow(a.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void toggle(Activity a) {
        imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() reports whether a view is active for the input method, not whether the
        // keyboard is visible.
        if (imm.isActive())
            hideKeyBoard(a);
        else
            showKeyBoard(a);
    }

}
