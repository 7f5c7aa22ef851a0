/*
 * Robolectric tests of app start. They check the application's stored name and API base, which
 * screen the manifest's launcher opens with and without a stored account, and the error report
 * that App.sendResponse posts. The launch helper builds the launcher activity from the package
 * manager's launch intent instead of naming a class, so the manifest wiring is checked too. It
 * also asserts that the launcher finishes itself.
 */
package com.tormetra.elishammahtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormetra.elishammahtp.auth.LoginActivity;
import com.tormetra.elishammahtp.auth.PinlockActivity;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendServer;

/** App start, the launcher and the error log. */
public class AppStartTest extends AppTestBase {

    @Test
    public void appStoresNameAndApiBaseFromConfigService() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.app_name), RealmUtils.getAppName());
        // The stored base is the backend's root URL with ThirdParty/ appended, which is what
        // AppTestBase waits for before each test.
        assertEquals(BackendServer.baseUrl() + "ThirdParty/", RealmUtils.getBase());
    }

    /** Opens the manifest's LAUNCHER as the host does; returns the screen it starts. */
    private static String launch() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        assertTrue(a.isFinishing());
        // getNextStartedActivity gives the first intent the launcher started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensLoginForNewUser() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void launcherOpensPinScreenForSignedInOfficerAfterRestart() throws Exception {
        // Stores an account so that the launcher's logged-in check takes the PIN branch.
        RealmUtils.updateAccount("254711000001", "grace.wanjiru@example.com", "Grace", "Wanjiru", "FT", "Active", "Nairobi Central", "TP1001");
        // The app starts again: App re-inits Realm, which reads the stored account back.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(PinlockActivity.class.getName(), launch());
    }

    @Test
    public void sendResponsePostsAppAndErrorToLog() {
        String logs = API.LOGS;
        // API.LOGS is a static field, so it points at the local backend for this test only and is
        // restored in finally.
        API.LOGS = BackendServer.baseUrl() + "errorlog";
        try {
            App.sendResponse(Robolectric.buildActivity(LoginActivity.class).setup().get(), "Upload failed");
            // The post is asynchronous, so waitFor idles the main looper until the backend has
            // recorded it.
            waitFor(() -> BackendServer.lastErrorLog() != null);
            Map<String, String> log = BackendServer.lastErrorLog();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), log.get("app"));
            assertEquals("Upload failed", log.get("error"));
        } finally {
            API.LOGS = logs;
        }
    }
}
