/*
 * Tests CustomersFragment by swapping it into MainActivity's container for a signed-in officer and
 * reading its RecyclerView. The first test compares the rows with BackendServer's members whose
 * invite code is TP1001 and checks that row backgrounds alternate. The second test opens the
 * fragment for an officer whose list is longer and checks that a pull does not leave the spinner
 * running.
 */
package com.tormetra.elishammahtp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.ui.frags.officer.CustomersFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.BackendServer;

public class CustomersFragmentTest extends SignedInTest {

    @Test
    public void listsTheOfficersMembersInAlternateRows() {
        MainActivity a = main(GRACE);
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CustomersFragment.newInstance("", "")).commitNow();
        RecyclerView list = a.findViewById(R.id.rvHome);
        // Waits for at least two laid-out rows, because the loop below reads rows 0 and 1.
        waitFor(() -> list.getChildCount() > 1);
        List<Map<String, String>> members = BackendServer.members().stream()
                .filter(m -> "TP1001".equals(m.get("InviteCode"))).collect(Collectors.toList());
        // The adapter must hold exactly the members carrying the officer's invite code, TP1001.
        assertEquals(members.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            Map<String, String> member = members.get(i);
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(member.get("FirstName") + " " + member.get("LastName"), text(row, R.id.date));
            assertEquals(member.get("Phone"), text(row, R.id.principal));
            assertEquals(member.get("Status"), text(row, R.id.reference));
            // Row 0 uses rounddim and row 1 uses roundwhite, which gives the alternating
            // backgrounds.
            assertEquals(i == 0 ? R.drawable.rounddim : R.drawable.roundwhite, shadowOf(row.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void aPullOnAListPast25StopsItsSpinner() {
        // Signs in a second seed officer, whose customer list the test name describes as past 25
        // entries.
        MainActivity a = main("254711000003");
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CustomersFragment.newInstance("", "")).commitNow();
        RecyclerView list = a.findViewById(R.id.rvHome);
        waitFor(() -> list.getChildCount() > 1);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        assertTrue(swipe.isEnabled());
        pull(swipe, 600);
        // After the pull the swipe must not be left refreshing.
        assertFalse(swipe.isRefreshing());
    }
}
