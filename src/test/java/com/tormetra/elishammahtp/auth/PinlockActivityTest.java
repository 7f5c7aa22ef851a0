/*
 * Tests PinlockActivity's keypad unlock for an officer already stored through RealmUtils. The
 * @Before step stores the account and then builds the screen. enter() taps keypad keys found by
 * their digit tags, and dots() counts the children of the indicator, which follows the number of
 * digits typed. Each test then checks the started activity, the toast, the dot count or the
 * no-internet dialog.
 */
package com.tormetra.elishammahtp.auth;

import static com.tormetra.elishammahtp.auth.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetra.elishammahtp.AppTestBase;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** PIN unlock for the stored officer. */
public class PinlockActivityTest extends AppTestBase {

    private PinlockActivity a;

    @Before
    public void signedIn() {
        // The account must be stored before the activity is built, because the screen reads the
        // stored name during setup.
        RealmUtils.updateAccount("254711000001", "grace.wanjiru@example.com", "Grace", "Wanjiru", "FT", "Active", "Nairobi Central", "TP1001");
        a = Robolectric.buildActivity(PinlockActivity.class).setup().get();
    }

    private void enter(String pin) {
        ViewGroup keypad = a.findViewById(R.id.pin_lock_view);
        // Each key is found by a tag equal to its digit, so "1234" clicks the keys 1, 2, 3 and 4
        // in that order.
        for (char d : pin.toCharArray()) keypad.findViewWithTag(String.valueOf(d)).performClick();
    }

    private int dots() {
        return ((ViewGroup) a.findViewById(R.id.indicator_dots)).getChildCount();
    }

    @Test
    public void rightPinOpensMain() {
        assertEquals("Grace", ((TextView) a.findViewById(R.id.profile_name_data)).getText().toString());
        enter("1234");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPinShowsInvalidCredentialsAndClearsDots() {
        enter("9999");
        // Four digits fill four dots and send the check. After the rejection toast the dots are
        // cleared back to 0.
        assertEquals(4, dots());
        assertEquals("Invalid Credentials", toast());
        assertEquals(0, dots());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void offlineShowsNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks both mobile and wifi as disconnected so that no network counts as available.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        enter("1234");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("An active internet connection is required to sign up", shadowOf(dialog).getMessage().toString());
        // The dots stay at 4 because the attempt stops at the connectivity check, before any reply
        // could clear them.
        assertEquals(4, dots());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
