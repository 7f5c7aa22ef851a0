/*
 * Checks member approval: the screen receives a pending member's server record as a Customers
 * parcel, loads the officer's loan types into a spinner, and sends a limit and a type. Success
 * must turn the member Active with that limit and type, an empty limit must leave them Pending,
 * and an officer without types must get a dialog instead.
 */
package com.tormetra.elishammahtp.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.Customers;
import com.tormetra.elishammahtp.ui.ApproveCustomerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendServer;

public class ApproveCustomerActivityTest extends FormsTestBase {

    static final String SAMUEL = "254733000004";

    /** Opens the approval of a stand-in member, passed as MembersFragment passes a row of GetUsers. */
    static ApproveCustomerActivity open(String phone) {
        signIn(GRACE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApproveCustomerActivity.class)
                .putExtra("model", model(BackendServer.member(phone), Customers.class));
        return Robolectric.buildActivity(ApproveCustomerActivity.class, intent).setup().get();
    }

    static Spinner types(ApproveCustomerActivity a) {
        Spinner s = a.findViewById(R.id.spn_loan_type);
        // Either outcome ends the wait: entries in the spinner, or the dialog shown when there are
        // none, which the last test needs.
        waitFor(() -> s.getAdapter().getCount() > 0 || dialogMessage() != null);
        return s;
    }

    @Test
    public void approvesTheMemberWithALimitAndAType() {
        ApproveCustomerActivity a = open(SAMUEL);
        assertEquals(SAMUEL, text(a, R.id.tv_battery_type));
        assertEquals("Samuel Kiprop", text(a, R.id.tv_power_source));
        assertEquals("samuel.kiprop@example.com", text(a, R.id.tv_battery_principle));
        assertEquals("Pending", text(a, R.id.tv_battery_borrow));
        Spinner spinner = types(a);
        // Two entries, matching the two types the officer's loan type list shows.
        assertEquals(2, spinner.getAdapter().getCount());

        spinner.setSelection(1);
        type(a, R.id.edt_limit, "12000");
        waitFor(() -> true);
        click(a, R.id.sign_in);
        waitFor(() -> dialogMessage() != null);

        assertEquals("Member Approval Successful!", dialogMessage());
        Map<String, String> m = BackendServer.member(SAMUEL);
        assertEquals("Active", m.get("Status"));
        assertEquals("12000", m.get("LoanLimit"));
        // Spinner position 1 is expected to send loan type id 2.
        assertEquals("2", m.get("LoanType"));
        // The negative button is the one that closes this success dialog and finishes the screen.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void anEmptyLimitIsRefused() {
        ApproveCustomerActivity a = open(SAMUEL);
        types(a);
        click(a, R.id.sign_in);
        // The limit is checked on the field itself, and the member's status must stay Pending.
        assertEquals("Enter loan limit", error(a, R.id.edt_limit));
        waitFor(() -> true);
        assertEquals("Pending", BackendServer.member(SAMUEL).get("Status"));
    }

    @Test
    public void anOfficerWithoutLoanTypesIsToldToCreateOne() {
        // Removing every type with code TP1001 leaves this officer none.
        BackendServer.loanTypes().removeIf(t -> "TP1001".equals(t.get("Code")));
        types(open(SAMUEL));
        assertEquals("Missing Loan Types", dialogTitle());
    }
}
