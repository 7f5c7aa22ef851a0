/*
 * Opens the members screen from the navigation drawer as a given officer and checks it against the
 * in-memory BackendServer state. It checks three things: the rows shown, and that a tap opens
 * ApproveCustomerActivity with the tapped member; the empty view once that officer's members are
 * removed; and a pull on the swipe layout loading rows past the first 25, after which the pull is
 * turned off.
 */
package com.tormetra.elishammahtp.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.Customers;
import com.tormetra.elishammahtp.ui.ApproveCustomerActivity;

import org.junit.Test;

import java.time.Duration;

import backend.BackendServer;

public class MembersFragmentTest extends FormsTestBase {

    @Test
    public void listsTheOfficersMembersAndATapOpensTheApproval() {
        RecyclerView rv = openFromDrawer(GRACE, R.id.nav_members).findViewById(R.id.rvHome);
        assertEquals(4, rv.getAdapter().getItemCount());
        // The row layout reuses the ids date, principal and reference for a member's name, phone
        // and status.
        assertEquals("Mary Akinyi", cell(rv, 0, R.id.date));
        assertEquals("254733000004", cell(rv, 3, R.id.principal));
        assertEquals("Pending", cell(rv, 3, R.id.reference));

        tapRow(rv, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ApproveCustomerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("254733000004", next.<Customers>getParcelableExtra("model").Phone);
    }

    @Test
    public void anOfficerWithoutMembersSeesTheEmptyView() {
        // This runs before the screen is opened, so the GetUsers reply for that code carries an
        // empty Customers list.
        BackendServer.members().removeIf(m -> "TP1001".equals(m.get("InviteCode")));
        View root = openFromDrawer(GRACE, R.id.nav_members);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void aPullShowsTheRowsPastTheFirst25() {
        View root = openFromDrawer(AGNES, R.id.nav_members);
        RecyclerView rv = root.findViewById(R.id.rvHome);
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeRefreshLayout);
        assertEquals(25, rv.getAdapter().getItemCount());
        assertTrue(swipe.isEnabled());

        pull(swipe, 600);
        // Runs main-looper work queued up to two seconds ahead, so anything the pull posts with a
        // delay has finished before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(26, rv.getAdapter().getItemCount());
        assertFalse(swipe.isEnabled());
    }
}
