/*
 * Tests the seven loan tabs of the loans screen and what a tap on a loan opens. LISTS names
 * BackendServer's lists in tab order, so tab i is compared with loans(LISTS[i], ...) for the same
 * officer. volleyDispatchers() counts live Volley NetworkDispatcher threads, which lets the tab
 * test check that its lists started no new request queue. The pull test checks that the overdue
 * list grows past its first page. The tap tests check which activity a row starts and what it
 * carries.
 */
package com.tormetra.elishammahtp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.tabs.TabLayout;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.Loans;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

public class LoansTest extends SignedInTest {

    /**
     * The index is the tab position, so 0 is pending, 1 is disbursed and 6 is overdue, the same
     * pairs MainActivityTest checks for the tiles.
     */
    static final String[] LISTS = {"PendingLoan", "DisbursedLoan", "PaidLoan", "GoodLoan", "UnpaidLoan", "DueTodayLoan", "OverdueLoan"};

    @Test
    public void eachTabListsItsLoansOrShowsTheEmptyView() {
        BackendServer.loan("LN0004").put("LoanBalance", "0"); // repaid: nothing is due today
        MainActivity a = main(GRACE);
        // Counted after the dashboard has loaded, so the app's queue is already running. The count
        // must be the same after all seven tabs have loaded.
        long dispatchers = volleyDispatchers();
        tile(a, R.id.approvedLinearLayout);
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(7, tabs.getTabCount());
        // The approved tile selects tab 1.
        assertEquals(1, tabs.getSelectedTabPosition());
        for (int i = 0; i < LISTS.length; i++) {
            List<Map<String, String>> loans = BackendServer.loans(LISTS[i], "TP1001");
            RecyclerView list = loanList(a, i);
            View empty = ((View) list.getParent().getParent()).findViewById(R.id.rl_empty);
            // The empty view must show exactly when the server list is empty. LISTS[i] is the
            // assertion message, naming the tab that failed.
            assertEquals(LISTS[i], loans.isEmpty() ? View.VISIBLE : View.GONE, empty.getVisibility());
            if (loans.isEmpty()) continue;
            assertEquals(LISTS[i], loans.size(), list.getAdapter().getItemCount());
            View row = list.getLayoutManager().findViewByPosition(0);
            assertEquals(loans.get(0).get("PhoneNumber") + "-" + loans.get(0).get("Name"), text(row, R.id.firstname));
            // Tab 0 rows read Pending, and every other non-empty tab shows Disbursed.
            assertEquals(i == 0 ? "Pending" : "Disbursed", text(row, R.id.tvStatus));
        }
        // Confirms that zeroing LN0004's balance emptied the due-today list, so that tab took the
        // empty-view branch.
        assertEquals("DueTodayLoan", 0, BackendServer.loans("DueTodayLoan", "TP1001").size());
        assertEquals("the lists' requests share one queue", dispatchers, volleyDispatchers());
    }

    static long volleyDispatchers() {
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so a higher
        // count would mean another queue had been built.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void overdueListShowsMoreRowsOnPull() {
        MainActivity a = main("254711000003");
        tile(a, R.id.overdueLinearLayout);
        RecyclerView list = loanList(a, 6);
        int all = BackendServer.loans("OverdueLoan", "TP1003").size();
        // More than 15 overdue loans are needed so that the first page of 15 leaves rows for the
        // pull to add.
        assertTrue(all > 15);
        assertEquals(15, list.getAdapter().getItemCount());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // A long pull starts a refresh. The 25 frames of 100 ms each, 2.5 seconds in all, give the
        // next page time to arrive.
        pull(swipe, 890);
        assertTrue(swipe.isRefreshing());
        frames(a, 25);
        assertEquals(all, list.getAdapter().getItemCount());
        // Once every row is loaded, the swipe is disabled.
        assertFalse(swipe.isEnabled());
    }

    @Test
    public void tapOnAPendingLoanOpensItsApproval() {
        MainActivity a = main(GRACE);
        Intent next = tapLoan(a, 0);
        assertEquals(ApproveLoanActivity.class.getName(), next.getComponent().getClassName());
        // The tapped loan travels as the Loans parcelable under the "model" extra.
        assertEquals(BackendServer.loans("PendingLoan", "TP1001").get(0).get("LoanRef"),
                ((Loans) next.getParcelableExtra("model")).LoanRef);
    }

    @Test
    public void tapOnAnApprovedLoanShowsIt() {
        MainActivity a = main(GRACE);
        Intent next = tapLoan(a, 1);
        assertEquals(ViewLoanActivity.class.getName(), next.getComponent().getClassName());
        ViewLoanActivity view = Robolectric.buildActivity(ViewLoanActivity.class, next).setup().get();
        Map<String, String> loan = BackendServer.loans("DisbursedLoan", "TP1001").get(0);
        int[] ids = {R.id.tv_phone, R.id.tv_name, R.id.tv_principle, R.id.tv_interest, R.id.tv_admin,
                R.id.tv_total, R.id.tv_borrow, R.id.tv_balance, R.id.tv_due_date};
        String[] keys = {"PhoneNumber", "Name", "Principle", "Interest", "AdminFee",
                "LoanAmount", "DisbursmentDate", "LoanBalance", "RepaymentDate"};
        for (int i = 0; i < ids.length; i++) {
            String value = loan.get(keys[i]);
            // Date fields show only the first 10 characters of the stored value, while the other
            // fields show the value unchanged.
            assertEquals(keys[i], keys[i].endsWith("Date") ? value.substring(0, 10) : value, text(view, ids[i]));
        }
    }
}
