/*
 * Tests MainActivity's dashboard, navigation and dialogs for a signed-in seed officer. Each test
 * opens the screen through SignedInTest.main, which waits for the dashboard reply, then acts by
 * clicking and compares the views with BackendServer's data. count() gives the expected number for
 * a loan tile, and showcase() finds the tour overlay among the decor view's children. Tests that
 * change server data afterwards pause and resume the controller, so the screen fetches again
 * before the new values are checked.
 */
package com.tormetra.elishammahtp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.ui.frags.BillingFragment;
import com.tormetra.elishammahtp.ui.frags.HomeFragment;
import com.tormetra.elishammahtp.ui.frags.LoanTypesFragment;
import com.tormetra.elishammahtp.ui.frags.LoansFragment;
import com.tormetra.elishammahtp.ui.frags.MembersFragment;
import com.tormetra.elishammahtp.ui.frags.ProfileFragment;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MainActivityTest extends SignedInTest {

    /**
     * Counts the list for invite code TP1001, which belongs to the officer most of these tests
     * sign in as.
     */
    static String count(String list) {
        return String.valueOf(BackendServer.loans(list, "TP1001").size());
    }

    /**
     * Returns the first overlay attached directly to the decor view, or null when no tour step is
     * showing.
     */
    static MaterialShowcaseView showcase(MainActivity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof MaterialShowcaseView)
                return (MaterialShowcaseView) decor.getChildAt(i);
        return null;
    }

    @Test
    public void dashboardFillsTheTilesAndFollowsTheStoredAccount() {
        MainActivity a = main(GRACE);
        assertEquals("Grace", text(a, R.id.user_name));
        // The balance line shows the officer's float, whose starting value is 50000.
        assertEquals("Balance KES 50000", text(a, R.id.user_id));
        assertEquals(count("PendingLoan"), text(a, R.id.pendingTextView));
        assertEquals(count("DisbursedLoan"), text(a, R.id.disbursedTextView));
        assertEquals(count("PaidLoan"), text(a, R.id.paidTextView));
        assertEquals(count("OverdueLoan"), text(a, R.id.overdueTextView));
        // The stored interest comes from the same dashboard reply.
        assertEquals("875", RealmUtils.getAccount().interest);
        // The fetch from onResume is answered too before the stand-in changes, so no older answer
        // comes after the next one.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);

        BackendServer.officer(GRACE).put("Float", "42000");
        BackendServer.loan("LN0005").put("LoanBalance", "0");
        // Pausing and resuming makes onResume fetch again. The wait below ends only when the new
        // float, 42000, is shown.
        main.pause().resume();
        waitFor(() -> text(a, R.id.user_id).equals("Balance KES 42000"));
        assertEquals(count("OverdueLoan"), text(a, R.id.overdueTextView));
        // With LN0005 repaid the overdue count is 0, and the tile must show the same number.
        assertEquals("0", count("OverdueLoan"));
    }

    @Test
    public void tourPlaysOnce() {
        MainActivity a = main(GRACE);
        // The tour has three steps, dismissed by buttons with these labels in this order.
        for (String dismiss : new String[]{"OK", "OK", "UNDERSTAND"}) {
            waitFor(() -> showcase(a) != null);
            // The dismiss button is child 1 of the overlay's first child.
            Button button = (Button) ((ViewGroup) showcase(a).getChildAt(0)).getChildAt(1);
            assertEquals(dismiss, button.getText().toString());
            button.performClick();
        }
        waitFor(() -> true);
        assertNull(showcase(a));
        // A second MainActivity is built in the same test. No tour may appear on it, so having
        // played the tour once must be remembered.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(() -> true);
        assertNull(showcase(again));
    }

    @Test
    public void tilesAndBottomBarOpenTheirScreens() {
        MainActivity a = main(GRACE);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tile(a, R.id.ratesRelativeLayout);
        assertTrue(shown(a) instanceof LoanTypesFragment);
        tile(a, R.id.membersRelativeLayout);
        assertTrue(shown(a) instanceof MembersFragment);
        tile(a, R.id.walletRelativeLayout);
        assertEquals(AddMoneyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tile(a, R.id.dataRelativeLayout);
        assertEquals(DataActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Each pair holds a tile id and the tab it must select: new selects 0, approved 1, paid 2
        // and overdue 6.
        int[][] loanTiles = {{R.id.newLinearLayout, 0}, {R.id.approvedLinearLayout, 1},
                {R.id.paidLinearLayout, 2}, {R.id.overdueLinearLayout, 6}};
        for (int[] t : loanTiles) {
            tile(a, t[0]);
            assertTrue(shown(a) instanceof LoansFragment);
            assertEquals(t[1], ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        }
        // The loans item on the bottom bar opens the loans screen at tab 0.
        click(a, R.id.navigation_sms);
        assertTrue(shown(a) instanceof LoansFragment);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        click(a, R.id.navigation_notifications);
        assertTrue(shown(a) instanceof BillingFragment);
        click(a, R.id.navigation_profile);
        assertTrue(shown(a) instanceof ProfileFragment);
        click(a, R.id.navigation_home);
        assertTrue(shown(a) instanceof HomeFragment);
    }

    @Test
    public void billingShowsFloatAndInterestAndTopsUp() {
        MainActivity a = main(GRACE);
        click(a, R.id.navigation_notifications);
        assertEquals("Float KES 50000", text(a, R.id.tvFloat));
        assertEquals("Interest KES 875", text(a, R.id.tvInterest));
        // The float is changed on the server, and the billing view must show the new value after
        // the next resume.
        BackendServer.officer(GRACE).put("Float", "60000");
        main.pause().resume();
        waitFor(() -> text(a, R.id.tvFloat).equals("Float KES 60000"));
        click(a, R.id.btnTopUp);
        assertEquals(AddMoneyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsOfficerAndChecksThePasswordSheetInOrder() {
        MainActivity a = main(GRACE);
        click(a, R.id.navigation_profile);
        assertEquals("Grace Wanjiru", text(a, R.id.usernameTextView));
        assertEquals("TP1001", text(a, R.id.emailTextView));
        click(a, R.id.changePassTextView);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        int[] fields = {R.id.password, R.id.new_password, R.id.confirm_password};
        String[] errors = {"Enter your Old Password", "Enter your New Password", "Confirm your Password"};
        // Each tap marks only the first empty field. Filling that field with 1111 moves the check
        // on to the next one.
        for (int i = 0; i < 3; i++) {
            sheet.findViewById(R.id.tvChange).performClick();
            EditText field = sheet.findViewById(fields[i]);
            assertEquals(errors[i], field.getError().toString());
            field.setText("1111");
        }
        ((EditText) sheet.findViewById(R.id.confirm_password)).setText("2222");
        sheet.findViewById(R.id.tvChange).performClick();
        assertEquals("Password Does not match!!", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.confirm_password)).setText("1111");
        sheet.findViewById(R.id.tvChange).performClick();
        // With matching passwords the checks all pass, and the sheet only shows Coming Soon.
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksThenClearsTheFlagsAndCloses() {
        MainActivity a = main(GRACE);
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels: the officer stays logged in and the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertFalse(dialog.isShowing());
        assertTrue(RealmUtils.isLogged());
        assertFalse(a.isFinishing());
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button logs out: the logged and welcomed flags are cleared and the activity
        // finishes.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> true);
        assertFalse(RealmUtils.isLogged());
        assertFalse(RealmUtils.isWelcomed());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesTheDrawerFirstThenLeavesOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity a = main(GRACE);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation. frames() then draws the window so the close
        // caused by back can settle.
        drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        frames(a, 10);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, ShadowToast.shownToastCount());
        // With the drawer closed, the first back press only shows the warning.
        a.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        // After 2.1 seconds, past the two-second window, the next press warns again (toast count
        // 2) instead of leaving.
        Thread.sleep(2100);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // A second press inside the window finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bottomBarHidesOnScrollDownAndReturnsOnScrollUp() {
        MainActivity a = main(GRACE);
        View bar = a.findViewById(R.id.bottom_navigation);
        ViewGroup home = (ViewGroup) shown(a).getView();
        assertTrue(bar.getHeight() > 0);
        // A negative pull scrolls the home content down, and the bar moves down by its full
        // height, out of view.
        pull(home, -200);
        assertTrue(home.getScrollY() > 0);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5);
        // Pulling the other way by 200 scrolls back up, and the bar returns to a translation of 0.
        pull(home, 200);
        assertEquals(0, bar.getTranslationY(), 0.5);
    }
}
