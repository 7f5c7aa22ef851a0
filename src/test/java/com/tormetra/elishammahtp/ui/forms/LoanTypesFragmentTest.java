/*
 * Checks the loan types list opened from the main screen's drawer. openFromDrawer returns the
 * fragment's view once rows or the empty view appear. The tests read the rows, follow a tap to the
 * edit screen and the toolbar action to the add screen, check the empty view, load a second page
 * by pulling at the bottom, and close the screen while a failing request is still out.
 */
package com.tormetra.elishammahtp.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.LoansTypes;
import com.tormetra.elishammahtp.ui.AddLoanActivity;
import com.tormetra.elishammahtp.ui.EditLoanActivity;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;

public class LoanTypesFragmentTest extends FormsTestBase {

    @Test
    public void listsTheOfficersTypesAndOpensTheEditAndAddScreens() {
        RecyclerView rv = openFromDrawer(GRACE, R.id.nav_loan_types).findViewById(R.id.rvHome);
        // The officer has two types, listed in server order, so row 1 is id 2.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Salary Advance", cell(rv, 0, R.id.date));
        assertEquals("Weekly Boost", cell(rv, 1, R.id.date));

        tapRow(rv, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditLoanActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row's record travels as the model extra.
        assertEquals("2", next.<LoansTypes>getParcelableExtra("model").id);

        main.findViewById(R.id.action_new_loan).performClick();
        assertEquals(AddLoanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOfficerWithoutTypesSeesTheEmptyView() {
        // Removing every TP1001 type leaves the officer none, so the empty view shows the
        // no-loan-rates text.
        BackendServer.loanTypes().removeIf(t -> "TP1001".equals(t.get("Code")));
        View root = openFromDrawer(GRACE, R.id.nav_loan_types);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(main.getString(R.string.no_loan_rates), ((TextView) root.findViewById(R.id.tv_nothing)).getText().toString());
    }

    @Test
    public void aPullAtTheBottomShowsTheRowsPastTheFirst25() {
        View root = openFromDrawer(AGNES, R.id.nav_loan_types);
        RecyclerView rv = root.findViewById(R.id.rvHome);
        SwipyRefreshLayout swipy = root.findViewById(R.id.swipeRefreshLayout);
        // The first page holds 25 rows, and pulling stays enabled while more may follow.
        assertEquals(25, rv.getAdapter().getItemCount());
        assertTrue(swipy.isEnabled());

        rv.scrollToPosition(24);
        waitFor(() -> true);
        pull(swipy, -600);
        // A negative distance drags up from the bottom; idling the main looper for two seconds
        // runs the posted work due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One more row arrives, 26 in all, and after that short page pulling is switched off.
        assertEquals(26, rv.getAdapter().getItemCount());
        assertFalse(swipy.isEnabled());
    }

    @Test
    public void closingTheScreenBeforeAFailedAnswerArrives() {
        signIn(GRACE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        RealmUtils.setAccessToken("", ""); // the stand-in answers 401
        ((NavigationView) screen.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_loan_types, 0);
        // Running the pending transaction attaches the fragment, so its request is out before the
        // activity is paused, stopped and destroyed.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        screen.pause().stop().destroy();
        long settled = System.currentTimeMillis() + 1000;
        // There is no assertion: the test passes if the 401 answer arriving for the destroyed
        // screen raises nothing during the second of waiting.
        waitFor(() -> System.currentTimeMillis() > settled);
    }
}
