/*
 * Drives LoginActivity through its sign-in form under Robolectric and checks the outcome of each
 * attempt. Each test types a phone number and PIN into the two fields and clicks sign in. It then
 * checks the field errors, the latest toast, the next started activity and what RealmUtils has
 * stored. The two signIn helpers keep building the activity separate from filling it, so a test
 * can change the app's base address between the two steps. toast() is shared with the other auth
 * tests and waits for a toast to appear, because the reply that produces it arrives after the
 * click returns.
 */
package com.tormetra.elishammahtp.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.android.volley.VolleyError;
import com.tormetra.elishammahtp.AppTestBase;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sign in. */
public class LoginActivityTest extends AppTestBase {

    /**
     * Builds and sets up a new LoginActivity and then signs in with it, for tests that need no
     * preparation before the screen exists.
     */
    private LoginActivity signIn(String phone, String pin) {
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, pin);
    }

    /**
     * This overload is static and takes an existing activity, so a test can build the screen under
     * one configuration and sign in under another. It returns the same activity so the caller can
     * keep checking it.
     */
    private static LoginActivity signIn(LoginActivity a, String phone, String pin) {
        ((EditText) a.findViewById(R.id.phone)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText(pin);
        // The click only starts the request. Its results appear later, so callers wait on a toast
        // or a started activity rather than checking at once.
        a.findViewById(R.id.sign_in).performClick();
        return a;
    }

    static String toast() {
        // Waits until some toast has been shown instead of reading it immediately, because the
        // reply that triggers the toast comes back after the click.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A first start: the screen opens before App stores the config service's address. */
    @Test
    public void activeOfficerIsStoredAndOpensMain() {
        // Saves the configured base, clears it while the activity is created, and restores it
        // before the click. The request therefore has to use an address that was stored after the
        // screen opened.
        String base = RealmUtils.getBase();
        RealmUtils.setupApp(null);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RealmUtils.setupApp(base);
        signIn(a, "254711000001", "1234");
        // The started activity appears only after the login reply, so the test waits for it before
        // reading it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(RealmUtils.isLogged());
        assertEquals("254711000001", RealmUtils.getPhoneNumber());
        assertEquals("Grace", RealmUtils.getUserName());
        assertEquals("TP1001", RealmUtils.getCode());
        // Only the prefix is checked, because the rest of the token is produced per sign-in.
        assertTrue(RealmUtils.getAccessToken().startsWith("access-"));
    }

    @Test
    public void emptyPhoneThenEmptyPinAreMarked() {
        // With both fields empty only the phone field gets an error, which shows that checking
        // stops at the first empty field.
        LoginActivity a = signIn("", "");
        EditText phone = a.findViewById(R.id.phone), pin = a.findViewById(R.id.password);
        assertEquals("Enter Phone Number", phone.getError().toString());
        assertNull(pin.getError());
        phone.setText("254711000001");
        a.findViewById(R.id.sign_in).performClick();
        // With a phone number filled in, the PIN check is reached, and nothing is stored on either
        // click.
        assertEquals("Enter Secret Pin", pin.getError().toString());
        assertFalse(RealmUtils.isLogged());
    }

    @Test
    public void wrongPinShowsInvalidCredentials() {
        // The stored PIN for this phone is 1234, so 9999 must be rejected with no account stored
        // and no screen started.
        LoginActivity a = signIn("254711000001", "9999");
        assertEquals("Invalid Credentials", toast());
        assertFalse(RealmUtils.isLogged());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pendingOfficerWaitsForApproval() {
        // This phone belongs to an officer who is not yet approved, so the right PIN still leads
        // only to a waiting toast.
        LoginActivity a = signIn("254722000002", "4321");
        assertEquals("Wait for Account Approval", toast());
        assertFalse(RealmUtils.isLogged());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noServerShowsRequestFailedAndReportsError() {
        // Points the app at port 1 on the loopback address so the connection fails and the error
        // path runs.
        RealmUtils.setupApp("http://127.0.0.1:1/ThirdParty/");
        signIn("254711000001", "1234");
        assertEquals("Request failed, try again later!", toast());
        // App.postError handed the Volley error to crash reporting.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(l -> l.throwable instanceof VolleyError));
    }

    @Test
    public void createAccountOpensRegister() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.create_account).performClick();
        // No wait is needed, because the register screen opens straight from the click without a
        // request.
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
